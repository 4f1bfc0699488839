/*
 * Contract for messages that build request text and parse a reply body into a Message.
 */
package com.selrelia.android.usermgr.protocol;

public interface MessageEx {
	//对报文进行组包操作
	public abstract String  getMessage(int type);
	//对报文进行解析操作
	public <T extends Message> T parse(String body,int type);
	//对报文进行解析操作
	public <T extends Message> T parse(String body);
}
