/*
 * Builds and parses the message that checks whether users are online. For a type 0 request, every
 * ID in mUserIds becomes a repeated UserID field placed directly in the body after the header. For
 * a type 1 response, the body holds RtnCode followed by one "<Item>" per entry in mResults, each
 * pairing a user ID with its result. The text is wrapped in "<Message>" and encoded, and parse
 * hands incoming text to a new UsersInspectHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UsersInspectHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测用户在是否在线
 *
 */
public class UsersInspectBean extends  Message implements MessageEx ,Serializable{
	
	private static final long serialVersionUID = 3351155552263225954L;

	/**
	 * 用户Id
	 */
	public List<String> mUserIds = new ArrayList<String>();
	
	/**
	 * 结果
	 */
	public List<Result> mResults = new ArrayList<Result>();

	@Override
	public String getMessage(int type) {
		String bodyStr ="";
		String header="";
		Element uL =  new  Element();
		if ( type == 0)
		{
			header = getHeaderStr(type);
		}
		try
		{

			StringBuilder sbItem = new StringBuilder();
			if ( type == 0 )
			{
				for ( String val : mUserIds ) {
					// IDs are not wrapped in Item blocks, so three IDs give three UserID fields in
					// one list.
					uL.addField("UserID", val);
				}
			}else if ( type ==1 )
			{        
				uL.addField("RtnCode", mRtnCode);
				for ( Result item : mResults) {
					Element reItem = new Element();
					reItem.addField("UserID", item.mUserID);
					// String.valueOf turns the result value into text whatever its type.
					reItem.addField("Result", String.valueOf(item.mResult));
					// Response items get no newline around their tags.
					sbItem.append("<Item>" +reItem.writeToString()+"</Item>");
				}
			}
			bodyStr = "<Body>\n" +uL.writeToString()+sbItem.toString()+"</Body>\n";
		}catch(UserMgrException e){
			// Any field failure returns null without printing the error.
			return null;
		}
		String mes = enCodeGzip("<Message>\n" +header+bodyStr+"</Message>\n");
		return mes;

	}

	public String getMessage(int type,int TagGzip) {
		String bodyStr ="";
		String header="";
		Element uL =  new  Element();
		if ( type == 0)
		{
			header = getHeaderStr(type);
		}
		try
		{

			StringBuilder sbItem = new StringBuilder();
			if ( type == 0 )
			{
				for ( String val : mUserIds ) {
					uL.addField("UserID", val);
				}
			}else if ( type ==1 )
			{        
				uL.addField("RtnCode", mRtnCode);
				for ( Result item : mResults) {
					Element reItem = new Element();
					reItem.addField("UserID", item.mUserID);
					reItem.addField("Result", String.valueOf(item.mResult));
					sbItem.append("<Item>" +reItem.writeToString()+"</Item>");
				}
			}
			bodyStr = "<Body>\n" +uL.writeToString()+sbItem.toString()+"</Body>\n";
		}catch(UserMgrException e){
			return null;
		}
		// TagGzip 0 selects enCode; any other value selects enCodeGzip.
		String mes = TagGzip== 0?enCode("<Message>\n" +header+bodyStr+"</Message>\n"):enCodeGzip("<Message>\n" +header+bodyStr+"</Message>\n");
		return mes;

	}

	@Override
	public UsersInspectBean parse(String str) {
		UsersInspectHandler handler =  new UsersInspectHandler();
		return (UsersInspectBean)getParseResult( str,  handler);
	}



	@Override
	public UsersInspectBean parse(String in,int TagGZip) {
		UsersInspectHandler handler =  new UsersInspectHandler();
		return (UsersInspectBean)getParseResult( in,TagGZip,  handler);
	}
}
