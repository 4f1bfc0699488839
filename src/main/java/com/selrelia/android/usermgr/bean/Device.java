/*
 * Serializable plain holder for one device entry: ID, name, bind date, type and disabled state,
 * all stored as strings.
 */
package com.selrelia.android.usermgr.bean;

import java.io.Serializable;

/**
 * 我常用的设备信息
 */
public class Device implements Serializable {
	private static final long serialVersionUID = 1L; // 序列化key

	/**
	 * 设备ID
	 */
	public String mDeviceId;

	/**
	 * 设备名称
	 */
	public String mDeviceName;

	/**
	 * 绑定日期
	 */
	public String mBindDate;

	public String mMyDevice;

	public String mType;

	/**
	 * 是否被禁用
	 */
	public String mHasStopped;
}
