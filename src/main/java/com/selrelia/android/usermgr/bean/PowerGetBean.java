/*
 * Builds and parses the message for fetching a user's authorisations and businesses. With
 * messageType 0 the text carries a header from getHeaderStr plus UserID and LastID. With
 * messageType 1 it has no header, only the inherited mRtnCode, then one Authorisation element per
 * entry in mAuthorisations and one Business element, with nested Function elements, per entry in
 * mBusinesses. Both getMessage overloads assemble the same text and differ only in the final
 * encoding call. Both parse methods hand incoming text to getParseResult with a new
 * PowerGetHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.PowerGetHandler;
import com.selrelia.android.usermgr.protocol.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 权限声明获取
 */
public class PowerGetBean extends Message implements MessageEx,Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * mUserId and mLastId are sent as UserID and LastID, and only when messageType is 0.
	 */
	public String mUserId;
	public String mLastId;
	
	/**
	 * Written only for messageType 1; an empty list yields no Authorisation elements, and each
	 * entry's attributes appear in the fixed order AuthNum, AuthName, AuthValue, ByAccount,
	 * AuthDescription.
	 */
	public ArrayList<Authorisation> mAuthorisations=new ArrayList<Authorisation>();
	/**
	 * Written only for messageType 1 and after all authorisations, so Business elements always
	 * follow Authorisation elements in the body.
	 */
	public ArrayList<Business> mBusinesses=new ArrayList<Business>();
	
	@Override
	public String getMessage(int messageType) {
		Element body = new Element();
		String messageHeader="";
		// Only messageType 0 gets a header; for 1 or any other value messageHeader stays empty.
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			// The buffer puts the flat fields from Element first and appends the hand-written
			// Authorisation and Business elements after them.
			StringBuffer mbody = new StringBuffer();
			if (messageType == 0) {
				body.addField("UserID", mUserId);
				body.addField("LastID", mLastId);
				mbody.append(body.writeToString());
			}else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				mbody.append(body.writeToString());
				//Authorisation
				for (Authorisation auth : mAuthorisations) {
					// Authorisation attributes are written as raw text rather than through
					// Element, so each value goes through StringUtils.replaceSpecialChar before it
					// is placed between double quotes; the element has no content and closes with
					// an explicit end tag.
					mbody.append("<Authorisation AuthNum=\"" + StringUtils.replaceSpecialChar(auth.mAuthNum) + "\" ");
					mbody.append("AuthName=\"" + StringUtils.replaceSpecialChar(auth.mAuthName) + "\" ");
					mbody.append("AuthValue=\"" + StringUtils.replaceSpecialChar(auth.mAuthValue) + "\" ");
					mbody.append("ByAccount=\"" + StringUtils.replaceSpecialChar(auth.mByAccount) + "\" ");
					mbody.append("AuthDescription=\"" + StringUtils.replaceSpecialChar(auth.mAuthDescription) + "\">");
					mbody.append("</Authorisation>");
				}
				
				//Business 
				for (Business business : mBusinesses) {
					mbody.append("<Business BusinessID=\"" + StringUtils.replaceSpecialChar(business.mBusinessID) + "\" ");
					mbody.append("BName=\"" + StringUtils.replaceSpecialChar(business.mName) + "\" ");
					mbody.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(business.mIconUrl) + "\" ");
					// The start tag ends here with > so the Function children can sit inside it
					// before the closing tag is appended below.
					mbody.append("BDescription=\"" + StringUtils.replaceSpecialChar(business.mDescription) + "\">");
					//Function
					for (Function func : business.mFunctions) {
						// A fresh Element per function keeps its four fields apart from the body
						// and from other functions; its output is wrapped in a Function tag.
						Element funcElement = new Element();
						funcElement.addField("FunctionID", func.mFunctionID);
						funcElement.addField("FName", func.mName);
						funcElement.addField("FDescription", func.mDescription);
						funcElement.addField("ByAccount", func.mByAccount);
						mbody.append("<Function>" + funcElement.writeToString()
								+ "</Function>");
					}
					mbody.append("</Business>");
				}
			}
			// A messageType other than 0 or 1 leaves mbody empty, which gives just an empty Body
			// wrapper.
			messageBody = "<Body>\n" + mbody.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String message = "<Message>\n" +messageHeader+ messageBody+ "</Message>\n";
		return enCodeGzip(message);
	}
	/**
	 * Builds the same body as getMessage(int) but lets the caller choose the encoding: zipType 0
	 * uses enCode, and every other value uses enCodeGzip, so 1 and 5 give the same result. Any
	 * change to the body layout must be repeated here to keep the two overloads in step.
	 */
	public String getMessage(int messageType,int zipType) {
		Element body = new Element();
		String messageHeader="";
		if (messageType == 0) {
			messageHeader = this.getHeaderStr(messageType);
		}
		String messageBody = "";
		try {
			StringBuffer mbody = new StringBuffer();
			if (messageType == 0) {
				body.addField("UserID", mUserId);
				body.addField("LastID", mLastId);
				mbody.append(body.writeToString());
			}else if (messageType == 1) {
				body.addField("RtnCode", mRtnCode);
				mbody.append(body.writeToString());
				//Authorisation
				for (Authorisation auth : mAuthorisations) {
					mbody.append("<Authorisation AuthNum=\"" + StringUtils.replaceSpecialChar(auth.mAuthNum) + "\" ");
					mbody.append("AuthName=\"" + StringUtils.replaceSpecialChar(auth.mAuthName) + "\" ");
					mbody.append("AuthValue=\"" + StringUtils.replaceSpecialChar(auth.mAuthValue) + "\" ");
					mbody.append("ByAccount=\"" + StringUtils.replaceSpecialChar(auth.mByAccount) + "\" ");
					mbody.append("AuthDescription=\"" + StringUtils.replaceSpecialChar(auth.mAuthDescription) + "\">");
					mbody.append("</Authorisation>");
				}
				
				//Business 
				for (Business business : mBusinesses) {
					mbody.append("<Business BusinessID=\"" + StringUtils.replaceSpecialChar(business.mBusinessID) + "\" ");
					mbody.append("BName=\"" + StringUtils.replaceSpecialChar(business.mName) + "\" ");
					mbody.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(business.mIconUrl) + "\" ");
					mbody.append("BDescription=\"" + StringUtils.replaceSpecialChar(business.mDescription) + "\">");
					//Function
					for (Function func : business.mFunctions) {
						Element funcElement = new Element();
						funcElement.addField("FunctionID", func.mFunctionID);
						funcElement.addField("FName", func.mName);
						funcElement.addField("FDescription", func.mDescription);
						funcElement.addField("ByAccount", func.mByAccount);
						mbody.append("<Function>" + funcElement.writeToString()
								+ "</Function>");
					}
					mbody.append("</Business>");
				}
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
	public PowerGetBean parse(String message) {
		PowerGetHandler handler = new PowerGetHandler();
		return (PowerGetBean)this.getParseResult(message, handler);
	}
	
	@Override
	public PowerGetBean parse(String message, int zipType) {
		PowerGetHandler handler = new PowerGetHandler();
		return (PowerGetBean)this.getParseResult(message, zipType, handler);
	}
}
