/*
 * Declares native methods through which Java reports initialization, payment and check results to
 * native game code.
 */
package com.branenor.allsdk.allmethod;

public class JNIcallBack {

    public static native void initCallBack();
    public static native void payCallBack(String ratio,String cent,String order,String tradeNo,String orderMoney);
    public static native void checkCallBack(String initNumber2,String msgType,String exData,String cent);

}
