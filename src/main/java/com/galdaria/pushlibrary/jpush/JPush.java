package com.galdaria.pushlibrary.jpush;

/**
 * The web page's JPush settings: the script callback that tag and alias results go to.
 */
public class JPush {
    public static String jsCallback;
}
