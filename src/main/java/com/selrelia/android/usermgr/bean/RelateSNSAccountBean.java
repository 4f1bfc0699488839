/*
 * Builds and parses the XML messages that bind a third-party account to a user, or unbind one. A
 * request puts the user ID, the third-party account details and the handle type into a Body under
 * the header from Message. A reply carries only the return code. Parsing goes through a new
 * RelateSNSAccountHandler on each call.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.RelateSNSAccountHandler;

import java.io.Serializable;

/**
 * 绑定或解除绑定第三方账号请求包和返回包的实体类
 */
public class RelateSNSAccountBean extends Message implements Serializable, MessageEx {

    private static final long serialVersionUID = 1L;
    
    /**
     * 用户ID
     */
    public String mUserId;
    /**
     * 第三方账号类型
     */
    public String mThirdPartyType;
    /**
     * 第三方账号用户名
     */
    public String mThirdPartyUserName;
    /**
     * 第三方账号ID
     */
    public String mThirdPartyID;
    /**
     * 第三方账号密码
     */
    public String mThirdPartyPassword;
    /**
     * 处理类型（绑定或解除绑定）
     */
    public String mHandleType;


    /**
     * 根据类型获取对应的XML包
     * @param type
     * <p>type = 0    请求包
     * <p>type = 1    应答包
     */
    @Override
    public String getMessage(int type) {
        // The Element collects the body fields, and the header is filled in only for a request, so
        // a type 1 reply begins directly with the Body.
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            // These six fields are written in this fixed order, including the third-party password
            // exactly as the caller supplied it. Unset fields are passed to addField as null.
            if (type == 0) {
            	e.addField("UserID",mUserId);
            	e.addField("ThirdPartyType",mThirdPartyType);
            	e.addField("ThirdPartyUserName",mThirdPartyUserName);
            	e.addField("ThirdPartyID",mThirdPartyID);
            	e.addField("ThirdPartyPassword",mThirdPartyPassword);
            	e.addField("HandleType",mHandleType);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // A failure in addField or writeToString is printed and turned into a null return, so
            // nothing is encoded.
            ex.printStackTrace();
            return null;
        }
        
        // The one-argument form never asks which encoder to use; it always returns the enCodeGzip
        // output.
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
            	e.addField("ThirdPartyType",mThirdPartyType);
            	e.addField("ThirdPartyUserName",mThirdPartyUserName);
            	e.addField("ThirdPartyID",mThirdPartyID);
            	e.addField("ThirdPartyPassword",mThirdPartyPassword);
            	e.addField("HandleType",mHandleType);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        
        // zip == 0 is the only value that chooses enCode; every other value chooses enCodeGzip.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
    }

    @Override
    public RelateSNSAccountBean parse(String xml) {
    	// A fresh handler is created for each parse, and the result is cast to this class.
    	RelateSNSAccountHandler handler = new RelateSNSAccountHandler();
        return (RelateSNSAccountBean)getParseResult(xml, handler);
    }

    @Override
    public RelateSNSAccountBean parse(String xml, int fromType) {
    	// Same as parse(xml), but also passes fromType through to getParseResult.
    	RelateSNSAccountHandler handler = new RelateSNSAccountHandler();
        return (RelateSNSAccountBean)getParseResult(xml, fromType, handler);
    }    
}
