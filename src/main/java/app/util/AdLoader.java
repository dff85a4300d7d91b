/*
 * Requests a third-party ad as soon as it is constructed and reports the outcome only through
 * EventBus messages keyed by flag1. The ad parameters from AppUtils are serialized to JSON with
 * Gson and sent with the app code, the http.agent user agent and the AppConfig id and key. A reply
 * with code "200" is posted as "threeAd", after which its redpacket id and every look_call sid are
 * reported through ReportService. Every other outcome posts "adError", including having no
 * parameters at all, so subscribers should listen for both flags.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import com.obdara.app.MainApplication;
import com.obdara.app.modes.AdValue;
import com.obdara.app.modes.EventBusMessage;
import com.obdara.app.modes.ThreepartyAdModel;
import com.google.gson.Gson;

import config.AppConfig;
import constants.Constants;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdLoader {
    public AdLoader(final Context context) {
        Gson gson = new Gson();
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        AdValue adValue = AppUtils.getAdValue((Activity) context);
        if (adValue == null) {

            EventBusMessage eventBusMessage = new EventBusMessage();
            eventBusMessage.flag1 = "adError";
            EventBus.getDefault().post(eventBusMessage);
            return;
        }
        String adValuestr = gson.toJson(adValue);
        Call<ThreepartyAdModel> call = MainApplication.getServerAPI().getThreepartyAd(Constants.appCode, System.getProperty("http.agent"), AppConfig.getInstance(context).appId, AppConfig.getInstance(context).appKey, "3", "1", adValuestr);
        call.enqueue(new Callback<ThreepartyAdModel>() {
            @Override
            public void onResponse(Call<ThreepartyAdModel> call, Response<ThreepartyAdModel> response) {
                // Retrofit leaves the body null for an unsuccessful HTTP status or an empty reply,
                // which falls to the error branch below.
                ThreepartyAdModel adModel = response.body();
                if (adModel != null) {
                    if (adModel.getCode().equals("200")) {
                        EventBusMessage eventBusMessage = new EventBusMessage();
                        eventBusMessage.flag1 = "threeAd";
                        // The "threeAd" message goes out before the redpacket and click reports
                        // are enqueued, so subscribers get the ad without waiting on them.
                        eventBusMessage.setModel(adModel.getDatas());
                        EventBus.getDefault().post(eventBusMessage);
                        ReportService reportService = new ReportService(context);
                        reportService.reportRedpacket(adModel.getDatas().getRedpacket_id());
                        // A null or empty look_call list sends no click reports; otherwise each
                        // sid gets its own request.
                        if (adModel.getDatas().getLook_call() != null && adModel.getDatas().getLook_call().size() > 0) {
                            for (String sid : adModel.getDatas().getLook_call()) {
                                new ReportService(context).reportClick(sid);
                            }
                        }
                    } else {
                        sendAdError();
                    }

                } else {
                    sendAdError();
                }
            }

            @Override
            public void onFailure(Call<ThreepartyAdModel> call, Throwable t) {

                sendAdError();
            }
        });
    }

    private void sendAdError() {
        EventBusMessage eventBusMessage = new EventBusMessage();
        eventBusMessage.flag1 = "adError";
        EventBus.getDefault().post(eventBusMessage);
    }
}
