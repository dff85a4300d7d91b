package com.obdara.app.modes;

import navconfig.NavStyleConfig;

/** The menus of the config file (AppConfig.navMenu). */
public class NavMenuConfig {
    private NavStyleConfig leftMenu;

    public NavStyleConfig getLeftMenu() {
        return leftMenu;
    }
}
