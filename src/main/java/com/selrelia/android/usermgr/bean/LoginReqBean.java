/*
 * Carries a password login in both directions. A version 0 request sends the user ID, a password
 * that is MD5-hashed by default, the business ID, the PrivatePassword and ProtectPassword values
 * and an auth code. A version 1 response writes the return code and the account state returned by
 * the server. The two getMessage overloads build identical text and differ only in the final
 * encoder, and parse hands the raw message to a new LoginHandler via getParseResult.
 * LoginByUidAndSesIdBean holds an instance of this class and reads its response fields into its
 * own LoginBean block.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.LoginHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class LoginReqBean extends Message implements Serializable,MessageEx{

	private static final long serialVersionUID = -6735444597688060450L;
	/**
	 * 登录ID
	 */
	public String mUserId;
	
	/**
	 * 登录密码
	 */
	public String mPassword;
	
	/**
	 * 登录用户名
	 */
	public String mUserName;

	/**
	 * 校验
	 */
	public String mAuthCode;
	
	/**
	 * session
	 */
	public String mSession;
	
	public String mIsActivate;
	
	/**
	 * 是否停止
	 */
	public String mIsStop;
	
	/**
	 * 返还剩余时间
	 */
	public String mRemainTime;
	
	/**
	 * 是否第一次登录
	 */
	public String mIsFirstLogin;
	
	/**
	 * 服务器地址
	 */
	public String mServerUrl;
	
	/**
	 * 关联sns id
	 */
	public String mSnsID;
	
	/**
	 * 登录时间
	 */
	public String mLoginTime;
	/**
	 * The business ID is sent only in the request. The response writes PrivatePassword and
	 * ProtectPassword again but leaves the business ID out.
	 */
	public String mBusinessID;
	public String mPrivatePassword;
	public String mProtectedPassword;
	
	/**
	 * Written only in responses, under IsNewUser.
	 */
	public String mIsNewUser;
	/**
	 * Defaults to true, so the request sends EncryptUtils.getMD5String(mPassword) instead of the
	 * plain value. It is read when getMessage runs, so set it to false beforehand to send
	 * mPassword unchanged.
	 */
	public boolean mMD5avalible = true;
	
	
	/**
	 * A requestType other than 0 or 1 adds no fields to the Element and no header. Any
	 * UserMgrException makes the method return null.
	 */
	public String getMessage(int requestType) {
		String header = "";
		if (requestType == 0) {
			header = getHeaderStr(requestType);
		}
		String request = "";
		try {
			Element bodyElement = new Element();
			if (requestType == 0) {	
				bodyElement.addField("UserID", mUserId);
				if(mMD5avalible){
					// The hash is computed on every call and never stored, so mPassword keeps the
					// value the caller set.
					bodyElement.addField("Password", EncryptUtils.getMD5String(mPassword));
				}else{
					bodyElement.addField("Password", mPassword);
				}
				bodyElement.addField("BusinessID", mBusinessID);
				bodyElement.addField("PrivatePassword", mPrivatePassword);
				bodyElement.addField("ProtectPassword", mProtectedPassword);
				bodyElement.addField("AuthCode", mAuthCode);
			}
			
			else if(requestType == 1){
				// The response calls the session field Session, while LoginByUidAndSesIdBean
				// writes the same value under LoginSession.
				bodyElement.addField("RtnCode", mRtnCode);
				bodyElement.addField("UserID", mUserId);
				bodyElement.addField("UserName", mUserName);
				bodyElement.addField("Session", mSession);
				bodyElement.addField("PrivatePassword", mPrivatePassword);
				bodyElement.addField("ProtectPassword", mProtectedPassword);
				bodyElement.addField("IsActivate", mIsActivate);
				bodyElement.addField("IsStop", mIsStop);
				bodyElement.addField("RemainTime", mRemainTime);
				bodyElement.addField("IsFirstLogin", mIsFirstLogin);
				bodyElement.addField("ServerUrl", mServerUrl);
				bodyElement.addField("SnsID", mSnsID);
				bodyElement.addField("Time", mLoginTime);
				bodyElement.addField("IsNewUser", mIsNewUser);
			}
			// Unlike LoginByUidAndSesIdBean, this body puts a newline after both the opening and
			// closing Body tags.
			request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		return enCodeGzip("<Message>\n" + header + request + "</Message>\n");
	}

    public String getMessage(int protocolVersion, int encryptType) {
        String header = "";
        if (protocolVersion == 0) {
            header = getHeaderStr(protocolVersion);
        }
        String request = "";
        try {
            Element bodyElement = new Element();
            if (protocolVersion == 0) {
                bodyElement.addField("UserID", mUserId);
                if(mMD5avalible){
                    bodyElement.addField("Password", EncryptUtils.getMD5String(mPassword));
                }else{
                    bodyElement.addField("Password", mPassword);
                }
                bodyElement.addField("BusinessID", mBusinessID);
                bodyElement.addField("PrivatePassword", mPrivatePassword);
                bodyElement.addField("ProtectPassword", mProtectedPassword);
                bodyElement.addField("AuthCode", mAuthCode);
            }

            else if (protocolVersion == 1) {
                bodyElement.addField("RtnCode", mRtnCode);
                bodyElement.addField("UserID", mUserId);
                bodyElement.addField("UserName", mUserName);
                bodyElement.addField("Session", mSession);
                bodyElement.addField("PrivatePassword", mPrivatePassword);
                bodyElement.addField("ProtectPassword", mProtectedPassword);
                bodyElement.addField("IsActivate", mIsActivate);
                bodyElement.addField("IsStop", mIsStop);
                bodyElement.addField("RemainTime", mRemainTime);
                bodyElement.addField("IsFirstLogin", mIsFirstLogin);
                bodyElement.addField("ServerUrl", mServerUrl);
                bodyElement.addField("SnsID", mSnsID);
                bodyElement.addField("Time", mLoginTime);
                bodyElement.addField("IsNewUser", mIsNewUser);
            }
            request = "<Body>\n" + bodyElement.writeToString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }

        // encryptType 0 picks enCode; any other value picks enCodeGzip, the encoder that
        // getMessage(int) always uses.
        if (encryptType == 0) {
            return enCode("<Message>\n" + header + request + "</Message>\n");
        }
        return enCodeGzip("<Message>\n" + header + request + "</Message>\n");

    }


    /**
     * The cast requires LoginHandler's parse result to be a LoginReqBean.
     */
    public LoginReqBean parse(String arg1) {
		LoginHandler mHandler = new LoginHandler();
		return (LoginReqBean) getParseResult(arg1, mHandler);
	}
    
    /**
     * deCode goes unchanged to the three-argument getParseResult.
     */
    public LoginReqBean parse (String arg1, int deCode) {
        LoginHandler mHandler = new LoginHandler();
        return (LoginReqBean) getParseResult(arg1, deCode, mHandler);
}
}
