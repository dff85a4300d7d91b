package com.obdara.app.modes;

/** What a web page asks to share (read from its JSON). */
public class ShareItem {
    public String title;
    public String content;
    public String targetUrl;
    public String imageurl;
    public String platform;
    public String callbackMethod;
}
