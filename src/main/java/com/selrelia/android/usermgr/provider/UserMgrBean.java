/*
 * Plain data holders for a user's profile, for the phone, company and email bindings with their
 * states, and for bound devices, all kept as public String fields with no logic. The service reads
 * a UserData from shared preferences, changes a single field such as mActivate, and writes it
 * back.
 */
package com.selrelia.android.usermgr.provider;

/**
 * 内部使用
 * 
 */
public class UserMgrBean {
	/**
	 * 用户信息
	 */
	public static class UserData {
		/**
		 * 用户id
		 */
		public String mUserId;
		/**
		 * 登录名称
		 */
		public String mName;
		/**
		 * Like every field here, this starts as null and is neither checked nor converted by this
		 * class.
		 */
		public String mPassword;
		
		public String mEmail;
		public String mCompany;
		public String mSchool;
		public String mHobby;
		/**
		 * 真实名称
		 */
		public String mRealName;
		/**
		 * 地址
		 */
		public String mAddress;
	
		/**
		 * 职业
		 */
		public String mOccupation;
		/**
		 * 城市
		 */
		public String mCity;
		/**
		 * 头像地址
		 */
		public String mIconUrl;
		/**
		 * 头像地址
		 */
		public String mIconUrlBig;
		/**
		 * 头像
		 */
		public String mHeadPicture;
		public String mHeart;
		public String mVoiceUrl;
		/**
		 * 昵称
		 */
		public String mNickName;
		/**
		 * 年龄
		 */
		public String mAge;
		/**
		 * 邮编
		 */
		public String mPostCode;
		/**
		 * 生日
		 */
		public String mBirthday;
		/**
		 * 激活状态
		 */
		public String mActivate;
		/**
		 * 部门
		 */
		public String mDepartment;
		/**
		 * 职位
		 */
		public String mPosition;
		/**
		 * 身份号
		 */
		public String mIdNo;
		/**
		 * 工号
		 */
		public String mJobNum;
		/**
		 * Holds whatever text the caller stores; no format is enforced.
		 */
		public String mSex;
		/**
		 * 公司id
		 */
		public String mCompanyId;
		/**
		 * 公司名称
		 */
		public String mCompanyName;
        /**
         * Every field is public and mutable, so a caller that edits one instance changes it for
         * everyone holding the same reference.
         */
        public String mMobileNumber;

	}

	/**
	 * 绑定电话、公司、邮箱信息
	 * 
	 */
	public static class BindInfo {

		/**
		 * 用户绑定电话
		 */
		public String mUserBindTel;
		/**
		 * 用户绑定电话状态
		 */
		public String mBindTelState;
		/**
		 * 用户绑定公司
		 */
		public String mUserBindCompany;
		/**
		 * 用户绑定公司状态
		 */
		public String mBindCompanyState;
		/**
		 * 用户绑定邮箱
		 */
		public String mUserBindEmail;
		/**
		 * 用户绑定邮箱状态
		 */
		public String mBindEmailState;
	}

	/**
	 * 用户绑定的设备的信息
	 * 
	 */
	public static class BindDevice {

		/**
		 * 绑定时间
		 */
		public String mBindDate;
		/**
		 * 状态
		 */
		public String mStatus;
		/**
		 * ESN
		 */
		public String mEsn;
		/**
		 * 类别
		 */
		public String mType;
		/**
		 * 名称
		 */
		public String mName;
	}
}
