package app.util;

import android.content.Context;

import com.obdara.app.MainApplication;

import config.AppConfig;
import constants.Constants;

/**
 * Fire-and-forget reporting. Responses and failures are both ignored, so callers never learn the
 * outcome.
 */
public class ReportService {
    private Context context;

    public ReportService(Context context) {
        this.context = context;
    }

    public void reportAdShow(String sid) {
        // "http.agent" is the JVM's default HTTP user agent property and may be null.
        h7.b_2<Object> call = MainApplication.getServerAPI().reportShow(sid,System.getProperty("http.agent"));
        call.c(new h7.d<Object>() {
            @Override
            public void onResponse(h7.b_2<Object> call, h7.r_2<Object> response) {

            }

            @Override
            public void onFailure(h7.b_2<Object> call, Throwable t) {

            }
        });
    }

    public void reportRedpacket(String sid) {
        // Only this call needs the stored context, to read appId and appKey.
        h7.b_2<Object> call = MainApplication.getServerAPI().reportRedpacket(Constants.appCode, AppConfig.getInstance(context).appId, AppConfig.getInstance(context).appKey, "1",sid);
        call.c(new h7.d<Object>() {
            @Override
            public void onResponse(h7.b_2<Object> call, h7.r_2<Object> response) {

            }

            @Override
            public void onFailure(h7.b_2<Object> call, Throwable t) {

            }
        });
    }

    public void reportClick(String sid) {
        h7.b_2<Object> call = MainApplication.getServerAPI().reportClick(sid,System.getProperty("http.agent"));
        call.c(new h7.d<Object>() {
            @Override
            public void onResponse(h7.b_2<Object> call, h7.r_2<Object> response) {

            }

            @Override
            public void onFailure(h7.b_2<Object> call, Throwable t) {

            }
        });
    }
}
