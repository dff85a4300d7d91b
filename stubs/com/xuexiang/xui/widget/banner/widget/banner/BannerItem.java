// Stand-in for XUI's banner item (XUI is not served on Maven Central): one image of a
// SimpleImageBanner. Written from this app's callers.
package com.xuexiang.xui.widget.banner.widget.banner;

public class BannerItem {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
