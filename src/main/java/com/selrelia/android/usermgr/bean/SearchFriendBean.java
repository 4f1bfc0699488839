/*
 * Builds and parses the friend-search request and reply as XML. A request sends the searching
 * user's ID and the search type under the header from Message. A reply sends RtnCode and then a
 * nested CoolUser element built from mUser. Parsing delegates to a new SearchFriendHandler. The
 * two getMessage forms build the same body and differ only in the choice of encoder.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.SearchFriendHandler;

import java.io.Serializable;

/**
 * 进行好友搜索的请求包和返回包的实体类
 */
public class SearchFriendBean extends Message implements MessageEx, Serializable{

    private static final long serialVersionUID = 1L;
    
    /** 发起应用者的用户ID */
    public String mUserId;
    /** 好友搜索类型 */
	public String mSearchType;
	/** 找到的好友，只在响应包中使用 */
	public CoolUser mUser;
	
    
    /**
     * Always uses enCodeGzip, so it matches getMessage(type, 1).
     */
    @Override
    public String getMessage(int type) {
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            // The buffer holds the nested CoolUser block. It stays empty for type 0, so a request
            // body contains only the flat fields.
            StringBuffer sb = new StringBuffer();
            if (type == 0) {
                e.addField("UserID",mUserId);
                e.addField("SearchType",mSearchType);
                
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
                
                Element e2 = new Element();
                // Type 1 requires mUser to be set. A null mUser throws NullPointerException here,
                // which the UserMgrException catch does not handle.
                e2.addField("CoolUserID", mUser.mUserId);
                e2.addField("NickName", mUser.mNickName);
                e2.addField("Mood", mUser.mMood);
                e2.addField("IconUrl", mUser.mIconUrl);
                sb.append("<CoolUser>" + e2.writeToString() + "</CoolUser>");

            }
            // Flat fields come first and the CoolUser block follows. For a reply the Body holds
            // RtnCode and then the CoolUser element with its four child fields.
            bodyStr = "<Body>\n" + e.writeToString() + sb.toString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        
        return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
    }
    
    public String getMessage(int type, int zip) {
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            StringBuffer sb = new StringBuffer();
            if (type == 0) {
                e.addField("UserID",mUserId);
                e.addField("SearchType",mSearchType);
              
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
            
                Element e2 = new Element();
                e2.addField("CoolUserID", mUser.mUserId);
                e2.addField("NickName", mUser.mNickName);
                e2.addField("Mood", mUser.mMood);
                e2.addField("IconUrl", mUser.mIconUrl);
                sb.append("<CoolUser>" + e2.writeToString() + "</CoolUser>");
            }
            bodyStr = "<Body>\n" + e.writeToString() + sb.toString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // A UserMgrException from either Element is printed and the method returns null.
            ex.printStackTrace();
            return null;
        }

        // zip == 0 selects enCode; any other value selects enCodeGzip.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }

    }

    @Override
    public SearchFriendBean parse(String xml) {
    	// Each parse gets its own handler, and the result is cast to SearchFriendBean.
    	SearchFriendHandler handler = new SearchFriendHandler();
        return (SearchFriendBean)getParseResult(xml, handler);
    }

    @Override
    public SearchFriendBean parse(String xml, int fromType) {
    	SearchFriendHandler handler = new SearchFriendHandler();
        return (SearchFriendBean)getParseResult(xml, fromType, handler);
    }   
}
