/*
 * Installs a TLS socket factory built with the platform's default key and trust managers as the
 * default for every later HttpsURLConnection in the process; failures are only logged.
 */
package com.selrelia.android.usermgr.internet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.selrelia.android.usermgr.utils.LogUtils;

/**
 * https 连接的SSL环境: 使用系统默认的信任库
 */
public class UserMgrSSLContext {

	public void initHttps() {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Passing null for the managers and the random source makes init use the platform
			// defaults.
			sslContext.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			LogUtils.e("UserMgrSSLContext", "initHttps error: " + e.getMessage());
		}
	}
}
