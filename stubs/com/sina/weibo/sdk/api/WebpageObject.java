// Stand-in for the Weibo SDK's WebpageObject: the web page of a share message.
package com.sina.weibo.sdk.api;

public class WebpageObject extends MediaObject {
    public String defaultText;
}
