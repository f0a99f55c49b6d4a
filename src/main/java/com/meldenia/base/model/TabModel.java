/*
 * Supplies a tab entry that has only a title. Both icon getters return 0, which is not a valid
 * Android resource id, so neither tab state gets an icon.
 */
package com.meldenia.base.model;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 标签页标题，无图标
 */
public class TabModel implements CustomTabEntity {

    private String title;

    public TabModel(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
