package com.obdara.app.ke.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obdara.app.activity.MainActivity;
import com.obdara.app.component.wx.Wechat;
import com.obdara.app.ke.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.ShareHelper;

/**
 * WeChat calls this back with the answer of a request: a login's code goes on to Wechat.handleLogin
 * with what the web page kept for the answer, a share's errCode to the page's share callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.WX_APP_ID), true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Wechat.handleLogin(((SendAuth.Resp) resp).code, MainActivity.loginForword, MainActivity.loginCallback, "", MainActivity.loginListener);
        } else if (resp instanceof SendMessageToWX.Resp) {
            ((MainActivity) MainActivity.loginListener).pageCallback(ShareHelper.callbackMethod, String.valueOf(resp.errCode));
        }
    }
}
