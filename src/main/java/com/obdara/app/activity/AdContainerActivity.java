/*
 * Hosts one content fragment chosen by the "video_type" intent extra. onCreate sets the status bar
 * color and the layout, reads "video_type" and "ad_json", and maps each type code to a
 * CsjAdCommponent factory. The drama codes first parse "ad_json" into a DJXAdModel for their
 * unlock and lock settings, while the short-story code passes the raw JSON on. The chosen fragment
 * is added to the container; if no case yields one, the activity shows a failure toast and closes.
 */
package com.obdara.app.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obdara.app.component.csj.CsjAdCommponent;
import com.obdara.app.ke.R;
import com.obdara.app.modes.DJXAdModel;

import app.util.AppUtils;
import app.util.JsonUtils;
import config.AppConfig;

public class AdContainerActivity extends BaseActivity{
    /**
     * Type codes compared against the "video_type" extra, so callers must send these exact
     * strings.
     */
    public static final String DP_DRAW = "1";
    public static final String DP_GRID = "2";
    public static final String DP_DOUBLE_FEED = "3";
    // 短剧类型
    public static final String DJX_DRAMA_HOME = "4"; // 首页短剧
    public static final String DJX_DRAW = "5";       // 首页沉浸式
    public static final String NOV_STORY_HOME = "6"; // 沉浸式短篇小说页

    public static final String DJX_DRAMA_DETAIL = "7"; // 剧集选集

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(AppConfig.statusBarColor);
        setContentView(R.layout.activity_ad_container);

        String adType = getIntent().getStringExtra("video_type");
        String adJson = getIntent().getStringExtra("ad_json");

        Fragment fragment = null;
        switch (adType) {
            case DP_DRAW:
                fragment = CsjAdCommponent.getDPView();
                break;
            case DP_GRID:
            case DP_DOUBLE_FEED:
                // Both codes reach the same factory, with the code itself passed through
                // unchanged.
                fragment = CsjAdCommponent.getDPGridView(adType);
                break;

            case DJX_DRAMA_HOME: { // 短剧场景
                // Codes 4, 5 and 7 all read the same DJXAdModel JSON shape for unlock defaults and
                // lock settings; code 7 also reads the id, index and current duration.
                DJXAdModel model = JsonUtils.fromJson(adJson, DJXAdModel.class);
                fragment = CsjAdCommponent.createDramaHome(
                        model.getDefaultUnlock(),
                        model.getLockSet());
                break; }
            case DJX_DRAW: { // 沉浸式短剧
                DJXAdModel model = JsonUtils.fromJson(adJson, DJXAdModel.class);
                fragment = CsjAdCommponent.getDJXView(
                        model.getDefaultUnlock(),
                        model.getLockSet()); break; }
            case NOV_STORY_HOME: { // 沉浸式短篇
                fragment = CsjAdCommponent.createStoryHome(this, adJson); break; }

            case DJX_DRAMA_DETAIL: {  // 剧集选集
                DJXAdModel model = JsonUtils.fromJson(adJson, DJXAdModel.class);
                fragment = CsjAdCommponent.openDramaDetail(
                        model.getId(),
                        model.getIndex(),
                        model.getCurrentDuration(),
                        "",model.getDefaultUnlock(),
                        model.getLockSet()); break; }
        }
        // Null here means the code matched no case or the factory returned nothing; the else
        // branch then reports failure and finishes the activity.
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment,"csj_video")
                    .commitAllowingStateLoss();
        } else {
            AppUtils.showToast(this,"加载失败");
            finish();
        }
    }

}
