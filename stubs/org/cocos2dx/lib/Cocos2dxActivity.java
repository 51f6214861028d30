/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not rebuilt here). It shows the view
 * that onCreateView() returns, and runs the tasks handed to runOnGLThread in order on the main
 * thread, in place of the engine's GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
