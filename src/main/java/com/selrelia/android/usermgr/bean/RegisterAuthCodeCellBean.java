/*
 * Builds and parses the XML messages for a registration step that carries a user number and a
 * country code. getMessage wraps an optional header and a Body of fields inside a Message element,
 * then passes the text to an encoder inherited from Message. The parse methods run reply XML
 * through a fresh RegisterAuthCodeCellHandler and cast the result back to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.RegisterAuthCodeCellHandler;

import java.io.Serializable;

/**
 * 用户注册根据短信验证码获取Cell信息请求包和返回包的实体类
 */

public class RegisterAuthCodeCellBean extends Message implements MessageEx, Serializable{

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
     * Gives the same result as getMessage(type, 1), because this form always takes the enCodeGzip
     * path. Type 0 sends the header plus UserID and CountryCode. Type 1 sends no header and only
     * the inherited mRtnCode. Any other type adds neither a header nor any fields.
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
                e.addField("CountryCode", mCountryCode);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // If addField or writeToString throws, the stack trace is printed and null is returned
            // instead of a message, so callers must check for null before sending.
            ex.printStackTrace();
            return null;
        }
        
        return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
    }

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
                e.addField("CountryCode", mCountryCode);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        // Only zip == 0 selects enCode; any other value, such as 1 or -1, selects enCodeGzip.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
    }

    @Override
    public RegisterAuthCodeCellBean parse(String xml) {
        RegisterAuthCodeCellHandler handler = new RegisterAuthCodeCellHandler();
        // A new handler is created on every call, so no handler instance is shared between parses.
        // The cast assumes getParseResult returns the object built by this handler.
        return (RegisterAuthCodeCellBean)getParseResult(xml, handler);
    }

    @Override
    public RegisterAuthCodeCellBean parse(String xml, int fromType) {
        RegisterAuthCodeCellHandler handler = new RegisterAuthCodeCellHandler();
        return (RegisterAuthCodeCellBean)getParseResult(xml, fromType, handler);
    }
}
