/*
 * Builds and parses the message that fetches the users authorized for a given user. A type 0
 * request carries the header and UserID. A type 1 response carries RtnCode followed by each User's
 * own toXml output in list order. The envelope is <Message><Body>…</Body></Message>, encoded with
 * gzip or plain encoding. Parsing uses getParseResult with a GetAuthorizedUserHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetAuthorizedUserHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取授权用户信息BEAN
 */
public class GetAuthorizedUserBean extends Message implements MessageEx,Serializable {

	private static final long serialVersionUID = 1L;
	
	public String mUserId;
	/**
	 * Response payload; an empty list yields a body that holds only RtnCode.
	 */
	public List<User> mUsers = new ArrayList<User>();

	@Override
	public String getMessage(int type) {
		String message = "";
		Element body = new Element();
		String header = "";
		if(type == 0) {
			header = getHeaderStr(type);
		}
		
		try {
			StringBuffer sb = new StringBuffer();
			// Type 0 writes only UserID, and mUsers is ignored.
			if(type==0) {
				body.addField("UserID", mUserId);
				
				sb.append(body.writeToString());
			}else if(type == 1) {
				body.addField("RtnCode", mRtnCode);
				
				sb.append(body.writeToString());
				// Each User serializes itself; this class adds no wrapper tag around the list.
				for(User user : mUsers) {
					sb.append(user.toXml());
				}
			}
			message = "<Body>\n" + sb.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
		}
		message = "<Message>\n" + header + message + "</Message>\n";
		
		return enCodeGzip(message);
	}
	
	/**
	 * Same text as getMessage(type); isgzip 0 selects enCode, and any other value selects gzip.
	 */
	public String getMessage(int type, int isgzip) {
		String message = "";
		Element body = new Element();
		String header = "";
		if(type == 0) {
			header = getHeaderStr(type);
		}
		
		try {
			StringBuffer sb = new StringBuffer();
			if(type==0) {
				body.addField("UserID", mUserId);
				
				sb.append(body.writeToString());
			}else if(type == 1) {
				body.addField("RtnCode", mRtnCode);
				
				sb.append(body.writeToString());
				for(User user : mUsers) {
					sb.append(user.toXml());
				}
			}
			message = "<Body>\n" + sb.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
		}
		message = "<Message>\n" + header + message + "</Message>\n";
				
		if(isgzip==0) {
			return enCode(message);
		}else {
			return enCodeGzip(message);
		}
	}

	@Override
	public GetAuthorizedUserBean parse(String message) {
		// A new handler is created for each parse, and the result is cast to this class.
		GetAuthorizedUserHandler handler = new GetAuthorizedUserHandler();
		return (GetAuthorizedUserBean) getParseResult(message, handler);
	}
	
	@Override
	public GetAuthorizedUserBean parse(String message,int type) {
		GetAuthorizedUserHandler handler = new GetAuthorizedUserHandler();
		return (GetAuthorizedUserBean) getParseResult(message,type, handler);
	}

}
