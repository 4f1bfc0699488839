/*
 * Holds the user ids to look up and an initially empty list for the AccountItem entries returned
 * for them.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.protocol.Message;
import java.util.ArrayList;

/**
 * 按用户ID查询账号
 */
public class GetUserAccountByUserIdBean extends Message {
	public ArrayList<String> mUserIds = new ArrayList<String>();
	public ArrayList<AccountItem> mAccountItems = new ArrayList<AccountItem>();
}
