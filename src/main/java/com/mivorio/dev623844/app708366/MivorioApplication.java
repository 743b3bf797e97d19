package com.mivorio.dev623844.app708366;

import android.app.Application;

/**
 * The application; helpers that are handed no context reach the app through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
