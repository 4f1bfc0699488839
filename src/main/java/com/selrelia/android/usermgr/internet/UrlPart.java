/*
 * Holds a URL string. composeUrl assigns nothing, so mUrl stays null until setUrl is called.
 */
package com.selrelia.android.usermgr.internet;

import java.util.Map;

public class UrlPart {

	String mUrl;
	public UrlPart(Map<String, String> params) {
		composeUrl(params);
	}
	
	private void composeUrl(Map<String, String> paramsMap) {
	}
	
	public String getmUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	};

}
