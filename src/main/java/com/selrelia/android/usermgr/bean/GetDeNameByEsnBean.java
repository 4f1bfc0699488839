/*
 * Builds and parses the message that pairs a device ID and a business ID with a device name. A
 * request (type 0x00) carries a header plus DeviceID and BusinessID. A reply (type 0x01) carries
 * RtnCode and DeviceNAME. The body is written for every type, so an unknown type puts the output
 * of a field-less Element inside <Body>. parse hands the text to getParseResult with a new
 * GetDeNameByEsnHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.GetDeNameByEsnHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;

public class GetDeNameByEsnBean extends Message implements Serializable, MessageEx {

	private static final long serialVersionUID = 1L;
	public String mDeviceId;
	public String mBusinessId;
	public String mDeviceName;

	@Override
	public String getMessage(int type) {
		Element element = new Element();

		String header = "";
		if (type == 0x00)
			header = getHeaderStr(type);

		String Body = "";
		try {
			if (type == 0x00) {
				element.addField("DeviceID", mDeviceId);
				element.addField("BusinessID", mBusinessId);
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				// The reply tag is spelled DeviceNAME, with the name part in capitals.
				element.addField("DeviceNAME", mDeviceName);
			}
			Body = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			// An Element error makes the method return null instead of a message.
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		// The one-argument form always uses enCodeGzip.
		return enCodeGzip(content);
	}

	@Override
	public GetDeNameByEsnBean parse(String content) {
		GetDeNameByEsnHandler hadnler = new GetDeNameByEsnHandler();
		return (GetDeNameByEsnBean) getParseResult(content, hadnler);
	}

	@Override
	public GetDeNameByEsnBean parse(String content, int algorithm) {
		GetDeNameByEsnHandler hadnler = new GetDeNameByEsnHandler();
		return (GetDeNameByEsnBean) getParseResult(content, algorithm, hadnler);
	}

	/**
	 * Builds the same body as getMessage(int); an algorithm of 0 selects enCode and any other
	 * value selects enCodeGzip.
	 */
	public String getMessage(int type, int algorithm) {
		Element element = new Element();

		String header = "";
		if (type == 0x00)
			header = getHeaderStr(type);

		String Body = "";
		try {
			if (type == 0x00) {
				element.addField("DeviceID", mDeviceId);
				element.addField("BusinessID", mBusinessId);
			} else if (type == 0x01) {
				element.addField("RtnCode", mRtnCode);
				element.addField("DeviceNAME", mDeviceName);
			}
			Body = "<Body>\n" + element.writeToString() + "</Body>\n";
		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}

		String content = "<Message>\n" + header + Body + "</Message>\n";
		return algorithm == 0 ? enCode(content) : enCodeGzip(content);
	}
}
