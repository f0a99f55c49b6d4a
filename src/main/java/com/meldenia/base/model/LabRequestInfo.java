/*
 * Carries the four fields a caller supplies to add a lab, a subset of LabInfo without the id,
 * organization, deletion or timestamp fields, and each field stays null until its setter is
 * called.
 */
package com.meldenia.base.model;

/**
 * 添加实验室请求参数实体类
 */
public class LabRequestInfo {

	private String strName;
	private String strMobile;
	private String strAddress;
	private String strRemark;

	public void setStrAddress(String strAddress) {
		this.strAddress = strAddress;
	}

	public String getStrAddress() {
		return strAddress;
	}

	public void setStrMobile(String strMobile) {
		this.strMobile = strMobile;
	}

	public String getStrMobile() {
		return strMobile;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrRemark(String strRemark) {
		this.strRemark = strRemark;
	}

	public String getStrRemark() {
		return strRemark;
	}
}
