/*
 * Holds an image recognition reply: a result count and a list of results, each carrying only a
 * keyword. result_num is stored as given and is never checked against the size of the list.
 */
package com.meldenia.user.model;

import java.util.List;

/**
 * 图像识别返回类
 */
public class JsonRootBean {

    private int result_num;
    private List<Result> result;

    public int getResult_num() {
        return result_num;
    }

    public void setResult_num(int result_num) {
        this.result_num = result_num;
    }

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public static class Result {

        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
