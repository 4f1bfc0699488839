/*
 * Builds and parses the message for a user's base information. A type 0 message carries the header
 * and then only a UserID field. A type 1 message carries RtnCode and Password, then the fragment
 * from mUser.toXml() when mUser is set, then one <Item> block for each entry in thirdParties, all
 * inside one <Body>. Any other type yields only "<Message>\n</Message>\n", with no header and no
 * Body tags. getMessage(int) always uses enCodeGzip, getMessage(int, int) chooses the encoding by
 * isAsync, and both parse overloads delegate to getParseResult with a UserBaseInfoHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.UserBaseInfoHandler;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBaseInfoBean extends Message implements Serializable, MessageEx {
    private static final long serialVersionUID = 1L;

    /**
     * Full profile appended in a type 1 message; when it is null, only RtnCode and Password are
     * written.
     */
    public User mUser;

    public String mUserId;

    /**
     * Sent as the Password field of a type 1 message exactly as stored; this class applies no
     * hashing to it.
     */
    public String password;

    /**
     * Third-party account bindings: each entry becomes one <Item> in a type 1 body, and an empty
     * list adds no items.
     */
    public ArrayList<ThirdParty> thirdParties = new ArrayList<ThirdParty>();

    @Override
    public String getMessage(int type) {
        Element element = new Element();
        StringBuffer bodyStr = new StringBuffer();
        // Holds the caught exception only so it can be printed before the method returns null.
        UserMgrException exception;
        String headerStr = "";
        if (type == 0) {
            headerStr = getHeaderStr(type);
        }
        if (type == 0) {
            try {
                bodyStr.setLength(0);
                element.addField("UserID", mUserId);
                // This type 0 body is written without newlines, unlike the "<Body>\n" form used by
                // the other beans in this package.
                bodyStr.append("<Body>" + element.writeToString() + "</Body>");
            } catch (UserMgrException e) {
                exception = e;
                exception.printStackTrace();
                return null;
            }
            
        } else if (type == 1) {
            try {
                bodyStr.setLength(0);
                bodyStr.append("<Body>");
                element.addField("RtnCode", mRtnCode);
                element.addField("Password", password);
                String body;
                // When mUser is set, its <User> fragment follows the RtnCode and Password fields.
                // User.toXml catches its own UserMgrException, so a failure inside it never
                // reaches the catch below.
                if (mUser != null){
                    body = element.writeToString() + mUser.toXml();
                }else{
                    body = element.writeToString();
                }
                bodyStr.append(body);
                if (thirdParties != null) {
                    // For example, two entries give "<Body>", the RtnCode and Password fields, the
                    // user fragment, then "<Item>…</Item><Item>…</Item></Body>". Each item gets
                    // its own Element, so fields from one item do not carry into the next.
                    for (ThirdParty item : thirdParties) {
                        Element elmItems = new Element();
                        elmItems.addField("ThirdPartyType", item.mThirdPartyType);
                        elmItems.addField("ThirdPartyUserName", item.mThirdPartyUserName);
                        elmItems.addField("ThirdPartyID", item.mThirdPartyID);
                        elmItems.addField("ThirdPartyPassword", item.mThirdPatryPassword);
                        bodyStr.append("<Item>" + elmItems.writeToString() + "</Item>");
                    }
                }
                bodyStr.append("</Body>");
            } catch (UserMgrException e) {
                exception = e;
                exception.printStackTrace();
                // A failure anywhere, including in a third-party item, discards the partly built
                // buffer and returns null.
                return null;
            }
        }
        // headerStr is empty for type 1, so a response begins directly with <Body>.
        return enCodeGzip("<Message>\n" + headerStr + bodyStr.toString() + "</Message>\n");
    }

    /**
     * Builds the same bodies as getMessage(int); isAsync 0 selects enCode and any other value
     * selects enCodeGzip.
     */
    public String getMessage(int type ,int isAsync) {
        Element element = new Element();
        StringBuffer bodyStr = new StringBuffer();
        UserMgrException exception;
        String headerStr = "";
        if (type == 0) {
            headerStr = getHeaderStr(type);
        }
        if (type == 0) {
            try {
                bodyStr.setLength(0);
                element.addField("UserID", mUserId);
                String body = "<Body>" + element.writeToString() + "</Body>";
                bodyStr.append(body);
            } catch (UserMgrException e) {
                exception = e;
                exception.printStackTrace();
                return null;
            }
        } else if (type == 1) {
            try {
                bodyStr.setLength(0);
                bodyStr.append("<Body>");
                element.addField("RtnCode", mRtnCode);
                element.addField("Password", password);
                String body;
                if (mUser != null)
                    body = element.writeToString() + mUser.toXml();
                else
                    body = element.writeToString();
                bodyStr.append(body);
                if (thirdParties != null) {
                    for (ThirdParty item : thirdParties) {
                        Element elmItems = new Element();
                        elmItems.addField("ThirdPartyType", item.mThirdPartyType);
                        elmItems.addField("ThirdPartyUserName", item.mThirdPartyUserName);
                        elmItems.addField("ThirdPartyID", item.mThirdPartyID);
                        elmItems.addField("ThirdPartyPassword", item.mThirdPatryPassword);
                        bodyStr.append("<Item>" + elmItems.writeToString() + "</Item>");
                    }
                }
                bodyStr.append("</Body>");
            } catch (UserMgrException e) {
                exception = e;
                exception.printStackTrace();
                return null;
            }
        }

        String result;
        if (isAsync == 0) {
            result = enCode("<Message>\n" + headerStr + bodyStr.toString() + "</Message>\n");
        } else {
            result = enCodeGzip("<Message>\n" + headerStr + bodyStr.toString() + "</Message>\n");
        }
        return result;

    }

    @Override
    public UserBaseInfoBean parse(String strXml) {
        UserBaseInfoHandler handler = new UserBaseInfoHandler();
        return (UserBaseInfoBean) getParseResult(strXml, handler);
    }

    @Override
    public UserBaseInfoBean parse(String strXml, int isGzip) {
        UserBaseInfoHandler handler = new UserBaseInfoHandler();
        // isGzip is passed straight to getParseResult; this class does not check its value.
        return (UserBaseInfoBean) getParseResult(strXml, isGzip, handler);
    }

}
