// Stand-in for the Weibo SDK's UiError: an error answer with its code.
package com.sina.weibo.sdk.common;

public class UiError {
    public int errorCode;

    public UiError(int errorCode) {
        this.errorCode = errorCode;
    }
}
