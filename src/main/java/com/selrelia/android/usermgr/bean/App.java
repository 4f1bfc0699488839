/*
 * Plain holder of text fields describing one app, with no behaviour.
 */
package com.selrelia.android.usermgr.bean;

public class App {

	public String	mAppName;
	public String	mVersion;
	public String	mIconUrl;
	public String	mTime;
	public String	mDescription;
}
