/*
 * Holds home page statistics as five int counters and a list of strings, each with a plain getter
 * and setter, and is the type argument that StatisticsInfoModel passes to BaseModel.
 */
package com.meldenia.base.model;

import java.util.List;

/**
 * 首页数据统计
 */

public class StatisticsModel {

    /**
     * The counts are independent ints; nothing checks, for example, that labnum equals the size of
     * lablist.
     */
    private int totalNum;
    private int popnum;
    private int itemnum;
    private int remainnum;
    private int labnum;

    private List<String> lablist;

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setPopnum(int popnum) {
        this.popnum = popnum;
    }

    public int getPopnum() {
        return popnum;
    }

    public void setItemnum(int itemnum) {
        this.itemnum = itemnum;
    }

    public int getItemnum() {
        return itemnum;
    }

    public void setRemainnum(int remainnum) {
        this.remainnum = remainnum;
    }

    public int getRemainnum() {
        return remainnum;
    }

    public void setLablist(List<String> lablist) {
        this.lablist = lablist;
    }

    public List<String> getLablist() {
        return lablist;
    }

    public void setLabnum(int labnum) {
        this.labnum = labnum;
    }

    public int getLabnum() {
        return labnum;
    }
}
