/*
 * Stand-in for ShareSDK's WeChat handler (WeChat's share and sign-in service is not rebuilt
 * here). WeChat opens the app's wxapi.WXEntryActivity with a request, here the intent extra
 * "request": "get" goes to onGetMessageFromWXReq, "show" to onShowMessageFromWXReq; then it
 * finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String request = getIntent().getStringExtra("request");
        if ("get".equals(request)) {
            onGetMessageFromWXReq(new WXMediaMessage());
        } else if ("show".equals(request)) {
            onShowMessageFromWXReq(new WXMediaMessage());
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
