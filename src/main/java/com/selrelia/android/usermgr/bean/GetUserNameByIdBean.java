/*
 * Builds and parses the message that looks up a user's name from a user ID. A request sends UserID
 * behind the getHeaderStr header. A response sends RtnCode and UserName with no header. getMessage
 * writes the text and encodes it with a method from Message. parse returns the bean that
 * getParseResult fills through a new GetUserNameByIdHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetUserNameByIdHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class GetUserNameByIdBean extends Message implements Serializable, MessageEx {

    private static final long serialVersionUID = 1L;
    
    public String mUserId;
    /**
     * Only a response writes this field; a request ignores it.
     */
    public String mUserName;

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
            // The header is added for requests only. For type 1 the text starts at <Body>.
            header = getHeaderStr(type);
        }
        try {
            if (type == 0) {
                elem.addField("UserID", mUserId);
            } else if (type == 1) {
                elem.addField("RtnCode", mRtnCode);
                elem.addField("UserName", mUserName);
            }
            // For a type other than 0 or 1 no field is added, and the body is only the Body tags.
            body = "<Body>\n" + elem.writeToString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            // Returns null on a write failure, so the result must be checked before it is sent.
            return null;
        }
        outStr = "<Message>\n" + header + body + "</Message>\n";
        // The one-argument form always Gzip-encodes. The two-argument form lets the caller choose.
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
            header = getHeaderStr(type);
        }
        try {
            if (type == 0) {
                elem.addField("UserID", mUserId);
            } else if (type == 1) {
                elem.addField("RtnCode", mRtnCode);
                elem.addField("UserName", mUserName);
            }
            body = "<Body>\n" + elem.writeToString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }
        outStr = "<Message>\n" + header + body + "</Message>\n";
        // Only 0 selects enCode. Any other number falls through to Gzip.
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
    public GetUserNameByIdBean parse(String inputStr) {
        GetUserNameByIdHandler handler = new GetUserNameByIdHandler();
        // A new handler is made on every call. The cast returns whatever getParseResult gives
        // back, including null.
        return (GetUserNameByIdBean) this.getParseResult(inputStr, handler);
    }

    @Override
    public GetUserNameByIdBean parse(String inputStr, int responseContentCompressType) {
        GetUserNameByIdHandler handler = new GetUserNameByIdHandler();
        // The compression type tells getParseResult how the incoming text was encoded.
        return (GetUserNameByIdBean) this.getParseResult(inputStr, responseContentCompressType, handler);
    }

}
