/*
 * Builds and parses the XML exchange that submits an authorisation code. A request sends the user
 * number, the code and the activation type under the header from Message. A reply returns RtnCode
 * together with a company ID and name. The parse methods use a new SendAuthCodeHandler on each
 * call and cast its result to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.SendAuthCodeHandler;

import java.io.Serializable;

/**
 * 获取验证码信息的请求包和返回包的实体类
 */
public class SendAuthCodeBean extends Message implements Serializable, MessageEx {
    
    private static final long serialVersionUID = 1L;
    /**
     * 用户的号码
     */
    public String mUserId;
    /**
     * 用户验证码
     */
    public String mAuthCode;
    /**
     * 激活的类型
     */
    public String mActiveType;
    /**
     * 公司ID
     */
    public String mCompanyId;
    /**
     * 公司名称
     */
    public String mCompanyName;

    
    /**
     * Equivalent to getMessage(type, 1), since the text always goes to enCodeGzip. Types other
     * than 0 and 1 add no fields.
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
            	e.addField("AuthCode",mAuthCode);
            	// The field is mActiveType, but the tag written is ActivateType, so the handler
            	// and the server must use the tag spelling.
            	e.addField("ActivateType",mActiveType);
            } else if (type == 1) {
            	// The reply carries the company fields in addition to RtnCode. They are written
            	// only for type 1.
            	e.addField("RtnCode", mRtnCode);
            	e.addField("CompanyId", mCompanyId);
            	e.addField("CompanyName", mCompanyName);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // Errors while building the body are printed and reported as a null return.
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
            	e.addField("AuthCode",mAuthCode);
            	e.addField("ActivateType",mActiveType);
            } else if (type == 1) {
            	e.addField("RtnCode", mRtnCode);
            	e.addField("CompanyId", mCompanyId);
            	e.addField("CompanyName", mCompanyName);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        
        // Only zip == 0 yields the enCode form; every other value yields enCodeGzip.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
    }

    @Override
    public SendAuthCodeBean parse(String xml) {
       // A fresh handler is created per call, so parses never share handler state.
       SendAuthCodeHandler handler = new SendAuthCodeHandler();
        return (SendAuthCodeBean)getParseResult(xml, handler);
    }

    @Override
    public SendAuthCodeBean parse(String xml, int fromType) {
    	SendAuthCodeHandler handler = new SendAuthCodeHandler();
        return (SendAuthCodeBean)getParseResult(xml, fromType, handler);
    }

}
