/*
 * Holds one suggested waste name, and nothing else.
 */
package com.meldenia.user.model;

/**
 * 垃圾名称联想结果
 */
public class TrashInfo {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
