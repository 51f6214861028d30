/*
 * Activity that only logs its creation; it sets no content view and starts nothing else.
 */
package com.branenor.hero;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("[RexLog]","NotificationActivity.onCreate");
        super.onCreate(savedInstanceState);
    }
}
