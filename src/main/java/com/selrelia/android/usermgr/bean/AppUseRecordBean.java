/*
 * Builds the XML for the app-use-record exchange and parses replies back into this bean. Action 0
 * gives a request with a header and the user ID. Action 1 gives a reply with the inherited return
 * code, followed by one Status block per entry in mApps. Parsing goes through a fresh
 * AppUseRecordHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.AppUseRecordHandler;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 第三方应用获取应用的使用记录接口 
 */
public class AppUseRecordBean extends Message implements MessageEx,Serializable {
	private static final long serialVersionUID = 1L;
	public String mUserId; // 用户ID
	public ArrayList<App> mApps; // App列表
	public AppUseRecordBean() {
		// The list is created here so the action-1 loop can iterate without a null check. An empty
		// list gives a Body with no Status blocks.
		mApps = new ArrayList<App>();
	}
	@Override
	public String getMessage(int action){
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		// Only requests (action 0) get a header. For action 1 or any other value, headerStr stays
		// empty.
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			StringBuffer sb = new StringBuffer();
			if (action == 0){
				body.addField("UserID", mUserId);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
				for (App app : mApps){
					Element apps = new Element();
					apps.addField("AppName", app.mAppName);
					apps.addField("IconUrl", app.mIconUrl);
					apps.addField("Description", app.mDescription);
					apps.addField("Version", app.mVersion);
					apps.addField("Time", app.mTime);
					// Each app is serialized on its own and wrapped in Status tags. The blocks are
					// appended after the RtnCode field, inside Body.
					sb.append("<Status>"+apps.writeToString()+"</Status>");
				}
			}
			bodyStr = "<Body>\n" + body.writeToString() + sb.toString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		return enCodeGzip(reqXml);
	}
	public String getMessage(int action, int enCodeType) {
		Element body = null;
		String headerStr = "";
		String bodyStr = "";
		if (action == 0){
			headerStr = getHeaderStr(action);
		}
		try{
			body = new Element();
			StringBuffer sb = new StringBuffer();
			if (action == 0){
				body.addField("UserID", mUserId);
			} else if (action == 1){
				body.addField("RtnCode", mRtnCode);
				for (App app : mApps){
					Element apps = new Element();
					apps.addField("AppName", app.mAppName);
					apps.addField("IconUrl", app.mIconUrl);
					apps.addField("Description", app.mDescription);
					apps.addField("Version", app.mVersion);
					apps.addField("Time", app.mTime);
					sb.append("<Status>"+apps.writeToString()+"</Status>");
				}
			}
			bodyStr = "<Body>\n" + body.writeToString() + sb.toString() + "</Body>\n";
		}catch (UserMgrException e){
			e.printStackTrace();
			return null;
		}
		String reqXml = "<Message>\n" +headerStr+bodyStr+ "</Message>\n";
		// A value of 0 picks enCode. Any other value, such as 1, picks enCodeGzip, which the
		// one-argument overload always uses.
		if(enCodeType==0){
			return enCode(reqXml);
		}else {
			return enCodeGzip(reqXml);
		}
	}
	@Override
	public AppUseRecordBean parse(String responseXml){
		AppUseRecordHandler parser = new AppUseRecordHandler();
		// Each call makes its own handler and casts the result of getParseResult to this class.
		return (AppUseRecordBean)getParseResult(responseXml, parser);
	}
	@Override
	public AppUseRecordBean parse(String responseXml, int deCodeType) {
		AppUseRecordHandler parser = new AppUseRecordHandler();
		return (AppUseRecordBean)getParseResult(responseXml, deCodeType, parser);
	}
}
