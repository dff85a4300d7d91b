/*
 * Stand-in for the JPush SDK's JPushMessage (not served): the result of a tag or alias
 * operation; error code 0 is success.
 */
package cn.jpush.android.api;

public class JPushMessage {
    private final int errorCode;

    public JPushMessage(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
