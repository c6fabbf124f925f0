package app.base.core;

import android.app.Application;

/**
 * The base of the app's Application class (BrowserApp); the application set-up itself is in
 * BrowserApp.onCreate.
 */
public class BaseApplication extends Application {
}
