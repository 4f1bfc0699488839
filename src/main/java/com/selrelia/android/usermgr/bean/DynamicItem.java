/*
 * Plain holder pairing a function ID with a business ID.
 */
package com.selrelia.android.usermgr.bean;

public class DynamicItem {
	public String mFunctionId ;//功能ID
	public String mBusinessId;//业务ID
}
