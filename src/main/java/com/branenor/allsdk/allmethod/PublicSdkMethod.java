/*
 * Wraps the GameInterface billing SDK in a singleton that is created on first use. sdkInit must
 * run before sdkPay, because it stores the context, initializes the SDK and builds the shared
 * payment callback that sdkPay passes to doBilling. Each billing result goes to native code
 * through JNIcallBack.payCallBack and is also shown to the player as a long toast. The static
 * fields and mHandler form a second path that sends those fields to the same native callback when
 * an INIT_FINISH message arrives.
 */
package com.branenor.allsdk.allmethod;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PublicSdkMethod {

	private static PublicSdkMethod instance = null;
	/**
	 * Set by sdkInit and cast to Cocos2dxActivity inside the payment callback, so it must be that
	 * activity type.
	 */
	public static Context mContext;
	public static GameInterface.IPayCallback payCallback;

	public static final int INIT_FINISH = 10000;
	public static final int BILL_FINISH = 10001;
	public static final int QUERY_FINISH = 10002;
	public static final int UNSUB_FINISH = 10003;
	public static String orderId = "";
	public static String payCode = "";
	public static String leftDay = "";
	public static String tradeID = "";
	public static String orderType = "";


	public static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only INIT_FINISH is acted on; any other message code is ignored.
			switch (msg.what) {
			case INIT_FINISH:
				System.out.println("55555555555555555555555555555555555555555555555555555555555");
				JNIcallBack.payCallBack(orderId,payCode,leftDay,tradeID,orderType);
				break;

			default:
				break;
			}
		}
	};


	public static PublicSdkMethod getInstance() {
		if (instance == null)
			instance = new PublicSdkMethod();
		return instance;
	}


	public void sdkInit(Context context) {
		mContext = context;
		System.out.println("init");

		GameInterface.initializeApp((Activity) context);

		payCallback = new GameInterface.IPayCallback() {
			public void onResult(int resultCode, String billingIndex, Object obj) {
				String result = "";
				// Result code 1 reports "1" as the second argument on the GL thread. Code 2 and
				// every other code store a value in payCode and report it on the UI thread.
				switch (resultCode) {
				case 1: //成功
					result = "购买道具：[" + billingIndex + "] 成功！";

					((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
						@Override
						public void run() {
							JNIcallBack.payCallBack("0","1","0","0","0");
						}
					});
					break;
				case 2: //失败
					result = "购买道具：[" + billingIndex + "] 失败！resultCode:" + resultCode;
					payCode = "shibai";
					((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JNIcallBack.payCallBack("0",payCode,"0","0","0");
						}
					});
					break;
				default: //取消
					result = "购买道具：[" + billingIndex + "] 取消！resultCode:" + resultCode;
					payCode = "shibai";

					((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							JNIcallBack.payCallBack("0",payCode,"0","0","0");
						}
					});
					break;
				}
				
				// Copied into a final local so the anonymous Runnable below can capture it.
				final String str = result;
				
				((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		System.out.println("init end");

	}

	public void sdkPay(final Context context, final String code){
		// Billing starts on the UI thread with the callback built by sdkInit; if sdkInit has not
		// run yet, payCallback is still null.
		Log.i("payId", code);
		
		((Cocos2dxActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GameInterface.doBilling(context, true, true, code, null, payCallback);
			}
		});
	}
	
	
}
