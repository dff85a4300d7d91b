package com.obdara.app.modes;

import java.io.Serializable;

/** The backend's answer: a code ("200" is success) and a message. */
public class BaseMode implements Serializable {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
