package com.obdara.app.modes;

/** The member page and the native list page: one block of data. */
public class MemberModel {
    private MainData all_data;

    public MainData getAll_data() {
        return all_data;
    }
}
