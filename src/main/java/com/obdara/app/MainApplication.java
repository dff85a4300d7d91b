/*
 * Starts process-wide services once per process and holds the single Retrofit client for the
 * backend. onCreate stores the application in a static field before anything else. getServerAPI
 * relies on that field, so it must be called only after the application has been created.
 */
package com.obdara.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.obdara.app.component.csj.AdMethod;
import com.obdara.app.ke.R;

import app.util.CrashHandler;
import config.AppConfig;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainApplication extends Application {
    private static MainApplication instance;
    private ServerAPI serverAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Installed before the ad setup, so crashes during that setup reach the handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppConfig config = AppConfig.getInstance(this);
        if (config.csjAdEnabled) {
            AdMethod.initAd(this, getString(R.string.csjad_app_id), getString(R.string.app_name));
        }
    }

    /**
     * The backend of the config's serverUrl, built on first use. Answers come back on the main
     * thread.
     */
    public static ServerAPI getServerAPI() {
        if (instance.serverAPI == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            instance.serverAPI = new Retrofit.Builder()
                    .baseUrl(AppConfig.getInstance(instance).serverUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build()
                    .create(ServerAPI.class);
        }
        return instance.serverAPI;
    }
}
