package com.meldenia.base.model;

/**
 * 首页数据统计
 */

public class StatisticsInfoModel extends BaseModel<StatisticsModel> {

}
