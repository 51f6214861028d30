package com.branenor.hero;

import org.cocos2dx.lib.Cocos2dxActivity;

// Java face of the game's C++ side; the native methods live in libcocos2dlua.
public class CppBridge {
    static Cocos2dxActivity game_activity = null;

    /**
     * Tests swap these for NativeCalls shadows, which record each call.
     */
    public static native void ExitGame();
    public static native void SmsReceiverCallBack(int result);
}
