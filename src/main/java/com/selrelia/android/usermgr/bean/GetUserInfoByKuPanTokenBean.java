/*
 * Builds and parses the message that trades a token for an account, a user ID and a VIP flag.
 * getMessage turns the public fields into an XML-like text, with a header only on the request
 * side, and passes it to an encoder inherited from Message. parse gives the incoming text and a
 * new GetUserInfoByKuPanTokenHandler to getParseResult, which returns the filled bean. Both
 * directions use the same fields, so one object can be written as a request or as a response.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetUserInfoByKuPanTokenHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class GetUserInfoByKuPanTokenBean extends Message implements Serializable, MessageEx {

    private static final long serialVersionUID = 1L;
    /**
     * This is the only request field; a response leaves it out.
     */
    public String mKupanToken;
    public String mUserAccount;
    public String mUserId;
    public String mIsVip;

    /**
     * @param type 0：请求，1：响应
     * @see com.selrelia.android.usermgr.protocol.Message#getMessage(int)
     */
    @Override
    public String getMessage(int type) {
        String outStr = "";
        String header = "";
        String body = "";
        Element elem = new Element();
        if (type == 0) {
            // Only a request gets the getHeaderStr header. A response, or any type other than 0 or
            // 1, starts straight with the body.
            header = this.getHeaderStr(type);
        }
        try {
            if (type == 0) {
                elem.addField("KuPanToken", mKupanToken);
            } else if (type == 1) {
                elem.addField("RtnCode", mRtnCode);
                elem.addField("Acount", mUserAccount);
                elem.addField("UserID", mUserId);
                elem.addField("IsVip", mIsVip);
            }
            // For a type other than 0 or 1 no field is added, so the body is only the Body tags
            // around what an empty Element writes.
            body = "<Body>\n" + elem.writeToString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            // A field that cannot be written makes this return null instead of throwing, so
            // callers must check the result for null.
            return null;
        }
        outStr = "<Message>\n" + header + body + "</Message>\n";
        // A response comes out as "<Message>\n<Body>\n" + fields + "</Body>\n</Message>\n" before
        // encoding. This one-argument form always uses the Gzip encoder.
        outStr = enCodeGzip(outStr);
        return outStr;
    }

    // contentCompressType 为 0 时不压缩，其余用 Gzip
    public String getMessage(int type, int contentCompressType) {
        String outStr = "";
        String header = "";
        String body = "";
        Element elem = new Element();
        if (type == 0) {
            header = this.getHeaderStr(type);
        }
        try {
            if (type == 0) {
                elem.addField("KuPanToken", mKupanToken);
            } else if (type == 1) {
                elem.addField("RtnCode", mRtnCode);
                elem.addField("Acount", mUserAccount);
                elem.addField("UserID", mUserId);
                elem.addField("IsVip", mIsVip);
            }
            body = "<Body>\n" + elem.writeToString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }
        outStr = "<Message>\n" + header + body + "</Message>\n";
        // Any value other than 0 takes the Gzip path, not just 1.
        if(contentCompressType == 0) {
            outStr = enCode(outStr);
        } else {
            outStr = enCodeGzip(outStr);
        }
        return outStr;
    }

    /**
     * @see com.selrelia.android.usermgr.protocol.MessageEx#parse(java.lang.String)
     */
    @Override
    public GetUserInfoByKuPanTokenBean parse(String inputStr) {
        GetUserInfoByKuPanTokenHandler handler = new GetUserInfoByKuPanTokenHandler();
        // Each call makes a new handler, so one parse does not affect the next. Casting a null
        // result gives null.
        return (GetUserInfoByKuPanTokenBean) this.getParseResult(inputStr, handler);
    }

    @Override
    public GetUserInfoByKuPanTokenBean parse(String inputStr, int contentCompressType) {
        GetUserInfoByKuPanTokenHandler handler = new GetUserInfoByKuPanTokenHandler();
        // Works like parse(String), but the caller states how the response body was compressed.
        return (GetUserInfoByKuPanTokenBean) this.getParseResult(inputStr,contentCompressType, handler);
    }
}
