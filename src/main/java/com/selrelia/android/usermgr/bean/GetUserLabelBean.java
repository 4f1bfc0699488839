/*
 * Builds and parses the message that asks for a user's labels within a business. A request sends
 * UserID and BusinessID after the getHeaderStr header. A response sends RtnCode followed by one
 * Item block for each entry of labels. getMessage writes the text and passes it to an encoder from
 * Message. parse hands the text to getParseResult together with a new GetUserLabelHandler, which
 * fills the labels list.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetUserLabelHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Title: GetUserLabelBean.java</p> <p>Description: 获取用户标签</p>
 *
 */
public class GetUserLabelBean extends Message implements MessageEx, Serializable {

    private static final long serialVersionUID = 1L;
    public String mBusinessId;
    public String mUserId;
    /**
     * Starts as an empty list so a new bean can have items added. Only the response direction
     * writes it.
     */
    public ArrayList<LabelItem> labels = new ArrayList<LabelItem>();

    /**
     * @param direction 0：请求，1：响应
     * @see com.selrelia.android.usermgr.protocol.Message#getMessage(int)
     */
    @Override
    public String getMessage(int direction) {
        String outStr = "";
        String header = "";
        String body = "";
        Element elem = new Element();
        // Item blocks are collected apart from elem so that they all come after the RtnCode field
        // inside Body.
        StringBuilder sb = new StringBuilder();
        if (direction == 0) {
            header = this.getHeaderStr(direction);
        }
        try {
            if (direction == 0) {
                elem.addField("UserID", mUserId);
                elem.addField("BusinessID", mBusinessId);
            } else if (direction == 1) {
                elem.addField("RtnCode", mRtnCode);
                // The null check covers the case where this public list has been set to null. An
                // empty list adds no Item blocks.
                if (labels != null && labels.size() > 0) {
                    for (LabelItem lable : labels) {
                        sb.append("<Item>\n");
                        // Each label gets its own Element, so the fields of one item do not mix
                        // with another's. Two labels give two <Item>…</Item> blocks, in list
                        // order.
                        Element itemElem = new Element();
                        itemElem.addField("LabelId", lable.labelId);
                        itemElem.addField("LabelName", lable.labelName);
                        sb.append(itemElem.writeToString());
                        sb.append("</Item>\n");
                    }
                }
            }
            // For a request sb stays empty, so the body holds only the UserID and BusinessID
            // fields.
            body = "<Body>\n" + elem.writeToString() + sb.toString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            // If any field or item fails to write, the caller gets null and no partial message.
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
        Element elem = new Element();
        StringBuilder sb = new StringBuilder();
        if (direction == 0) {
            header = this.getHeaderStr(direction);
        }
        try {
            if (direction == 0) {
                elem.addField("UserID", mUserId);
                elem.addField("BusinessID", mBusinessId);
            } else if (direction == 1) {
                elem.addField("RtnCode", mRtnCode);
                if (labels != null && labels.size() > 0) {
                    // The item layout matches getMessage(int). If the format changes, change both
                    // methods the same way.
                    for (LabelItem lable : labels) {
                        sb.append("<Item>\n");
                        Element itemElem = new Element();
                        itemElem.addField("LabelId", lable.labelId);
                        itemElem.addField("LabelName", lable.labelName);
                        sb.append(itemElem.writeToString());
                        sb.append("</Item>\n");
                    }
                }
            }
            body = "<Body>\n" + elem.writeToString() + sb.toString() + "</Body>\n";
        } catch (UserMgrException e) {
            e.printStackTrace();
            return null;
        }
        outStr = "<Message>\n" + header + body + "</Message>\n";
        // A compression type of 0 uses enCode. Every other value uses enCodeGzip.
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
    public GetUserLabelBean parse(String messageStr) {
        GetUserLabelHandler handler = new GetUserLabelHandler();
        // A new handler is made for each parse. A null result from getParseResult stays null after
        // the cast.
        return (GetUserLabelBean) this.getParseResult(messageStr, handler);
    }

    @Override
    public GetUserLabelBean parse(String messageStr, int responseCompressType) {
        GetUserLabelHandler handler = new GetUserLabelHandler();
        // The compression type passed in must match how the response text was encoded.
        return (GetUserLabelBean) this.getParseResult(messageStr, responseCompressType, handler);
    }
}
