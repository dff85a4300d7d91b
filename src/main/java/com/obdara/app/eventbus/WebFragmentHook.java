package com.obdara.app.eventbus;

/** The hook of a web page: the same registration, loading dialog and functions as a native page. */
public class WebFragmentHook extends NativeFragmentHook {
}
