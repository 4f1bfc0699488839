/*
 * Builds and parses the message that lists the businesses and functions a user is authorized for.
 * A type 0 request sends UserID and OrderUserID after the header. A type 1 response sends RtnCode
 * followed by one hand-built Business element per entry in mBusinesses, each holding its Function
 * children. Output is wrapped in <Message><Body> and encoded with gzip or plain encoding. Parsing
 * goes through getParseResult with a GetAuthorizedBusinessListHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetAuthorizedBusinessListHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人触角bean
 */
public class GetAuthorizedBusinessListBean extends Message implements MessageEx, Serializable {

	private static final long serialVersionUID = -6459477658573470809L;
	
	public String mUserId; 
	/**
	 * Sent as OrderUserID; the tag name differs from the field name.
	 */
	public String mOtherId;
	/**
	 * Response payload. It starts empty, so a response with no businesses is just the RtnCode
	 * fields.
	 */
	public ArrayList<Business> mBusinesses = new ArrayList<Business>();

	@Override
	public String getMessage(int type) {
		String message = "";
		Element body = new Element();
		String header = "";
		if (type == 0) {
			header = getHeaderStr(type);
		}

		try {
			StringBuffer sb = new StringBuffer();
			// Here, unlike in the register message, the businesses travel in the response (type
			// 1), not in the request.
			if (type == 0) {
				body.addField("UserID", mUserId);
				body.addField("OrderUserID", mOtherId);

				sb.append(body.writeToString());
			} else if (type == 1) {
				body.addField("RtnCode", mRtnCode);

				sb.append(body.writeToString());
				// Business attributes pass through StringUtils.replaceSpecialChar inside quoted
				// values; Function fields go through Element.
				for (Business business : mBusinesses) {

					sb.append("<Business BusinessID=\""
							+ StringUtils.replaceSpecialChar(business.mBusinessID)
							+ "\" ");
					sb.append("BName=\"" + StringUtils.replaceSpecialChar(business.mName) + "\" ");
					sb.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(business.mIconUrl) + "\" ");
					sb.append("BDescription=\"" + StringUtils.replaceSpecialChar(business.mDescription) + "\">");
					// A business with no functions produces an opening tag immediately closed by
					// </Business>.
					for (Function function : business.mFunctions) {
						Element func = new Element();

						func.addField("FunctionID", function.mFunctionID);
						func.addField("FName", function.mName);
						func.addField("FDescription", function.mDescription);

						sb.append("<Function>" + func.writeToString()
								+ "</Function>");
					}
					sb.append("</Business>");

				}
			}
			// The Element fields come first, followed by every Business block in list order.
			message = "<Body>\n" + sb.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
		}

		message = "<Message>\n" + header + message + "</Message>\n";

		return enCodeGzip(message);

	} 
	
	/**
	 * Produces the same XML as getMessage(type); isgzip only picks the encoder.
	 */
	public String getMessage(int type, int isgzip) {
		String message = "";
		Element body = new Element();
		String header = "";
		if (type == 0) {
			header = getHeaderStr(type);
		}

		try {
			StringBuffer sb = new StringBuffer();
			if (type == 0) {
				body.addField("UserID", mUserId);
				body.addField("OrderUserID", mOtherId);

				sb.append(body.writeToString());
			} else if (type == 1) {
				body.addField("RtnCode", mRtnCode);

				sb.append(body.writeToString());
				for (Business business : mBusinesses) {

					sb.append("<Business BusinessID=\""
							+ StringUtils.replaceSpecialChar(business.mBusinessID)
							+ "\" ");
					sb.append("BName=\"" + StringUtils.replaceSpecialChar(business.mName) + "\" ");
					sb.append("BIconUrl=\"" + StringUtils.replaceSpecialChar(business.mIconUrl) + "\" ");
					sb.append("BDescription=\"" + StringUtils.replaceSpecialChar(business.mDescription) + "\">");
					for (Function function : business.mFunctions) {
						Element func = new Element();

						func.addField("FunctionID", function.mFunctionID);
						func.addField("FName", function.mName);
						func.addField("FDescription", function.mDescription);

						sb.append("<Function>" + func.writeToString()
								+ "</Function>");
					}
					sb.append("</Business>");

				}
			}
			message = "<Body>\n" + sb.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
		}

		message = "<Message>\n" + header + message + "</Message>\n";

		// Only 0 gives plain enCode; every other value gives gzip.
		if(isgzip==0) {
			return enCode(message);
		}else {
			return enCodeGzip(message);
		}

	} 


	@Override
	public GetAuthorizedBusinessListBean parse(String message) {
		// Each call uses a new handler, and the cast relies on getParseResult returning this bean
		// type.
		GetAuthorizedBusinessListHandler handler = new GetAuthorizedBusinessListHandler();
		return (GetAuthorizedBusinessListBean)getParseResult(message,handler);
	}

	@Override
	public GetAuthorizedBusinessListBean parse(String message,int type) {
		GetAuthorizedBusinessListHandler handler = new GetAuthorizedBusinessListHandler();
		return (GetAuthorizedBusinessListBean)getParseResult(message,type,handler);
	}

}
