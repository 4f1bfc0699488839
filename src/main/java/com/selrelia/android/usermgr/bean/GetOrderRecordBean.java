/*
 * Holds a user id and an initially empty list of Function entries for an order-record query.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.protocol.Message;
import java.util.ArrayList;

/**
 * 查询订购记录
 */
public class GetOrderRecordBean extends Message {
	public String mUserId;
	public ArrayList<Function> mFunctions = new ArrayList<Function>();
}
