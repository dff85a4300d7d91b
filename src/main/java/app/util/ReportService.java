/*
 * Fire-and-forget reports to the server API for ad shows, ad clicks and redpackets. Each method
 * enqueues one asynchronous request and ignores both the response and any failure. Callers
 * therefore get no result, and a failed report is not retried.
 */
package app.util;

import android.content.Context;

import com.obdara.app.MainApplication;

import config.AppConfig;
import constants.Constants;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportService {
    /**
     * Used only by reportRedpacket, to look up the appId and appKey through AppConfig.
     */
    private Context context;

    public ReportService(Context context) {
        this.context = context;
    }

    public void reportAdShow(String sid) {
        // Show and click reports send the sid together with the http.agent user agent and no app
        // credentials.
        Call<Object> call = MainApplication.getServerAPI().reportShow(sid,System.getProperty("http.agent"));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    public void reportRedpacket(String sid) {
        // Unlike the other two reports, this one sends the app code and AppConfig credentials
        // along with a fixed "1".
        Call<Object> call = MainApplication.getServerAPI().reportRedpacket(Constants.appCode, AppConfig.getInstance(context).appId, AppConfig.getInstance(context).appKey, "1",sid);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    public void reportClick(String sid) {
        Call<Object> call = MainApplication.getServerAPI().reportClick(sid,System.getProperty("http.agent"));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }
}
