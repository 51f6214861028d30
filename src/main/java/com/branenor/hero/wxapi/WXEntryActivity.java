/*
 * Handles messages WeChat passes to the app through the ShareSDK handler activity; both callbacks
 * only write a Cocos2dx debug log line.
 */
package com.branenor.hero.wxapi;

import android.util.Log;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WXEntryActivity extends WechatHandlerActivity
{
    /**
     * The message argument is never read, so the content WeChat sends is dropped here.
     */
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage msg)
    {
        Log.d("Cocos2dx", "onGetMessageFromWXReq");
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg)
    {
        Log.d("Cocos2dx", "onShowMessageFromWXReq");
    }
}
