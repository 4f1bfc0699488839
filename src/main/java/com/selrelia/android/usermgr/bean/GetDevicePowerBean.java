/*
 * Builds and parses the device-permission exchange. A request names a user, a last ID and a
 * device. A reply lists authorisations, then businesses, each with its functions. Authorisation
 * and Business entries are written as tags whose values sit in escaped attributes, while Function
 * entries and the top-level fields go through Element. Both getMessage forms print the unencoded
 * message to standard error before encoding. parse uses getParseResult with a new
 * GetDevicePowerHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetDevicePowerHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GetDevicePowerBean extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = 1L;
	public	String mUserId;
	public	String mLastId;
	public	String mDeviceId;
	public	ArrayList<Authorisation> mAuthorisations;
	public	ArrayList<Business> mBusinesses;
	
	/**
	 * Both lists start empty, so the reply loops run zero times instead of failing on null.
	 */
	public GetDevicePowerBean()
	{
		mAuthorisations = new ArrayList<Authorisation>();
		mBusinesses = new ArrayList<Business>();
	}
	
	@Override
	public String getMessage(int type) {
		Element element = new Element();

		String header = "";
		if (type == 0x00)
			header = getHeaderStr(type);

		String Body = "";
		try {
			// One buffer collects the output of both branches; for any other type it stays empty
			// and the body is bare.
			StringBuffer tmpbuffer = new StringBuffer();
			if (type == 0x00) {
				element.addField("UserID", mUserId);
				element.addField("LastID", mLastId);
				// The request tag is DeviceId in mixed case, unlike UserID and LastID.
				element.addField("DeviceId", mDeviceId);
				tmpbuffer.append(element.writeToString());
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				tmpbuffer.append(element.writeToString());
				// Each authorisation is written as a tag holding five attributes and no child
				// content. Every value passes through StringUtils.replaceSpecialChar before it is
				// placed between the double quotes.
				for(Authorisation auth :mAuthorisations)
				{
					tmpbuffer.append("<Authorisation AuthNum=\"" + StringUtils.replaceSpecialChar(auth.mAuthNum) + "\" ");
		            tmpbuffer.append("AuthName=\"" + StringUtils.replaceSpecialChar(auth.mAuthName) + "\" ");
		            tmpbuffer.append("AuthValue=\"" + StringUtils.replaceSpecialChar(auth.mAuthValue) + "\" ");
		            tmpbuffer.append("ByAccount=\"" + StringUtils.replaceSpecialChar(auth.mByAccount) + "\" ");
		            tmpbuffer.append("AuthDescription=\"" + StringUtils.replaceSpecialChar(auth.mAuthDescription) + "\">");
		            tmpbuffer.append("</Authorisation>");
				}
				// Each business opens a tag with four escaped attributes, nests one <Function> per
				// entry of mFunctions, and then closes. The attribute names (BName, BIconUrl,
				// BDescription) differ from the field names.
				for(Business business : mBusinesses)
				{
					tmpbuffer.append("<Business BusinessID=\"" + StringUtils.replaceSpecialChar(business.mBusinessID) + "\" ");
		            tmpbuffer.append("BName=\"" + StringUtils.replaceSpecialChar(business.mName) + "\" ");
		            tmpbuffer.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(business.mIconUrl) + "\" ");
		            tmpbuffer.append("BDescription=\"" + StringUtils.replaceSpecialChar(business.mDescription) + "\">");
		            // Function values go through Element as child fields rather than through
		            // replaceSpecialChar, and the tags are named FName and FDescription.
		            for(Function functions : business.mFunctions)
		            {
		            	Element tempelement = new Element();
		            	tempelement.addField("FunctionID", functions.mFunctionID);
		            	tempelement.addField("FName", functions.mName);
		            	tempelement.addField("FDescription", functions.mDescription);
		            	tmpbuffer.append("<Function>" + tempelement.writeToString() + "</Function>");
		            }
		            tmpbuffer.append("</Business>");
				}
			}
			Body = "<Body>\n" + tmpbuffer.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			// An Element error returns null, so no message is printed or encoded.
			e.printStackTrace();
			return null;
		}
		
		// The full unencoded message, including user and device IDs, is written to standard error
		// on every successful call.
		System.err.println("<Message>\n" + header + Body + "</Message>\n");
		String content = "<Message>\n" + header + Body + "</Message>\n";
		// The one-argument form always uses enCodeGzip.
		return enCodeGzip(content);
	}

	/**
	 * Builds the same body as getMessage(int), including the print to standard error, and differs
	 * only in the encoder choice.
	 */
	public String getMessage(int type, int algorithm) {
		Element element = new Element();

		String header = "";
		if (type == 0x00)
			header = getHeaderStr(type);

		String Body = "";
		try {
			StringBuffer tmpbuffer = new StringBuffer();
			if (type == 0x00) {
				element.addField("UserID", mUserId);
				element.addField("LastID", mLastId);
				element.addField("DeviceId", mDeviceId);
				tmpbuffer.append(element.writeToString());
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				tmpbuffer.append(element.writeToString());
				for(Authorisation auth :mAuthorisations)
				{
					tmpbuffer.append("<Authorisation AuthNum=\"" + StringUtils.replaceSpecialChar(auth.mAuthNum) + "\" ");
		            tmpbuffer.append("AuthName=\"" + StringUtils.replaceSpecialChar(auth.mAuthName) + "\" ");
		            tmpbuffer.append("AuthValue=\"" + StringUtils.replaceSpecialChar(auth.mAuthValue) + "\" ");
		            tmpbuffer.append("ByAccount=\"" + StringUtils.replaceSpecialChar(auth.mByAccount) + "\" ");
		            tmpbuffer.append("AuthDescription=\"" + StringUtils.replaceSpecialChar(auth.mAuthDescription) + "\">");
		            tmpbuffer.append("</Authorisation>");
				}
				for(Business business : mBusinesses)
				{
					tmpbuffer.append("<Business BusinessID=\"" + StringUtils.replaceSpecialChar(business.mBusinessID) + "\" ");
		            tmpbuffer.append("BName=\"" + StringUtils.replaceSpecialChar(business.mName) + "\" ");
		            tmpbuffer.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(business.mIconUrl) + "\" ");
		            tmpbuffer.append("BDescription=\"" + StringUtils.replaceSpecialChar(business.mDescription) + "\">");
		            for(Function functions : business.mFunctions)
		            {
		            	Element tempelement = new Element();
		            	tempelement.addField("FunctionID", functions.mFunctionID);
		            	tempelement.addField("FName", functions.mName);
		            	tempelement.addField("FDescription", functions.mDescription);
		            	tmpbuffer.append("<Function>" + tempelement.writeToString() + "</Function>");
		            }
		            tmpbuffer.append("</Business>");
				}
			}
			Body = "<Body>\n" + tmpbuffer.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		
		System.err.println("<Message>\n" + header + Body + "</Message>\n");
		String content = "<Message>\n" + header + Body + "</Message>\n";
		// An algorithm of 0 selects enCode; any other value selects enCodeGzip.
		return algorithm == 0 ? enCode(content) : enCodeGzip(content);
	}

	/**
	 * Creates a new handler per call and casts the result of getParseResult to this class.
	 */
	@Override
	public GetDevicePowerBean parse(String content) {
		GetDevicePowerHandler hadnler = new GetDevicePowerHandler();
		return (GetDevicePowerBean) getParseResult(content, hadnler);
	}

	@Override
	public GetDevicePowerBean parse(String content, int algorithm) {
		GetDevicePowerHandler hadnler = new GetDevicePowerHandler();
		return (GetDevicePowerBean) getParseResult(content, algorithm, hadnler);
	}	
}
