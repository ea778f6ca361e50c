/*
 * Application subclass whose startup runs only the framework's default onCreate.
 */
package overseas.channel;

import android.app.Application;

public class overseasApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
