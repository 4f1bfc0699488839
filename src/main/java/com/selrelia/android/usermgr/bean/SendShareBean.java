/*
 * Builds and reads the XML-style messages for the share call. The caller fills mEmail, mPhoneNum
 * and mContent, and getMessage wraps them as Email, PhoneNum and Content inside <Message><Body>.
 * Only operation 0 gets a header, and the text is then handed to enCodeGzip or enCode. Operation 1
 * instead writes just mRtnCode, which this class does not declare. parse runs SendShareHandler
 * over a reply through getParseResult and casts the outcome to SendShareBean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.SendShareHandler;

import java.io.Serializable;

/**
 * 分享接口
 */
public class SendShareBean extends Message implements Serializable , MessageEx{

    private static final long serialVersionUID = 1L;

    // 邮箱
    public String mEmail;

    // 手机号码
    public String mPhoneNum;

    /**
     * Share text sent as the Content field of an operation 0 request; it is not written for
     * operation 1.
     */
    public String mContent;

    @Override
    public String getMessage(int operation) {
        // Any operation other than 0 or 1 adds no fields and gets no header, so the result is only
        // the <Message> and <Body> wrapper around whatever an empty Element writes.
        Element element = new Element();
        String head = "";
        if(operation == 0) {
            head = getHeaderStr(operation);
        }
        String body = "";
        try {
            if (operation == 0) {
                element.addField("Email", mEmail);
                element.addField("PhoneNum", mPhoneNum);
                element.addField("Content", mContent);
            } else if (operation == 1) {
                element.addField("RtnCode", mRtnCode);
            }
            String information = element.writeToString();
            body = "<Body>\n" + information + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }
        String message = "<Message>\n" + head + body + "</Message>\n";
        return enCodeGzip(message);
    }

    public String getMessage(int operation, int isEncryption) {
        Element element = new Element();
        String head = "";
        if(operation == 0) {
            head = getHeaderStr(operation);
        }
        String body = "";
        try {
            if (operation == 0) {
                element.addField("Email", mEmail);
                element.addField("PhoneNum", mPhoneNum);
                element.addField("Content", mContent);
            } else if (operation == 1) {
                element.addField("RtnCode", mRtnCode);
            }
            String information = element.writeToString();
            body = "<Body>\n" + information + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }
        String message = "<Message>\n" + head + body + "</Message>\n";
        if (isEncryption == 0) {
            return enCode(message);
        } else {
            return enCodeGzip(message);
        }

    }

    @Override
    public SendShareBean parse(String response) {
        SendShareHandler handler = new SendShareHandler();
        SendShareBean sendShareBean = (SendShareBean) getParseResult(response, handler);
        return sendShareBean;
    }

    @Override
    public SendShareBean parse(String response, int isEncryption) {
        SendShareHandler handler = new SendShareHandler();
        SendShareBean sendShareBean = (SendShareBean) getParseResult(response, isEncryption, handler);
        return sendShareBean;

    }

}
