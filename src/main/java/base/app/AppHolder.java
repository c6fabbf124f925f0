package base.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds the Application that BrowserApp hands over in onCreate, so code without a Context of its
 * own can reach the application context and the app's default preferences.
 */
public class AppHolder {

    private static final AppHolder INSTANCE = new AppHolder();

    private Application app;

    public static AppHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        app = application;
    }

    /**
     * Null until init has run.
     */
    public Application getApp() {
        return app;
    }

    public Context getContext() {
        return app.getApplicationContext();
    }

    /**
     * The default preferences of the app, the same store SPUtils reads and writes.
     */
    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }
}
