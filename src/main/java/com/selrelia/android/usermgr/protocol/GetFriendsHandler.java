/*
 * Parses a friends-list XML response into a GetFriendsBean using SAX callbacks. startDocument
 * creates a fresh bean, and startElement opens a new CoolUser whenever a CoolUser element begins.
 * endElement copies the text in the inherited buffer sb into either the bean or the open user,
 * passing it through StringUtils.deleteSpecialChar, and then empties sb. A finished CoolUser is
 * appended to the bean's user list and its slot is cleared, so the per-user tags must appear
 * inside a CoolUser element.
 */
package com.selrelia.android.usermgr.protocol;

import com.selrelia.android.usermgr.bean.CoolUser;
import com.selrelia.android.usermgr.bean.GetFriendsBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler of GetFriendsList transaction.
 * 
 */
public class GetFriendsHandler extends ParseHandlerEx
{
    /**
     * Result of the current parse; startDocument replaces it, so one handler instance keeps only
     * the latest document's data.
     */
    private GetFriendsBean mBean;
    /**
     * User being filled between a CoolUser start tag and its end tag; it is null outside that
     * span, so a per-user tag there would throw NullPointerException.
     */
    private CoolUser       mUser;

    public void startDocument() throws SAXException
    {
        super.startDocument();
        mBean = new GetFriendsBean();
    }

    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if ("CoolUser".equalsIgnoreCase(qName))
        {
            mUser = new CoolUser();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        super.endElement(uri, localName, qName);
        // The branches are exclusive and match case-sensitively, and each matched branch empties
        // sb so the next element's text starts from an empty buffer.
        if (qName.equals("Header"))
        {
            mBean.setHeader(mHeader);
            sb.setLength(0);
        }
        else if (qName.equals("RtnCode"))
        {
            mBean.setRtnCode(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("UserID"))
        {
            // UserID values go into the bean's own ID list, apart from the users, and this holds
            // even for a UserID nested inside a CoolUser; per-user IDs come from CoolUserID
            // instead. For example, two UserID elements and one CoolUser give mUserIds size 2 and
            // mUsers size 1.
            mBean.mUserIds.add(StringUtils.deleteSpecialChar(sb.toString()));
            sb.setLength(0);
        }
        else if (qName.equals("CoolUser"))
        {
            // Adds the completed user and then clears the slot, so later field tags cannot
            // silently change a user already in the list.
            mBean.mUsers.add(mUser);
            mUser = null;
            sb.setLength(0);
        }
        else if (qName.equals("CoolUserID"))
        {
            mUser.mUserId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("AccountId"))
        {
            mUser.mAccountId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("NickName"))
        {
            mUser.mNickName = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Sex"))
        {
            mUser.mSex = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("Mood"))
        {
            mUser.mMood = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("IconUrl"))
        {
            mUser.mIconUrl = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("SnsID"))
        {
            mUser.mSnsId = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("BindPhoneNum"))
        {
            mUser.mBindPhoneNum = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("BindEmail"))
        {
            mUser.mBindEmail = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("BindSinaAccount"))
        {
            mUser.mBindSinaAccount = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("EmailActive"))
        {
            // EmailActive and PhoneActive fill the binding status fields, and ActivateType fills
            // accountStatus; these tag names differ from the field names.
            mUser.mBindEmailStatus = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("PhoneActive"))
        {
            mUser.mBindPhoneNumStatus = StringUtils
                    .deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("SelfNum"))
        {
            mUser.mSelfNum = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("ActivateType"))
        {
            mUser.accountStatus = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
        else if (qName.equals("SelfEmail"))
        {
            mUser.mSelfEmail = StringUtils.deleteSpecialChar(sb.toString());
            sb.setLength(0);
        }
    }

    /**
     * Returns null if no document has been parsed yet, since mBean is only created in
     * startDocument.
     */
    @Override
    protected GetFriendsBean getParseResult()
    {
        return mBean;
    }
}
