/*
 * Parses a reply about altering company user records into an AlterCompanyUserInfoBean, collecting
 * one UserInfoBean per UserInfo element. startElement opens a new UserInfoBean when a UserInfo tag
 * begins. endElement fills its fields from the child tags and appends it to mBean.mUsers when
 * UserInfo closes. Top-level tags such as RtnCode, DeleteID and AlterType go straight onto mBean.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.AlterCompanyUserInfoBean;
import com.selrelia.android.usermgr.bean.UserInfoBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AlterCompanyUserInfoHandler extends ParseHandlerEx {
	
	private AlterCompanyUserInfoBean mBean;
	
	/**
	 * The record being built: set by startElement on UserInfo and reset to null once it is added,
	 * so JobNum, Name and the other child tags are only valid inside a UserInfo element.
	 */
	private UserInfoBean infoBean;
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new AlterCompanyUserInfoBean();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes)
					throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// This match ignores case, while endElement compares "UserInfo" exactly.
			if ("UserInfo".equalsIgnoreCase(qName))//当匹配到UserInfo时，新建UserInfoBean
			{
				infoBean = new UserInfoBean();
			}
			
		}	
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(qName.equals("Header")) {
			mBean.setHeader(mHeader);
			sb.setLength(0);
		} else if(qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if(qName.equals("DeleteID")) {
			mBean.mDeleteID = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("AlterType")) {
			mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}  else if(qName.equals("JobNum")) {
			infoBean.jobNum = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("Name")) {
			infoBean.name = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}  else if(qName.equals("PhoneNum")) {
			infoBean.phoneNum = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}  else if(qName.equals("Email")) {
			infoBean.email = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if(qName.equals("DepartMent")) {
			infoBean.departMent = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}  else if(qName.equals("Type")) {
			infoBean.type = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		}  else if(qName.equals("ID")) {
			// ID goes through Long.parseLong, so an empty or non-numeric value throws
			// NumberFormatException out of the parse.
			infoBean.ID = Long.parseLong(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("UserInfo")) {
			mBean.mUsers.add(infoBean);
			infoBean = null;
			sb.setLength(0);
		}
		
	}
	@Override
	protected AlterCompanyUserInfoBean getParseResult() {
		
		return mBean;
	}

}
