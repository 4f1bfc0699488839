/*
 * Builds and parses XML messages for experience-score processing. The request and the reply use
 * different field sets. A request sends the business ID, type and score way under the header from
 * Message. A reply sends the return code with the score change, the current score and a title.
 * Parsing runs the XML through a new ScoreProcessHandler.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;
import com.selrelia.android.usermgr.protocol.ScoreProcessHandler;

import java.io.Serializable;

/**
 * 经验积分处理的请求包和返回包的实体类
 */
public class ScoreProcessBean extends Message implements Serializable, MessageEx {

    private static final long serialVersionUID = 1L;
    
    public String mBusinessID;
    /**
     * 类型
     */
    public String mType;
    /**
     * 积分方式
     */
    public String mScoreWay;
    /**
     * 本次变动的积分
     */
    public String mAddScore;
    /**
     * 当前积分
     */
    public String mCurrentScore;
    /**
     * 标题
     */
    public String mTitle;
    
    
    /**
     * Always encodes with enCodeGzip, the same as getMessage(type, 1). Only type 0 gets a header.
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

            // The score way is written under the short tag sw, which the receiving side must
            // expect.
            if (type == 0) {
            	e.addField("BusinessID",mBusinessID);
            	e.addField("Type", mType);
            	e.addField("sw", mScoreWay);
            } else if (type == 1) {
                // Unlike most replies, this one carries data beyond RtnCode. mCurrentScore goes
                // out under the short tag cs, and all values are strings, such as an AddScore of
                // "5".
                e.addField("RtnCode", mRtnCode);
                e.addField("AddScore", mAddScore);
                e.addField("cs", mCurrentScore);
                e.addField("Title", mTitle);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            // Any UserMgrException while building the body is printed, and null is returned
            // instead of an encoded message.
            ex.printStackTrace();
            return null;
        }
        
        return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
    }

    /**
     * 根据类型获取对应的XML包
     * @param type
     * <p>type = 0    请求包
     * <p>type = 1    应答包
     * @param zip <p>zip = 0 不使用gzip</p> <p>其他值 gzip</p>
     */
    public String getMessage(int type, int zip) {
        Element e = new Element();
        String headerStr = "";
        if (type == 0) {
            headerStr = this.getHeaderStr(type);
        }
        String bodyStr = null;
        try {

            if (type == 0) {
            	e.addField("BusinessID",mBusinessID);
            	e.addField("Type", mType);
            	e.addField("sw", mScoreWay);
            } else if (type == 1) {
                e.addField("RtnCode", mRtnCode);
                e.addField("AddScore", mAddScore);
                e.addField("cs", mCurrentScore);
                e.addField("Title", mTitle);
            }
            bodyStr = "<Body>\n" + e.writeToString() + "</Body>\n";
        } catch(UserMgrException ex) {
            ex.printStackTrace();
            return null;
        }
        
        // Only zip == 0 takes the enCode branch; any other value, including negative numbers,
        // takes enCodeGzip.
        if (zip == 0) {
            return enCode("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        
        } else {
            return enCodeGzip("<Message>\n" + headerStr + bodyStr + "</Message>\n");
        }
    }

    @Override
    public ScoreProcessBean parse(String xml) {
        // A new ScoreProcessHandler is created for each call. The result is cast to
        // ScoreProcessBean.
        ScoreProcessHandler handler = new ScoreProcessHandler();
        return (ScoreProcessBean)getParseResult(xml, handler);
    }

    @Override
    public ScoreProcessBean parse(String xml, int fromType) {
        ScoreProcessHandler handler = new ScoreProcessHandler();
        return (ScoreProcessBean)getParseResult(xml, fromType, handler);
    }   
}
