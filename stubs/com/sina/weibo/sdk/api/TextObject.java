// Stand-in for the Weibo SDK's TextObject: the text of a share message.
package com.sina.weibo.sdk.api;

public class TextObject extends MediaObject {
    public String text;
}
