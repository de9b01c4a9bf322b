package com.telnelix.pacifica;

import androidx.multidex.MultiDexApplication;

public class Pacifica extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null before the application object is created.
     */
    private static Pacifica mInstance;

    @Override
    public void onCreate() {

        super.onCreate();
        mInstance = this;

    }

    //The getInstance() method returns the singleton instance of the class.
    public static synchronized Pacifica getInstance() {
        return mInstance;
    }
}
