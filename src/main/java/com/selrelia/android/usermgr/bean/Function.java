/*
 * Serializable holder describing one function and the business it belongs to, with purchase
 * details, begin and end dates and an icon address, all stored as strings.
 */
package com.selrelia.android.usermgr.bean;

import java.io.Serializable;

/**
 * 调用查询业务功能信息接口的公共参数信息
 */
public class Function implements Serializable {
	private static final long serialVersionUID = 1L; // 序列化key
	
	/**
	 * 功能ID
	 */
	public String mFunctionID;

	/**
	 * 功能名称
	 */
	public String mName;

	/**
	 * 功能介绍
	 */
	public String mDescription;

	/**
	 * 购买信息
	 */
	public String mByAccount;

	/**
	 * 过期日期
	 */
	public String mDateEnd;
 
	/**
	 * 购买日期
	 */
	public String mDateBegin;

	/**
	 * 功能图标URI
	 */
	public String mIconUrl;

	/**
	 * 业务ID
	 */
	public String mBusinessID;
 
}
