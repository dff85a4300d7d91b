package com.obdara.app.service;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.obdara.app.MainApplication;
import com.obdara.app.modes.AdveMode;
import com.obdara.app.modes.EventBusMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import app.util.AdLoader;
import app.util.ObjectSerializer;
import app.util.SpUtils;
import config.AppConfig;
import constants.Constants;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the backend for the app's own splash ad. An ad is saved under "advObject" and posted as
 * "bslAd", with flag2 1 when its file (ad_pic) is not the one already downloaded under "advName";
 * without an own ad the third-party ad is loaded instead.
 */
public class DownloadAdveService {
    public static void start(final Activity activity) {
        AppConfig config = AppConfig.getInstance(activity);
        MainApplication.getServerAPI().getAdve(Constants.appCode, config.appId, config.appKey).enqueue(new Callback<AdveMode>() {
            @Override
            public void onResponse(Call<AdveMode> call, Response<AdveMode> response) {
                AdveMode mode = response.body();
                if (mode == null || !"200".equals(mode.getCode()) || mode.getDatas() == null) {
                    new AdLoader(activity);
                    return;
                }
                try {
                    SpUtils.put(activity, "advObject", ObjectSerializer.serialize(mode));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String advName = (String) SpUtils.get(activity, "advName", "");
                String fileName = Uri.parse(mode.getDatas().getAd_pic()).getLastPathSegment();
                boolean downloaded = !TextUtils.isEmpty(advName) && new File(advName).exists()
                        && new File(advName).getName().equals(fileName);
                EventBusMessage message = EventBusMessage.Factory.factory("bslAd", downloaded ? 0 : 1);
                message.setModel(mode);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onFailure(Call<AdveMode> call, Throwable t) {
                new AdLoader(activity);
            }
        });
    }
}
