package com.obdara.app.fragment;

/** A page that sets up its nav bar from the config. */
public interface ConfigurableFragment {
    void applyConfig();
}
