/*
 * Serializable business product record: ID, name, icon URL, description and function list.
 */
package com.selrelia.android.usermgr.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 业务产品信息类
 */
public class Business implements Serializable {
	private static final long serialVersionUID = 1L;
	public String mBusinessID; // 业务标识，第三方应用唯一标识
	public String mName; // 业务产品名称
	public String mIconUrl; // 图标URL
	public String mDescription; // 业务产品描述
	public ArrayList<Function> mFunctions; // 功能信息列表
	
	public Business(){
		// The list starts empty, so callers can add functions without a null check.
		mFunctions = new ArrayList<Function>();
	}
}
