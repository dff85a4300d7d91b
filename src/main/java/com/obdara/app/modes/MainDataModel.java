package com.obdara.app.modes;

import java.util.List;

/** The native home page: its rows. */
public class MainDataModel {
    private List<MainData> all_data;

    public List<MainData> getAll_data() {
        return all_data;
    }
}
