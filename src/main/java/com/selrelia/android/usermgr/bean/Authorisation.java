/*
 * Plain serializable record of one authorisation: name, description, code, granting account and
 * value.
 */
package com.selrelia.android.usermgr.bean;

import java.io.Serializable;

/**
 * 授权信息类
 */
public class Authorisation implements Serializable{
	private static final long serialVersionUID = 1L;
	public String mAuthName; // 授权名称 
	public String mAuthDescription; // 授权描述
	public String mAuthNum; // 授权码
	public String mByAccount; // 授权方账号
	public String mAuthValue; // 授权值
}
