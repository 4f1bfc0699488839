/*
 * Builds and parses the registration request and its reply as XML. For a request, getMessage
 * writes the account fields into a Body, optionally replacing the password with its MD5 string,
 * and adds the header from Message. For a reply it writes only the return code. The parse methods
 * hand incoming XML to a new RegisterHandler and cast the result to RegisterReqBean. Both
 * getMessage forms share the same body logic and differ only in how the finished text is encoded.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.RegisterHandler;

import java.io.Serializable;

/**
 * 用户注册信息的请求包和返回包实体类
 */
public class RegisterReqBean extends Message implements Serializable, MessageEx {
    
    private static final long serialVersionUID = 1L;
    /**
     * 用户的号码
     */
    public String mUserId;
    /**
     * 用户的国家码
     */
    public String mCountryCode;
    /**
     * 商务ID
     */
    public String mBusinessID;
    /**
     * 注册密码
     */
    public String mPassword;
    /**
     * 注册昵称
     */
    public String mNickName;
    /**
     * 注册私密信息
     */
    public String mPrivatePassword;
    /**
     * 注册的保护密码
     */
    public String mProtectedPassword;
    /**
     * 注册的类型
     */
    public String mRegisterType;
    /**
     * 是否需要MD5
     */
    public boolean mMD5avalible = true;
    
    /**
     * Always encodes through enCodeGzip, so it equals getMessage(type, 1). Type 0 writes the
     * header and eight request fields. Type 1 writes no header and only RtnCode.
     */
    @Override
    public String getMessage(int type) {
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            if (type == 0) {
                e.addField("UserID",mUserId);
                // mMD5avalible defaults to true, so unless a caller clears it, the Password tag
                // holds EncryptUtils.getMD5String(mPassword) rather than the raw text. The flag
                // has no effect on a type 1 reply.
                if (mMD5avalible) {
                    e.addField("Password", EncryptUtils.getMD5String(mPassword));
                } else {
                    e.addField("Password", mPassword);
                }
                e.addField("NickName", mNickName);
                e.addField("PrivatePassword", mPrivatePassword);
                // The tag is written as ProtectPassword, not ProtectedPassword, so the receiving
                // side and RegisterHandler must use this exact spelling.
                e.addField("ProtectPassword", mProtectedPassword);
                e.addField("RegisterType", mRegisterType);
                e.addField("CountryCode", mCountryCode);
                e.addField("BusinessID", mBusinessID);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // Any UserMgrException raised while building the body is printed, and the method
            // returns null with no message built.
            ex.printStackTrace();
            return null;
        }
        
        return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
    }

    /**
     * 根据类型获取对应的XML包
     * @param type
     * <p>type = 0    请求包
     * <p>type = 1    应答包
     * @param zip <p>zip = 0 不使用gzip</p> <p>其他值 gzip</p>
     */
    public String getMessage(int type, int zip) {
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            if (type == 0) {
                e.addField("UserID",mUserId);
                if (mMD5avalible) {
                    e.addField("Password", EncryptUtils.getMD5String(mPassword));
                } else {
                    e.addField("Password", mPassword);
                }
                e.addField("NickName", mNickName);
                e.addField("PrivatePassword", mPrivatePassword);
                e.addField("ProtectPassword", mProtectedPassword);
                e.addField("RegisterType", mRegisterType);
                e.addField("CountryCode", mCountryCode);
                e.addField("BusinessID", mBusinessID);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        
        // Only zip == 0 uses enCode; for example, zip = 2 falls into the enCodeGzip branch.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
    }

    @Override
    public RegisterReqBean parse(String xml) {
        RegisterHandler handler = new RegisterHandler();
        // Each parse creates its own RegisterHandler, and the cast requires getParseResult to
        // return a RegisterReqBean.
        return (RegisterReqBean)getParseResult(xml, handler);
    }

    @Override
    public RegisterReqBean parse(String xml, int fromType) {
        RegisterHandler handler = new RegisterHandler();
        return (RegisterReqBean)getParseResult(xml, fromType, handler);
    }

}
