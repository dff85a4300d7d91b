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

public class HongbaoFetcher {
    public HongbaoFetcher(Context context, boolean send) {
        String imei = "";
        // The device id is read only when READ_PHONE_STATE is granted; otherwise an empty string
        // is sent.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = AppUtils.getDeviceId(context);

        }
        h7.b_2<HongbaoMode> call = MainApplication.getServerAPI().getHongbao(Constants.appCode, AppConfig.getInstance(context).appId, AppConfig.getInstance(context).appKey, "98", imei, "");
        call.c(new h7.d<HongbaoMode>() {
            @Override
            public void onResponse(h7.b_2<HongbaoMode> call, h7.r_2<HongbaoMode> response) {
                Object t = response.a();
                HongbaoMode model = (HongbaoMode) t;
                if (model != null) {
                    if (model.getCode().equals("200")) {
                        // The model is stored in static Constants.hongbaoMode before the event, so
                        // listeners can read it when "hongbao" arrives.
                        Constants.hongbaoMode = model;
                        EventBusMessage eventBusMessage = new EventBusMessage();
                        eventBusMessage.flag1 = "hongbao";
                        a7.c_2.c().l(eventBusMessage);
                    }
                }
            }

            @Override
            public void onFailure(h7.b_2<HongbaoMode> call, Throwable t) {
                // A failure posts the same "hongbao" flag without updating hongbaoMode, so
                // listeners may see an older value or null. A non-200 code or empty body posts
                // nothing.
                EventBusMessage eventBusMessage = new EventBusMessage();
                eventBusMessage.flag1 = "hongbao";
                a7.c_2.c().l(eventBusMessage);
            }
        });
    }
}
