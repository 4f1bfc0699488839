/*
 * Plain holder that pairs one user ID and one device type with a list of session strings.
 */
package com.selrelia.android.usermgr.bean;

import java.util.ArrayList;

public class Item {

    /** 用户id */
    public String mUserID;
    /** 设备类型 */
    public String mDeviceType;
    /** Session列表 */
    public ArrayList<String> mSessions = new ArrayList<String>();
}
