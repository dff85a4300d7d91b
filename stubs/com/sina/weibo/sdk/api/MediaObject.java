// Stand-in for the Weibo SDK's MediaObject: the part every object of a share message has.
package com.sina.weibo.sdk.api;

public class MediaObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public byte[] thumbData;
}
