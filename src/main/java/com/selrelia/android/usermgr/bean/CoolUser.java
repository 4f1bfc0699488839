package com.selrelia.android.usermgr.bean;

/**
 * Plain public-field holder. Every value, status fields included, is a String, and the class is
 * not Serializable.
 */
public class CoolUser {
	public String mUserId; // 用户ID
	public String mAccountId; // 用户账号
	public String mSnsId; // 第三方账户名

	public String mNickName; // 用户昵称
	public String mSex; // 性别
	public String mVoiceUrl; // 签名录音地址
	public String mMood; // 签名
	public String mIconUrl; // 头像地址
	public String mSelfEmail; // 密码电子邮箱
	public String mBindEmail; // 绑定邮箱
	public String mBindSinaAccount; // 绑定新浪微博
	public String mBindEmailStatus; // 邮箱绑定状态
	public String mBindPhoneNum; // 绑定手机
	public String mBindPhoneNumStatus; // 手机绑定状态

	public String mSelfNum;
	public String accountStatus;
}
