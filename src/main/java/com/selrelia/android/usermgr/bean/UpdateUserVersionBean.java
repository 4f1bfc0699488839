/*
 * Builds and parses the message that carries a business ID for updating a user's data version.
 * Both getMessage overloads wrap one Element in <Body> and <Message> tags. Type 0 adds the header
 * from getHeaderStr and a BusinessID field, while type 1 adds only the inherited mRtnCode and no
 * header. The one-argument form always passes the XML to enCodeGzip, and the two-argument form
 * picks enCode or enCodeGzip from isAsync. The parse overloads hand the XML to getParseResult with
 * an UpdateUserVersionBeanHandler and cast the result back to this class.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UpdateUserVersionBeanHandler;

import java.io.Serializable;

/**
 * *********** 更新用户数据的版本号 ***********
 *
 */
public class UpdateUserVersionBean extends Message implements MessageEx, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Business ID sent as the BusinessID field, and only in a type 0 message.
     */
    public String mBusId;

    @Override
    public String getMessage(int type) {
        Element element = new Element();
        String headerStr = "";
        String bodyStr = "";
        // Only type 0 gets a header, so for type 1 or any other value headerStr stays empty and
        // the output starts directly with the body.
        if(type ==0){
            headerStr = getHeaderStr(type);
        }
        try {
            StringBuffer buffer = new StringBuffer();
            if (type == 0) {
                element.addField("BusinessID", mBusId);
            } else if (type == 1) {
                element.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + element.writeToString() + buffer.toString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            // If addField or writeToString fails, the result is null rather than a partial body,
            // so callers must check for null.
            return null;
        }
        return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
    }

    /**
     * Builds the same body as getMessage(int), but isAsync chooses the encoding: 0 selects enCode
     * and any other value selects enCodeGzip.
     */
    public String getMessage(int type,int isAsync) {
        Element element = new Element();
        String headerStr = "";
        String bodyStr = "";
        if(type ==0){
            headerStr = getHeaderStr(type);
        }
        try {
            StringBuffer buffer = new StringBuffer();
            if (type == 0) {
                element.addField("BusinessID", mBusId);
            } else if (type == 1) {
                element.addField("RtnCode", mRtnCode);
            }
            bodyStr = "<Body>\n" + element.writeToString() + buffer.toString() + "</Body>\n";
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
    public UpdateUserVersionBean parse(String strXml) {
        UpdateUserVersionBeanHandler handler = new UpdateUserVersionBeanHandler();
        // The cast only succeeds if getParseResult returns an UpdateUserVersionBean; any other
        // object would cause a ClassCastException here.
        return (UpdateUserVersionBean) getParseResult(strXml, handler);
    }

    @Override
    public UpdateUserVersionBean parse(String strXml, int isGzip) {
        UpdateUserVersionBeanHandler handler = new UpdateUserVersionBeanHandler();
        return (UpdateUserVersionBean) getParseResult(strXml, isGzip, handler);
    }

}
