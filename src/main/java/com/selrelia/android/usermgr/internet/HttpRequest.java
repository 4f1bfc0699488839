/*
 * Turns one POST through HttpTransport into a body string or a UserMgrException. The constructor
 * builds a fresh transport with the URL and body, and open() sends it and maps the returned status
 * code.
 */
package com.selrelia.android.usermgr.internet;

import android.content.Context;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.utils.LogUtils;

public class HttpRequest extends Request {

	private Transport mTransport;
	
	private Context mContext;
	
	public static Request newInstance(Context context, String url, Object messageBody) throws UserMgrException {
		return new HttpRequest(context, url, messageBody);
	}
	
	HttpRequest(Context context, String url, Object messageBody) throws UserMgrException {
		this.mTransport = new HttpTransport(context, "UserMgr");
		this.mTransport.setUrl(url);
		this.mTransport.setMessageBody((String) messageBody);
		mContext = context;
	}
	
	@Override
	public void close() throws UserMgrException {
	}

	@Override
	public String open() throws UserMgrException {
		String message=null;
		// HttpTransport returns a null bean when the URL or context is unset or an IOException
		// occurred; open() then returns null instead of throwing.
		ResponseBodyBean responseBodyBean = mTransport.open();
		if(responseBodyBean != null){
			LogUtils.e("HttpRequest", "responseBodyBean.getErrCode() = " +  responseBodyBean.getErrCode());
			LogUtils.e("HttpRequest", "responseBodyBean.getMsgBody() = " +  responseBodyBean.getMsgBody());
			// 0 means HTTP 200 with the body read. 408 becomes an exception of type 408 and any
			// other code one of type 1151, both with the message "1151".
			switch (responseBodyBean.getErrCode()) {
			case 0:
				message = responseBodyBean.getMsgBody();
				break;
			case 408:
				throw new UserMgrException(408,String.valueOf(1151));
			default:
				throw new UserMgrException(1151,String.valueOf(1151));
			}
		}else{
			LogUtils.e("HttpRequest", "responseBodyBean = " +  null);
		}
		return message;
	}

}
