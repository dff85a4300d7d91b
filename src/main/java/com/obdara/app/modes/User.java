package com.obdara.app.modes;

/** Weibo's users/show answer (LoginApi.getWeiboUser; nothing reads it). */
public class User {
}
