package com.a2.one.jg;

import android.app.Application;

/**
 * The game's application.
 */
public class MyApplication extends Application {
    /** The game's app id at NicePlay, as the module passes it everywhere else. */
    public static String appid = "JG";
}
