/*
 * Defines one server request: open() performs it and returns the reply text, and close() releases
 * it. The static newInstance methods here always throw. A subclass such as HttpRequest declares
 * its own static newInstance(Context, String, Object), which RequestFactory finds by reflection;
 * static methods are hidden in subclasses, not overridden.
 */
package com.selrelia.android.usermgr.internet;

import android.content.Context;

import com.selrelia.android.usermgr.exception.UserMgrException;

public abstract class Request {
	
	public abstract void close() throws UserMgrException;
	
	public abstract String open() throws UserMgrException;
	
	/**
	 * Calling Request.newInstance directly, rather than through a subclass, always fails with a
	 * UserMgrException of type 0.
	 */
	public static Request newInstance(Context context, String uri, Object messageBody) throws UserMgrException {
		throw new UserMgrException("Sender.newInstance: Unknown scheme in ");
	}
	
	public static Request newInstance(Context context, String uri) throws UserMgrException {
		throw new UserMgrException("Sender.newInstance: Unknown scheme in " + uri);
	}
	
	/********http*********/
	public static final String LOGIN_PROTOCOL_TYPE = "0001"; //天气精灵登陆协议
	/**
	 * HttpTransport gives shorter timeouts only to protocol "0605", which has no constant in this
	 * list.
	 */
	public static final String LOGOUT_PROTOCOL_TYPE = "0005"; //天气精灵登出协议
	public static final String REGISTER_PROTOCOL_TYPE = "0003"; //天气精灵注册协议
	public static final String MODIFY_PASSWORD_PROTOCOL_TYPE = "0019"; //密码修改协议
	public static final String GET_ACCOUNT_ACTIVATE_LINK_TYPE ="0017"; //发送激活链接给账号
	public static final String GET_ACCOUNT_STOP_ACTIVATE_LINK_TYPE = "0047"; //停用账号
	public static final String GETBACK_PASSWORD_ACTIVATE_LINK_TYPE = "0021"; //发送激活链接给账号用来找回密码
	public static final String MODIFY_USER_PRIVATE_PASSWORD = "0025"; //修改私密密码/注册私密密码
	public static final String GET_ACCOUNT_POWER_TYPE = "0103"; //获取权限
	public static final String MODIFY_ACCOUNT_POWER_TYPE = "0105"; //添加/修改权限
	public static final String GET_DEVICE_POWER_TYPE = "0113"; //获取设备权限
	public static final String MODIFY_DEVICE_POWER_TYPE = "0115"; //添加/修改设备权限

	public static final String GET_USERINFO_TYPE = "0007"; //获取用户信息
	public static final String MODIFY_USERINFO_TYPE = "0009"; //修改帐号信息
	public static final String MODIFY_USERSINGLEINFO_TYPE = "0233"; //修改单个帐号信息
	public static final String GET_USER_SCORE_INFO = "0241"; //获取用户积分信息
	public static final String CHANGE_USER_SCORE_INFO = "0243"; //添加积分信息
	public static final String GET_RULE_OF_SCORE_INFO = "0245"; //获取积分规则

	public static final String SEND_CELL_CODE = "0073"; // 发送短信验证码
	public static final String GET_CELL_CODE = "0075"; // 用验证码验证用户

	public static final String BIND_EMAIL_SEND = "0083"; // 发送邮箱激活链接
	public static final String INTNET_SEND_USE_RECORD="0305";	//发送使用记录
}
