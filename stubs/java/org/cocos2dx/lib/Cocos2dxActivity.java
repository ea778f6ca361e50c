// Plain stand-in for the Cocos2d-x engine library, used by this project's code and tests.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    // There is no GL thread in this stand-in, so the runnable is posted to the main looper instead.
    public void runOnGLThread(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
