/*
 * Builds and parses a two-field XML exchange made of an Esn value and a phone number. A request
 * wraps these in a Body under the header from Message. A reply sends only RtnCode. Parsing goes
 * through a new SendCurrentOneKeyInfoHandler, and the result is cast back to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.SendCurrentOneKeyInfoHandler;

import java.io.Serializable;

/**
 * 注册信息提交后请求包和返回包的实体类
 */
public class SendCurrentOneKeyInfoBean extends Message implements Serializable, MessageEx {

    private static final long serialVersionUID = 1L;

    public String mEsn;
    public String mPhonenum;


    /**
     * 根据类型获取对应的XML包
     * @param type
     * <p>type = 0    请求包
     * <p>type = 1    应答包
     */
    @Override
    public String getMessage(int type) {
        // The body is built in an Element, and the header is added only for type 0. For example,
        // type 1 yields a Message containing only a Body with RtnCode.
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            // mPhonenum is written under the tag PhoneNum, so tag and field spellings differ.
            if (type == 0) {
                e.addField("Esn",mEsn);
                e.addField("PhoneNum",mPhonenum);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // If building the body throws UserMgrException, the trace is printed and null is
            // returned.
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
            	e.addField("Esn",mEsn);
                e.addField("PhoneNum",mPhonenum);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        
        // Only zip == 0 uses enCode; any other value, for example 1, uses enCodeGzip.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
    }

    @Override
    public SendCurrentOneKeyInfoBean parse(String xml) {
    	// Each parse makes its own handler. The returned object is cast to
    	// SendCurrentOneKeyInfoBean.
    	SendCurrentOneKeyInfoHandler handler = new SendCurrentOneKeyInfoHandler();
        return (SendCurrentOneKeyInfoBean)getParseResult(xml, handler);
    }

    @Override
    public SendCurrentOneKeyInfoBean parse(String xml, int fromType) {
    	SendCurrentOneKeyInfoHandler handler = new SendCurrentOneKeyInfoHandler();
        return (SendCurrentOneKeyInfoBean)getParseResult(xml, fromType, handler);
    }
}
