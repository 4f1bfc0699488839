/*
 * Builds and parses a batch message that sends many user records and receives a count back. A
 * request writes one UserInfo block for each entry of mUsers, behind a header. A response writes
 * RtnCode and SuccessRecord. getMessage wraps the blocks in Body and Message tags and encodes them
 * with a method from Message. parse hands the text to getParseResult with a new
 * InternalDataSynHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.InternalDataSynHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

public class InternalDataSynBean extends Message implements MessageEx, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts empty, and only requests read it. Users appear in the request in list order.
     */
    public ArrayList<UserInfoBean> mUsers = new ArrayList<UserInfoBean>();
    /**
     * Filled only in a response, next to RtnCode.
     */
    public String mSuccessRecord;

    /**
     * @param direction 0：请求，1：响应
     * @see com.selrelia.android.usermgr.protocol.Message#getMessage(int)
     */
    @Override
    public String getMessage(int direction) {
        String outStr = "";
        String header = "";
        String body = "";
        // Holds either the user blocks or the response fields. No single Element is shared,
        // because each user needs its own.
        StringBuffer sb = new StringBuffer();
        if (direction == 0) {
            header = getHeaderStr(direction);
        }
        try {
            if (direction == 0) {
                // An empty mUsers still gives a request with a header and an empty Body.
                for (UserInfoBean user : mUsers) {
                    // A new Element for each user keeps one record's fields from piling onto the
                    // next.
                    Element userElement = new Element();
                    userElement.addField("JobNum", user.getJobNum());
                    userElement.addField("Name", user.getName());
                    userElement.addField("PhoneNum", user.getPhoneNum());
                    userElement.addField("Email", user.getEmail());
                    userElement.addField("DepartMent", user.getDepartMent());
                    userElement.addField("Type", user.getType());
                    // No newline is put around the UserInfo tags, so two users come out as
                    // <UserInfo>…</UserInfo><UserInfo>…</UserInfo> on one line.
                    sb.append("<UserInfo>" + userElement.writeToString() + "</UserInfo>");
                }
            } else if (direction == 1) {
                // The response uses one Element for both fields. A type other than 0 or 1 leaves
                // sb empty.
                Element element = new Element();
                element.addField("RtnCode", mRtnCode);
                element.addField("SuccessRecord", mSuccessRecord);
                sb.append(element.writeToString());
            }
            // sb already holds every block, so the body is that text inside the Body tags.
            body = "<Body>\n" + sb.toString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            // If any user's field fails, the whole batch returns null. No part of the batch is
            // sent.
            return null;
        }
        outStr = "<Message>\n" + header + body + "</Message>\n";
        outStr = enCodeGzip(outStr);
        return outStr;
    }

    // contentCompressType 为 0 时不压缩，其余用 Gzip
    public String getMessage(int direction, int contentCompressType) {
        String outStr = "";
        String header = "";
        String body = "";
        StringBuffer sb = new StringBuffer();
        if (direction == 0) {
            header = getHeaderStr(direction);
        }
        try {
            if (direction == 0) {
                for (UserInfoBean user : mUsers) {
                    Element userElement = new Element();
                    userElement.addField("JobNum", user.getJobNum());
                    userElement.addField("Name", user.getName());
                    userElement.addField("PhoneNum", user.getPhoneNum());
                    userElement.addField("Email", user.getEmail());
                    userElement.addField("DepartMent", user.getDepartMent());
                    userElement.addField("Type", user.getType());
                    sb.append("<UserInfo>" + userElement.writeToString() + "</UserInfo>");
                }
            } else if (direction == 1) {
                Element element = new Element();
                element.addField("RtnCode", mRtnCode);
                element.addField("SuccessRecord", mSuccessRecord);
                sb.append(element.writeToString());
            }
            body = "<Body>\n" + sb.toString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }
        outStr = "<Message>\n" + header + body + "</Message>\n";
        // 0 means enCode. Every other value means enCodeGzip.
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
    public InternalDataSynBean parse(String messageStr) {
        InternalDataSynHandler handler = new InternalDataSynHandler();
        // Each call makes a new handler. A null result passes through the cast as null.
        return (InternalDataSynBean) this.getParseResult(messageStr, handler);
    }

    @Override
    public InternalDataSynBean parse(String messageStr, int responseCompressType) {
        InternalDataSynHandler handler = new InternalDataSynHandler();
        // The compression type must match how the response text was encoded.
        return (InternalDataSynBean) this.getParseResult(messageStr,responseCompressType, handler);
    }
}
