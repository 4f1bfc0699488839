/*
 * Plain holder pairing a label's id with its name.
 */
package com.selrelia.android.usermgr.bean;

public class LabelItem {
	
	public String labelId;
	public String labelName;

}
