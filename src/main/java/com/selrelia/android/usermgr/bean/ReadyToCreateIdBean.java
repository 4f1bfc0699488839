/*
 * Builds and parses a message carrying a list of accounts with their types, plus their user IDs in
 * version 1. Both versions build a <data> list with one <Item> per CreateIdItem in items. Version
 * 0 writes Account and Type for each item after the header. Version 1 adds each item's UserID and
 * places mRtnCode before the list, with no header. The result is wrapped in <Body> and <Message>
 * and encoded, and parse hands the XML to a new ReadToCreateIdHandler through getParseResult.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ReadToCreateIdHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class ReadyToCreateIdBean extends Message implements Serializable,
		MessageEx {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Every entry becomes one <Item>, in list order.
	 */
	public ArrayList<CreateIdItem> items = new ArrayList<CreateIdItem>();

	/**
	 * The cast requires getParseResult to return a ReadyToCreateIdBean for this handler.
	 */
	@Override
	public ReadyToCreateIdBean parse(String xml) {
		ReadToCreateIdHandler handler = new ReadToCreateIdHandler();
		return (ReadyToCreateIdBean) getParseResult(xml, handler);
	}

	@Override
	public ReadyToCreateIdBean parse(String xml, int version) {
		ReadToCreateIdHandler handler = new ReadToCreateIdHandler();
		return (ReadyToCreateIdBean) getParseResult(xml, version, handler);
	}

	/**
	 * Always gzip-encodes the result. Returns null if Element throws UserMgrException.
	 */
	@Override
	public String getMessage(int version) {
		Element element = new Element();
		String msg = null;
		String headerStr = "";
		String body = "";

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			// The list opens without a newline, while each item and the closing tag end with one.
			// Two items give <data><Item>..</Item>\n<Item>..</Item>\n</data>\n.
			body = "<data>";
			if (version == 0) {
				for (int i = 0 ; i < items.size() ; i ++ ) {
					CreateIdItem item = items.get(i);
					Element elementTemp = new Element();
					elementTemp.addField("Account", item.mAccount);
					elementTemp.addField("Type", item.mType);
					body += "<Item>" +elementTemp.writeToString() +"</Item>\n";
				}
			} else if (version == 1) {
				// RtnCode goes into the outer element, which is written before <data>. In version
				// 0 no fields are added to that element.
				element.addField("RtnCode", mRtnCode);
				for (int i = 0 ; i < items.size() ; i ++ ) {
					CreateIdItem item = items.get(i);
					Element elementTemp = new Element();
					elementTemp.addField("Account", item.mAccount);
					elementTemp.addField("Type", item.mType);
					elementTemp.addField("UserID", item.mUserId);
					body += "<Item>" +elementTemp.writeToString() +"</Item>\n";
				}
			}
			
			body += "</data>\n";
			body = "<Body>\n" + element.writeToString() + body + "</Body>\n";
			msg = headerStr + body;
			msg = (new StringBuilder("<Message>\n")).append(msg)
					.append("</Message>\n").toString();

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
		return enCodeGzip(msg);
	}

	/**
	 * Builds the same string as getMessage(int). iszip 0 selects enCode and any other value
	 * selects enCodeGzip.
	 */
	public String getMessage(int version,int iszip) {
		Element element = new Element();
		String msg = null;
		String headerStr = "";
		String body = "";

		if (version == 0) {
			headerStr = getHeaderStr(version);
		}

		try {
			body = "<data>";
			if (version == 0) {
				for (int i = 0 ; i < items.size() ; i ++ ) {
					CreateIdItem item = items.get(i);
					Element elementTemp = new Element();
					elementTemp.addField("Account", item.mAccount);
					elementTemp.addField("Type", item.mType);
					body += "<Item>" +elementTemp.writeToString() +"</Item>\n";
				}
			} else if (version == 1) {
				element.addField("RtnCode", mRtnCode);
				for (int i = 0 ; i < items.size() ; i ++ ) {
					CreateIdItem item = items.get(i);
					Element elementTemp = new Element();
					elementTemp.addField("Account", item.mAccount);
					elementTemp.addField("Type", item.mType);
					elementTemp.addField("UserID", item.mUserId);
					body += "<Item>" +elementTemp.writeToString() +"</Item>\n";
				}
			}
			
			body += "</data>\n";
			body = "<Body>\n" + element.writeToString() + body + "</Body>\n";
			msg = headerStr + body;
			msg = (new StringBuilder("<Message>\n")).append(msg)
					.append("</Message>\n").toString();

		} catch (UserMgrException e) {
			e.printStackTrace();
			return null;
		}
        if(iszip==0){
            return enCode(msg);
        }else {
            return enCodeGzip(msg);
        }
	}
}
