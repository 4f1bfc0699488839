/*
 * Represents the generic reply that carries only a return code. Both getMessage overloads write a
 * Body holding RtnCode whatever the mode, and parse reads replies back through CommonBeanHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.CommonBeanHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class CommonBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L; // 序列化key

	@Override
	public String getMessage(int mode) {
		Element notify = new Element();

		// Unlike the request-capable beans, no header is ever added, so the output is always
		// Message wrapping only Body.
		String head = "";

		String body = "";
		try {

			// The mode argument is ignored; mRtnCode, inherited from Message, is the only field
			// written.
			notify.addField("RtnCode", mRtnCode);

			body = "<Body>\n" + notify.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		String messageStr = "<Message>\n" + head + body + "</Message>\n";

		return enCodeGzip(messageStr);

	}

	public String getMessage(int mode, int encode) {
		Element notify = new Element();

		String head = "";

		String body = "";
		try {

			notify.addField("RtnCode", mRtnCode);

			body = "<Body>\n" + notify.writeToString() + "</Body>\n";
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
	public CommonBean parse(String messageXml) {

		CommonBeanHandler handler = new CommonBeanHandler();

		// The parsed object is whatever CommonBeanHandler builds, cast to CommonBean.
		CommonBean registerBean = (CommonBean) getParseResult(messageXml,
				handler);

		return registerBean;
	}

	@Override
	public CommonBean parse(String messageXml, int gzip) {
		CommonBeanHandler handler = new CommonBeanHandler();

		CommonBean registerBean = (CommonBean) getParseResult(messageXml, gzip,
				handler);

		return registerBean;
	}

}
