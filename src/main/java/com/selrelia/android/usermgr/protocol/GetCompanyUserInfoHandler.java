/*
 * Parses a company user list reply into a GetCompanyUserInfoBean. Request fields such as Cid,
 * TimeMark, Type and Count go onto the bean, and each UserInfo element becomes a UserInfoBean
 * appended to mUsers. startElement opens a fresh UserInfoBean on a UserInfo tag, endElement stores
 * each child's cleaned text from sb in it and resets sb, and the closing UserInfo tag adds it to
 * the list. Numeric fields are parsed with Long.parseLong or Integer.parseInt, so non-numeric or
 * empty text throws NumberFormatException and stops the parse.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.GetCompanyUserInfoBean;
import com.selrelia.android.usermgr.bean.UserInfoBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 公司用户列表返回
 */
public class GetCompanyUserInfoHandler extends ParseHandlerEx{

	/**
	 * Created in startDocument and returned by getParseResult.
	 */
	private GetCompanyUserInfoBean mBean;
	/**
	 * The UserInfoBean being filled; it is null outside a UserInfo element, so per-user tags must
	 * appear inside one.
	 */
	private UserInfoBean infoBean;
	
	@Override
	protected GetCompanyUserInfoBean getParseResult() {
		return mBean;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		mBean = new GetCompanyUserInfoBean();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	        throws SAXException {
		super.startElement(uri, localName, qName, attributes);
	    
		if ("UserInfo".equalsIgnoreCase(qName)) {
            infoBean = new UserInfoBean();
        } 
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		// Header stores the inherited mHeader; every other branch reads sb and then clears it.
		if (qName.equals("Header")) {
			mBean.setHeader(mHeader);
		} else if (qName.equals("RtnCode")) {
			mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("Cid")) {
			mBean.mCid = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("TimeMark")) {
			// The cleaned text must be a decimal long; a value outside the long range also throws
			// NumberFormatException.
			mBean.mTimeMark = Long.parseLong(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("Type")) {
			mBean.mType = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("Count")) {
			// Count must parse as an int, so a value above 2147483647 throws just as non-digits
			// do.
			mBean.mCount = Integer.parseInt(StringUtils.deleteSpecialChar(sb.toString()));
			sb.setLength(0);
		} else if (qName.equals("Search")) {
			mBean.mSearch = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("GetIsBind")) {
			mBean.mGetIsBind = StringUtils.deleteSpecialChar(sb.toString());
			sb.setLength(0);
		} else if (qName.equals("BindEmail")) {
            // From BindEmail to Status, each branch writes to infoBean and so depends on an open
            // UserInfo.
            infoBean.bindEmail = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("DepartMent")) {
            infoBean.departMent = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Email")) {
            infoBean.email = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("IsBind")) {
            infoBean.isBind = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("JobNum")) {
            infoBean.jobNum = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Name")) {
            infoBean.name = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("PhoneNum")) {
            infoBean.phoneNum = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Time")) {
            infoBean.time = Long.parseLong(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("ID")) {
            // ID is parsed to a long, while UserID stays a string in uid.
            infoBean.ID = Long.parseLong(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        } else if (qName.equals("UserID")) {
            infoBean.uid = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equals("Status")) {
            // The Status element fills the field named type.
            infoBean.type = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        } else if (qName.equalsIgnoreCase("UserInfo")) {
            mBean.mUsers.add(infoBean);
            infoBean = null;
            sb.setLength(0);
        } 
	}

}
