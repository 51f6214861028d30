/*
 * Pass-through activity. It takes the data URI string of the intent that launched it, hands it to
 * F3 as the "data" extra for onResume to forward to native code, and then finishes itself.
 */
package com.branenor.hero;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class JumpActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("[RexLog]","JumpActivity::onCreate");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String data = intent.getDataString();
        Log.d("[RexLog]",String.valueOf(data));

        Intent callIntent = new Intent(this,F3.class);
        callIntent.putExtra("data",data);
        startActivity(callIntent);

        finish();
    }
}
