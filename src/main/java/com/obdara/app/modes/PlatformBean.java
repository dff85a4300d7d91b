/*
 * An immutable tile made of a SHARE_MEDIA target, a label and an int icon.
 */
package com.obdara.app.modes;

/** A tile of the share dialog. */
public class PlatformBean {
    private final SHARE_MEDIA platform;
    private final String name;
    /**
     * ShareRecyclerAdapter passes this to ImageView.setImageResource, so it is a drawable resource
     * id.
     */
    private final int icon;

    public PlatformBean(SHARE_MEDIA platform, String name, int icon) {
        this.platform = platform;
        this.name = name;
        this.icon = icon;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
