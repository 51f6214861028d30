/*
 * Checks the manifest and the start path. The application must be a CmgameApplication, and the
 * launcher intent must name F3. Launching that intent must leave F3 resumed and returned by
 * F3.getInstance, with the engine's GL view as the first child of the content view.
 */
package com.branenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Starts the app as the launcher does: the launcher intent names F3, run under CmgameApplication.
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsF3WithTheGameView() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CmgameApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded from the name in the launcher intent instead of F3.class being used
        // directly. The test therefore fails if the launcher points at another activity.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(F3.class, type);

        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
        F3 f3 = (F3) controller.get();
        assertTrue(f3.isResumed());
        assertEquals(f3, F3.getInstance());
        ViewGroup content = f3.findViewById(android.R.id.content);
        // Cocos2dxActivity's onCreate sets the view returned by onCreateView as the content, so
        // the GL view has to come first.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }
}
