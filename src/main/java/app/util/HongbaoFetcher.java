/*
 * Fetches a hongbao model from the server when constructed and publishes it through the static
 * Constants.hongbaoMode plus a "hongbao" EventBus message. Subscribers read the model from
 * Constants, since the message carries no payload. The device id is sent only when
 * READ_PHONE_STATE has been granted.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.obdara.app.MainApplication;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.HongbaoMode;

import config.AppConfig;
import constants.Constants;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HongbaoFetcher {
    public HongbaoFetcher(Context context, boolean send) {
        // Remains empty when the permission is missing, and the empty string is sent in place of
        // the device id.
        String imei = "";
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = AppUtils.getDeviceId(context);

        }
        Call<HongbaoMode> call = MainApplication.getServerAPI().getHongbao(Constants.appCode, AppConfig.getInstance(context).appId, AppConfig.getInstance(context).appKey, "98", imei, "");
        call.enqueue(new Callback<HongbaoMode>() {
            @Override
            public void onResponse(Call<HongbaoMode> call, Response<HongbaoMode> response) {
                HongbaoMode model = response.body();
                // A null body or a code other than "200" posts nothing and leaves
                // Constants.hongbaoMode as it was.
                if (model != null) {
                    if (model.getCode().equals("200")) {
                        Constants.hongbaoMode = model;
                        EventBusMessage eventBusMessage = new EventBusMessage();
                        eventBusMessage.flag1 = "hongbao";
                        EventBus.getDefault().post(eventBusMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call<HongbaoMode> call, Throwable t) {
                // On network failure the message is still posted but Constants.hongbaoMode is not
                // updated, so subscribers see the previous value, which may be null.
                EventBusMessage eventBusMessage = new EventBusMessage();
                eventBusMessage.flag1 = "hongbao";
                EventBus.getDefault().post(eventBusMessage);
            }
        });
    }
}
