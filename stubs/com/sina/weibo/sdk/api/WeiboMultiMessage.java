// Stand-in for the Weibo SDK's WeiboMultiMessage: text, media and image of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public MediaObject mediaObject;
    public ImageObject imageObject;
}
