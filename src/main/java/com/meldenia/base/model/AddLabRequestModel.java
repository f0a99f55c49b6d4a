/*
 * Pairs a jwtToken string with a LabRequestInfo model. Both are stored and returned exactly as
 * given, with no checks.
 */
package com.meldenia.base.model;

public class AddLabRequestModel {
    private String jwtToken;
    private LabRequestInfo model;

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setModel(LabRequestInfo model) {
        this.model = model;
    }

    public LabRequestInfo getModel() {
        return model;
    }
}
