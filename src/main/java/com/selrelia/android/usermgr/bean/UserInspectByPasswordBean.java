/*
 * Builds and parses the message that checks whether a password matches a user. A type 0 request
 * carries the header and then UserID, Business, Type and Password fields. The password goes
 * through EncryptUtils.getMD5String when mMD5avalible is true and is sent as stored otherwise. A
 * type 1 message carries only RtnCode. getMessage(int) always uses enCodeGzip, getMessage(int,
 * int) picks enCode or enCodeGzip from isAsync, and parse delegates to getParseResult with a
 * UserInspectByPasswordHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.code.EncryptUtils;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UserInspectByPasswordHandler;

import java.io.Serializable;

/**
 * *********** 判断密码是否匹配 ***********
 *
 */
public class UserInspectByPasswordBean extends Message implements MessageEx, Serializable {
    private static final long serialVersionUID = 1L;
    public String mUserId;

    /**
     * Holds the password as given. Hashing happens only while the message is built, so this field
     * is never changed by that step.
     */
    public String mPasswords;
    /**
     * Defaults to true, so a caller that already holds a hashed value must set this to false to
     * avoid hashing it twice.
     */
    public boolean mMD5avalible = true;
    public String mBusinessId;
    /**
     * Sent as the Type field and starts as the string "0".
     */
    public String mType = "0";

    @Override
    public String getMessage(int type) {
        Element element = new Element();
        String headerStr = "";
        String bodyStr = "";
        if(type ==0){
            headerStr = getHeaderStr(type);
        }
        try {
            if (type == 0) {
                element.addField("UserID", mUserId);
                // The business ID is written under the tag Business, not BusinessID as in
                // UpdateUserVersionBean.
                element.addField("Business", mBusinessId);
                element.addField("Type", mType);
                // The choice is made on every call, so changing mMD5avalible between calls changes
                // what the next message carries.
                if (mMD5avalible) {
                    element.addField("Password", EncryptUtils.getMD5String(mPasswords));
                } else {
                    element.addField("Password", mPasswords);
                }

            } else if (type == 1) {
                element.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + element.writeToString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            // If addField or writeToString fails, the result is null, not a message that lacks the
            // password.
            return null;
        }
        return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
    }

    /**
     * Builds the same body as getMessage(int); isAsync 0 selects enCode and any other value
     * selects enCodeGzip.
     */
    public String getMessage(int type ,int isAsync) {
        Element element = new Element();
        String headerStr = "";
        String bodyStr = "";
        if(type ==0){
            headerStr = getHeaderStr(type);
        }
        try {
            if (type == 0) {
                element.addField("UserID", mUserId);
                element.addField("Business", mBusinessId);
                element.addField("Type", mType);
                if (mMD5avalible) {
                    element.addField("Password", EncryptUtils.getMD5String(mPasswords));
                } else {
                    element.addField("Password", mPasswords);
                }

            } else if (type == 1) {
                element.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + element.writeToString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }
        String result = null;
        if(isAsync == 0){
            result = enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }else {
            result = enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
        return result;
    }

    @Override
    public UserInspectByPasswordBean parse(String strXml) {
        UserInspectByPasswordHandler handler = new UserInspectByPasswordHandler();
        return (UserInspectByPasswordBean) getParseResult(strXml, handler);
    }

    @Override
    public UserInspectByPasswordBean parse(String strXml, int isGzip) {
        UserInspectByPasswordHandler handler = new UserInspectByPasswordHandler();
        return (UserInspectByPasswordBean) getParseResult(strXml, isGzip, handler);
    }


}
