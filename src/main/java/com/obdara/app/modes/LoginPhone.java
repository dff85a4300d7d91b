package com.obdara.app.modes;

/** The one-key login answer (LoginApi.queryMobile; nothing reads it). */
public class LoginPhone {
}
