/*
 * Holds one laboratory record as plain mutable fields, each with a getter and setter pair, and has
 * no logic of its own. LabModel carries a list of these as its response data, so values set here
 * reach callers through that list. Create and modify times are held as long values, unlike the
 * String times in OrganizationModel, and ingFkOid holds the organization number as an int.
 */
package com.meldenia.base.model;

/**
 * Only the implicit no-argument constructor exists, so every field starts at its Java default: 0
 * for the ints and longs, null for the Strings.
 */
public class LabInfo {
	
	/**
	 * 字段名称：INT型字段，实验室信息表PK
	 */
	private int ingPkLabId;

	/**
	 * 字段名称：VARCHAR型字段，实验室名称
	 */
	private String strName;

	/**
	 * 字段名称：INT型字段，组织信息表FK,组织机构号
	 */
	private int ingFkOid;

	/**
	 * 字段名称：VARCHAR型字段，联系电话/手机
	 */
	private String strMobile;

	/**
	 * 字段名称：INT型字段，是否删除，0否，1是
	 */
	private int ingDel;

	/**
	 * 字段名称：VARCHAR型字段，修改人UID
	 */
	private String strModify;

	/**
	 * 字段名称：UNIX型字段，修改时间
	 */
	private long dtModifyTime;

	/**
	 * 字段名称：UNIX型字段，创建时间
	 */
	private long dtCreateTime;

	/**
	 * 字段名称：VARCHAR型字段，实验室地址
	 */
	private String strAddress;

	/**
	 * 字段名称：VARCHAR型字段，实验室备注
	 */
	private String strRemark;

	/**
	 * 字段名称：VARCHAR型字段，创建人UID
	 */
	private String strCreator;

	public void setIngPkLabId(int ingPkLabId) {
		this.ingPkLabId = ingPkLabId;
	}

	public int getIngPkLabId() {
		return ingPkLabId;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public String getStrName() {
		return strName;
	}

	public void setIngFkOid(int ingFkOid) {
		this.ingFkOid = ingFkOid;
	}

	public int getIngFkOid() {
		return ingFkOid;
	}

	public void setStrMobile(String strMobile) {
		this.strMobile = strMobile;
	}

	public String getStrMobile() {
		return strMobile;
	}

	/**
	 * No check limits the value to 0 or 1; any int is stored.
	 */
	public void setIngDel(int ingDel) {
		this.ingDel = ingDel;
	}

	public int getIngDel() {
		return ingDel;
	}

	public void setStrModify(String strModify) {
		this.strModify = strModify;
	}

	public String getStrModify() {
		return strModify;
	}

	public void setDtModifyTime(long dtModifyTime) {
		this.dtModifyTime = dtModifyTime;
	}

	public long getDtModifyTime() {
		return dtModifyTime;
	}

	public void setDtCreateTime(long dtCreateTime) {
		this.dtCreateTime = dtCreateTime;
	}

	public long getDtCreateTime() {
		return dtCreateTime;
	}

	public void setStrAddress(String strAddress) {
		this.strAddress = strAddress;
	}

	public String getStrAddress() {
		return strAddress;
	}

	public void setStrRemark(String strRemark) {
		this.strRemark = strRemark;
	}

	public String getStrRemark() {
		return strRemark;
	}

	public void setStrCreator(String strCreator) {
		this.strCreator = strCreator;
	}

	public String getStrCreator() {
		return strCreator;
	}
}
