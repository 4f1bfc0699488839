/*
 * Builds and parses the function-permission query. A request (mode 0) sends the user, function and
 * device IDs after the header. A receipt (mode 1) sends RtnCode and Have, followed by a
 * hand-written Business element whose attributes come from mBusiness and which holds one Function
 * child. Both getMessage overloads build that XML the same way and differ only in the encoder they
 * call. parse delegates to getParseResult with FunctionPowerGetHandler to rebuild a
 * FunctionPowerGetBean.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.FunctionPowerGetHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.StringUtils;

import java.io.Serializable;

/**
 * 获取业务权限接口
 */
public class FunctionPowerGetBean extends Message implements MessageEx,
		Serializable {
	private static final long serialVersionUID = 1L; // 序列化key
	public String mUserId;
	public String mFunctionID;
	public String mDeviceId;

	/**
	 * These are receipt-only values: mHave goes out as the Have field, mBusiness supplies the
	 * Business attributes, and mFunction picks which function is described.
	 */
	public String mHave;
	public Business mBusiness;
	public Function mFunction;

	@Override
	public String getMessage(int mode) {
		Element notify = new Element();

		String head = "";
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			// Holds the raw XML for the Business block. It stays empty for requests, so the Body
			// then holds only the notify fields.
			StringBuffer sbMsg = new StringBuffer();
			if (mode == 0) { // 请求
				notify.addField("UserID", mUserId);
				notify.addField("FunctionID", mFunctionID);
				notify.addField("DeviceId", mDeviceId);

			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
				notify.addField("Have", mHave);

				// Attributes are concatenated by hand, and each value is first passed through
				// StringUtils.replaceSpecialChar. mBusiness must be non-null here in mode 1.
				sbMsg.append("<Business BusinessID=\""
						+ StringUtils
								.replaceSpecialChar(mBusiness.mBusinessID)
						+ "\" ");
				sbMsg.append("BName=\""
						+ StringUtils.replaceSpecialChar(mBusiness.mName)
						+ "\" ");
				sbMsg.append("BIconUrl=\""
						+ StringUtils.replaceSpecialChar(mBusiness.mIconUrl)
						+ "\" ");
				sbMsg.append("BDescription=\""
						+ StringUtils
								.replaceSpecialChar(mBusiness.mDescription)
						+ "\">");

				Function f = this.mFunction;
				// When no explicit function is set, the first entry of the business's function
				// list is used, so that list must then hold at least one item.
				if (f == null) {
					f = this.mBusiness.mFunctions.get(0);
				}

				// 子标签
				Element functionItem = new Element();
				// Only FunctionID, FName and FDescription go into the child; the other Function
				// fields are not sent.
				functionItem.addField("FunctionID", f.mFunctionID);
				 
				functionItem.addField("FName", f.mName);
				functionItem.addField("FDescription", f.mDescription);

				sbMsg.append("<Function>\n" + (functionItem.writeToString())
						+ "</Function>\n");
				sbMsg.append("</Business>\n");

			}
			// In the Body, the plain notify fields come first and the Business block follows, e.g.
			// RtnCode, Have, then <Business ...><Function>...</Function></Business>.
			body = "<Body>\n" + notify.writeToString() + sbMsg.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			// A failure in any addField or writeToString drops the whole message and returns null.
			e.printStackTrace();
			return null;
		}
		String messageStr = "<Message>\n" + head + body + "</Message>\n";

		return enCodeGzip(messageStr);
	}

	public String getMessage(int mode, int encode) {

		Element notify = new Element();

		String head = "";
		if (mode == 0) {
			head = getHeaderStr(mode);;
		}

		String body = "";
		try {
			StringBuffer sbMsg = new StringBuffer();
			if (mode == 0) { // 请求
				notify.addField("UserID", mUserId);
				notify.addField("FunctionID", mFunctionID);
				notify.addField("DeviceId", mDeviceId);

			} else if (mode == 1) { // 回执
				notify.addField("RtnCode", mRtnCode);
				notify.addField("Have", mHave);

				sbMsg.append("<Business BusinessID=\""
						+ StringUtils
								.replaceSpecialChar(mBusiness.mBusinessID)
						+ "\" ");
				sbMsg.append("BName=\""
						+ StringUtils.replaceSpecialChar(mBusiness.mName)
						+ "\" ");
				sbMsg.append("BIconUrl=\""
						+ StringUtils.replaceSpecialChar(mBusiness.mIconUrl)
						+ "\" ");
				sbMsg.append("BDescription=\""
						+ StringUtils
								.replaceSpecialChar(mBusiness.mDescription)
						+ "\">");

				Function f = this.mFunction;
				if (f == null) {
					f = this.mBusiness.mFunctions.get(0);
				}

				// 子标签
				Element functionItem = new Element();
				functionItem.addField("FunctionID", f.mFunctionID);
				 
				functionItem.addField("FName", f.mName);
				functionItem.addField("FDescription", f.mDescription);

				sbMsg.append("<Function>\n" + (functionItem.writeToString())
						+ "</Function>\n");
				sbMsg.append("</Business>\n");

			}
			body = "<Body>\n" + notify.writeToString() + sbMsg.toString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String messageStr = "<Message>\n" + head + body + "</Message>\n";

		// 0：普通编码，其他：gzip 编码
		if (encode == 0) {
			return enCode(messageStr);
		} else {
			return enCodeGzip(messageStr);
		}
	}

	@Override
	public FunctionPowerGetBean parse(String messageXml) {

		FunctionPowerGetHandler handler = new FunctionPowerGetHandler();

		// The cast assumes FunctionPowerGetHandler yields this class.
		FunctionPowerGetBean cloudInfoBean = (FunctionPowerGetBean) getParseResult(
				messageXml, handler);

		return cloudInfoBean;
	}

	@Override
	public FunctionPowerGetBean parse(String messageXml, int gzip) {
		FunctionPowerGetHandler handler = new FunctionPowerGetHandler();

		FunctionPowerGetBean cloudInfoBean = (FunctionPowerGetBean) getParseResult(
				messageXml, gzip, handler);

		return cloudInfoBean;
	}

}
