/*
 * Holds a game_activity slot and native callbacks for update check, progress and download results.
 */
package com.branenor.hero;

import org.cocos2dx.lib.Cocos2dxActivity;

// Java-side hooks of the native update system; all of them are no-ops here.
public class NativeUpdate {
    static Cocos2dxActivity game_activity = null;

    public static void CheckNativeUpdate() {
        return;
    }

    private static void RunCheckCallbackInGLThread(final int result) {
    }

    public static void StartNativeUpdate() {
        return;
    }


    private static void RunDownloadCompleteCallbackInGLThread(final int result) {
    }
    private static void RunProgressCallbackInGLThread(final int progress) {
    }

    /**
     * Implemented in native code. The private GL-thread relay methods above have empty bodies, so
     * nothing in this class calls these.
     */
    public static native void DownloadCompleteCallback(int result);
    public static native void ProgressCallback(int result);
    public static native void CheckCallback(int result);
}
