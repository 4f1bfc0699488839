/*
 * Holds a user id and a device id for a session lookup, and an initially empty list for the
 * session strings found.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.protocol.Message;
import java.util.ArrayList;

/**
 * 按设备查询会话
 */
public class GetSessionByDeviceIdBean extends Message {
	public String mUserId;
	public String mDeviceId;
	public ArrayList<String> mSessions = new ArrayList<String>();
}
