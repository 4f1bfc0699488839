/*
 * Holds one property name with its value as two plain strings.
 */
package com.selrelia.android.usermgr.bean;

public class PropertyItem {
	public String mPropertyName;
	public String mPropertyValue;
}
