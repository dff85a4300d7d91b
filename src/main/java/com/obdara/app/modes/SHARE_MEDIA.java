/*
 * Lists six share targets; PlatformBean carries one of them for each tile.
 */
package com.obdara.app.modes;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_TIMELINE, SINA, COPY
}
