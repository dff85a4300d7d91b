// Stand-in for the QQ component over the QQ open SDK, which is not served: with no QQ SDK and no
// QQ client here, login answers with an error and a share tells that QQ is not available.
package com.obdara.app.component.qq;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.obdara.app.component.LoginListener;

public class TencentComponent {
    public TencentComponent(Context context, String appId) {
    }

    public void qqLogin(Context context, String appId, String appSecret, LoginListener listener) {
        listener.loginError("QQ登录不可用");
    }

    public void qqShare(Activity activity, String imageUrl, String shareUrl, String title, String content, int shareType) {
        Toast.makeText(activity, "QQ分享不可用", Toast.LENGTH_SHORT).show();
    }

    public void qqShareTOZone(Activity activity, String imageUrl, String shareUrl, String title, String content, int shareType) {
        Toast.makeText(activity, "QQ分享不可用", Toast.LENGTH_SHORT).show();
    }
}
