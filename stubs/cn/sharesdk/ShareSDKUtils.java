/*
 * Stand-in for ShareSDK's Cocos2d-x bridge (the share and sign-in service is not rebuilt here):
 * it takes the calls and does nothing.
 */
package cn.sharesdk;

import android.app.Activity;

public class ShareSDKUtils {
    public static void SetActivity(Activity activity) {
    }

    public static void prepare() {
    }
}
