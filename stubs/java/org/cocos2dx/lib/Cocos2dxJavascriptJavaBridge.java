// Plain stand-in for the Cocos2d-x engine library, used by this project's code and tests.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    // No script engine here: the script is only logged.
    public static int evalString(String script) {
        Log.d("Cocos2dxJavascriptJavaBridge", script);
        return 0;
    }
}
