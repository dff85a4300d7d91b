/*
 * Stand-in for the HMS push SDK's RemoteMessage (not served): a data message whose payload is a
 * JSON string.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
