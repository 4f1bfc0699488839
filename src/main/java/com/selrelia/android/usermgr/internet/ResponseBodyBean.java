/*
 * Carries an HTTP result from HttpTransport to HttpRequest: code 0 means status 200, with the
 * reply in msgBody.
 */
package com.selrelia.android.usermgr.internet;

public class ResponseBodyBean {
	
	private String msgBody;
	private int errorCode;
	
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public void setErrCode(int errCode) {
		this.errorCode = errCode;
	}
	public int getErrCode() {
		return errorCode;
	}
	public String getMsgBody() {
		return msgBody;
	}
}
