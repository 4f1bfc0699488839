/*
 * Builds and parses the message that publishes a user's status as a list of business and function
 * pairs. For messageType 0 the text holds a header, UserID and one Item element per DynamicItem,
 * each wrapping BusinessID and FunctionID; for messageType 1 it holds only RtnCode. Both
 * getMessage overloads assemble identical text and differ only in the encoding call. Both parse
 * methods delegate to getParseResult with a new PublishStautsHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.PublishStautsHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishStatusBean extends Message implements MessageEx,Serializable {

	private static final long serialVersionUID = 1L;

	public String mUserId;
	/**
	 * Walked in list order for messageType 0; an empty list sends just UserID.
	 */
	public List<DynamicItem> mDynamicItems = new ArrayList<DynamicItem>();
	
	@Override
	public String getMessage(int messageType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			StringBuilder mbody = new StringBuilder();
			if (messageType == 0) {
				body.addField("UserID", mUserId);
				mbody.append(body.writeToString());
				for (DynamicItem item : mDynamicItems) {
					// Each item gets its own Element, so its two fields are written inside their
					// own Item tag rather than merged into the body's fields.
					Element e = new Element();
					e.addField("BusinessID", item.mBusinessId);
					e.addField("FunctionID", item.mFunctionId);
					mbody.append("<Item>" + e.writeToString() + "</Item>");
				}
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				mbody.append(body.writeToString());
			}
			// Any messageType other than 0 or 1 leaves the builder empty and yields an empty Body.
			messageBody = "<Body>\n" + mbody.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		return enCodeGzip(message);
	}
	/**
	 * zipType 0 uses enCode and every other value uses enCodeGzip; the body logic repeats
	 * getMessage(int) and must be kept in step with it.
	 */
	public String getMessage(int messageType,int zipType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			StringBuilder mbody = new StringBuilder();
			if (messageType == 0) {
				body.addField("UserID", mUserId);
				mbody.append(body.writeToString());
				for (DynamicItem item : mDynamicItems) {
					Element e = new Element();
					e.addField("BusinessID", item.mBusinessId);
					e.addField("FunctionID", item.mFunctionId);
					mbody.append("<Item>" + e.writeToString() + "</Item>");
				}
			} else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				mbody.append(body.writeToString());
			}
			messageBody = "<Body>\n" + mbody.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		if(zipType==0){
			return enCode(message);
 		}
		return enCodeGzip(message);
	}
	@Override
	public PublishStatusBean parse(String message) {
		PublishStautsHandler handler = new PublishStautsHandler();
		return (PublishStatusBean)this.getParseResult(message, handler);
	}
	@Override
	public PublishStatusBean parse(String message, int zipType) {
		PublishStautsHandler handler = new PublishStautsHandler();
		return (PublishStatusBean)this.getParseResult(message, zipType, handler);
	}
}
