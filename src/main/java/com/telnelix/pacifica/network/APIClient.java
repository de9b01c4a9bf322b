package com.telnelix.pacifica.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnelix.pacifica.Config;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on Config.PAC_API with the Gson converter. Callbacks are posted to the main thread,
 * as the screens update views from them.
 */
public class APIClient {

    public static Retrofit getClient(Context context) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(Config.PAC_API + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
