/*
 * Base for the user-management network operations: each subclass implements the three-argument
 * open and reports results through UserMgringListener. The other open variants, openRE and
 * openBooleanRe, are no-op defaults that return nothing, null or false unless a subclass overrides
 * them. getDaoUser and getDaoUserEx both start from the user data stored in shared preferences and
 * overlay fields from a server-side User or UserInfo. A null incoming field keeps the stored
 * value, with the exceptions noted at each line. Neither method saves its result; callers such as
 * ModifyUserInfoOperate must pass it to SharedPreferencesUtils.setUserData.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.User;
import com.selrelia.android.usermgr.bean.UserInfo;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.provider.UserMgrBean;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 抽象定义 
 *
 */
abstract public class NetOperate {
	
	
	
	/**
	 * 下载类
	 */
	public static class DownFileBean{
		public String mUrl;
		public int    type;
		public Object id;
	}
	/**
	 * requestObj differs by subclass: a request bean in most operations, but a header map in
	 * ModifyPrivatePasswordOperate.
	 */
	abstract public void open(Context context, Object requestObj, UserMgringListener listener);
	
	/**
	 * 打开请求/响应接口,用于覆盖继承开放此接口
	 */
	public void open(Context context, Object requestObj, boolean autoFillMail ,boolean formatJson,UserMgringListener listener)
	{
		
	}
	
	/**
	 * 打开请求/响应接口,用于覆盖继承开放此接口
	 */
	public HashMap<String,String> openRE(Context context, Object requestObj, UserMgringListener listener)
	{
		// A subclass that does not override this returns null, which callers must handle as no
		// result.
		return null;		
	}
		
	/**
	 * 打开请求/响应接口,用于覆盖继承开放此接口
	 */
	public boolean openBooleanRe(Context context,Object requestObj)
	{
		return false;
		
	}
	
	/**
	 * 构建用户对象
	 * @param user
	 * @return
	 */
	protected UserMgrBean.UserData getDaoUser(Context context, User user) {
		// Starting from the stored record lets every field the incoming user leaves null survive
		// the merge.
		UserMgrBean.UserData daoUser = SharedPreferencesUtils.getUserData(context);
		if(daoUser == null)
			daoUser = new UserMgrBean.UserData();
		daoUser.mAddress = (user.mAddress == null)?daoUser.mAddress:user.mAddress;
		// Age is kept when the incoming value is null or empty, unlike most fields, which only
		// test for null.
		daoUser.mAge =   (user.mAge == null || user.mAge.equals(""))?daoUser.mAge:user.mAge;
		daoUser.mBirthday =  (user.mBirthDay == null)?daoUser.mBirthday:user.mBirthDay;
		// City is the one field cleared: a null mCityId sets it to "" instead of keeping the
		// stored city.
		daoUser.mCity =  (user.mCityId == null)?"":user.mCityId;
		daoUser.mCompany =  (user.mCompany == null)?daoUser.mCompany:user.mCompany;
		daoUser.mEmail =  (user.mEmail == null)?daoUser.mEmail:user.mEmail;
		daoUser.mHobby =  (user.mHobby == null)?daoUser.mHobby:user.mHobby;
		daoUser.mIdNo =   (user.mIdNo == null)?daoUser.mIdNo:user.mIdNo;
		daoUser.mMobileNumber =  (user.mMobileNo == null)?daoUser.mMobileNumber:user.mMobileNo;
		daoUser.mName =   (user.mName == null)?daoUser.mName:user.mName;
		daoUser.mNickName =  (user.mNickName == null)?daoUser.mNickName:user.mNickName;
		daoUser.mOccupation =   (user.mOccupation == null)?daoUser.mOccupation:user.mOccupation;
		daoUser.mPosition =  (user.mPosition == null)?daoUser.mPosition:user.mPosition;
		daoUser.mPostCode =   (user.mPostCode == null)?daoUser.mPostCode:user.mPostCode;
		// Several fields are renamed across the two types, such as mMood into mHeart here,
		// mOnSelfData into mIconUrlBig, mCollege into mSchool and mUserName into mRealName.
		daoUser.mHeart =  (user.mMood == null)?daoUser.mHeart:user.mMood;
		daoUser.mIconUrl =   (user.mIconUrl == null)?daoUser.mIconUrl:user.mIconUrl;
		daoUser.mIconUrlBig =  (user.mOnSelfData == null)?daoUser.mIconUrlBig:user.mOnSelfData;
		// TextUtils.isEmpty keeps the stored sex for both null and "".
		daoUser.mSex =   TextUtils.isEmpty(user.mSex)?daoUser.mSex:user.mSex;
		daoUser.mSchool =  (user.mCollege == null)?daoUser.mSchool:user.mCollege;
		daoUser.mVoiceUrl =   (user.mVoiceUrl == null)?daoUser.mVoiceUrl:user.mVoiceUrl;
		daoUser.mCompanyId =  (user.mCompanyId == null)?daoUser.mCompanyId:user.mCompanyId;
		daoUser.mCompanyName =   (user.mCompanyName == null)?daoUser.mCompanyName:user.mCompanyName;
		daoUser.mDepartment =   (user.mDepartMent == null)?daoUser.mDepartment:user.mDepartMent;
		daoUser.mRealName =   (user.mUserName == null)?daoUser.mRealName:user.mUserName;
		// The returned object is only built here; it reaches storage only when the caller saves
		// it.
		return daoUser;
	}
	
	
	/**
	 * 构建用户对象
	 * @param user
	 * @return
	 */
	protected UserMgrBean.UserData getDaoUserEx(Context context, UserInfo user) {
		// Same merge rule as getDaoUser, but for the smaller UserInfo field set; address, city,
		// contact and similar fields are left untouched.
		UserMgrBean.UserData daoUser = SharedPreferencesUtils.getUserData(context);
		if(daoUser == null)
			daoUser = new UserMgrBean.UserData();
		daoUser.mCompany =  (user.mCompany == null)?daoUser.mCompany:user.mCompany;
		daoUser.mNickName =  (user.mNickName == null)?daoUser.mNickName:user.mNickName;
		daoUser.mHeart =  (user.mMood == null)?daoUser.mHeart:user.mMood;
		daoUser.mIconUrl =   (user.mIconUrl == null)?daoUser.mIconUrl:user.mIconUrl;
		daoUser.mIconUrlBig =  (user.mOnSelfData == null)?daoUser.mIconUrlBig:user.mOnSelfData;
		daoUser.mSex =   TextUtils.isEmpty(user.mSex)? daoUser.mSex:user.mSex;
		daoUser.mSchool =  (user.mCollege == null)?daoUser.mSchool:user.mCollege;
		daoUser.mVoiceUrl =   (user.mVoiceUrl == null)?daoUser.mVoiceUrl:user.mVoiceUrl;
		daoUser.mCompanyId =  (user.mCompId == null)?daoUser.mCompanyId:user.mCompId;
		daoUser.mCompanyName =   (user.mCompName == null)?daoUser.mCompanyName:user.mCompName;
		daoUser.mDepartment =   (user.mDepartment == null)?daoUser.mDepartment:user.mDepartment;
		// mJobNum is merged only here, because getDaoUser does not set it.
		daoUser.mJobNum =   (user.mJobNum == null)?daoUser.mJobNum:user.mJobNum;
		daoUser.mRealName =   (user.mTrueName == null)?daoUser.mRealName:user.mTrueName;
		return daoUser;
	}

}
