/*
 * Sends a score change for the user and returns the resulting totals through
 * changeUserScoreInfoListener. The caller sets mType, mBusinessID and mScoreWay before open and
 * passes header fields as obj. On server code 0, the current score, added score and task title
 * from the reply are copied into this object's fields and also handed to the listener; every other
 * outcome gives the listener three empty strings. Failures do not clear those fields, so they keep
 * the values of the last successful call.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.ScoreProcessBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.HashMap;

public class ChangeUserScoreInfoOperate extends NetOperate {

    public String mType; // 积分处理方式
    public String mBusinessID; // 业务唯一号
    public String mScoreWay;// 积分增减
    public String mCurrentScore; //总积分
    public String mAddScore; //增加积分
    public String mTitle; //增加积分任务标题
    
    @Override
    public void open(Context context, Object obj, UserMgringListener listener) {
        
        // A null header map is reported as 1131 before any request is built.
        if (obj == null) {
            listener.changeUserScoreInfoListener(new UserMgrException(1131, "1151"),
                    "", "", "");
            return;
        }
        HashMap<String, Object> headMap = (HashMap<String, Object>) obj;
        Header header = ProtocolUtils.getHeader(context, headMap);
        // Only type, business ID and score direction are sent; the three result fields are not
        // copied into the request.
        ScoreProcessBean score = new ScoreProcessBean();
        score.mBusinessID = mBusinessID;
        score.mType = mType;
        score.mScoreWay = mScoreWay;
        score.setHeader(header);
        
        try { 
            Request req = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, score));
            String response = req.open();
            // An empty reply, an unparsable reply and an empty return code all report 1131 with
            // detail "1151" and empty strings.
            if (TextUtils.isEmpty(response)) {
                if (listener != null) {
                    listener.changeUserScoreInfoListener(new UserMgrException(1131, "1151"),
                            "", "", "");
                }
            } else {
                ScoreProcessBean responseBean = Message.getInstance().getResponse(response, ScoreProcessBean.class);
                if (responseBean == null){
                    if (listener != null) {
                        listener.changeUserScoreInfoListener(new UserMgrException(1131, "1151"),
                                "", "", "");
                    }
                }else{
                    String rtnCode = responseBean.getRtnCode();
                    if (TextUtils.isEmpty(rtnCode)) {
                        listener.changeUserScoreInfoListener(new UserMgrException(1131, "1151"),
                                "", "", "");
                    } else {
                        int code = Integer.valueOf(rtnCode);
                        // Only code 0 carries score data; for example rtnCode "0" with a current
                        // score of "120" reaches the listener as code 0, "120", the added score
                        // and the title.
                        if (code == 0) {
                            mCurrentScore = responseBean.mCurrentScore;
                            mAddScore = responseBean.mAddScore;
                            mTitle = responseBean.mTitle;
                            listener.changeUserScoreInfoListener(new UserMgrException(Integer.parseInt(rtnCode), rtnCode),mCurrentScore,mAddScore,mTitle);
                        } else {
                            // Non-zero server codes keep their value but carry no score data.
                            listener.changeUserScoreInfoListener(new UserMgrException(Integer.parseInt(rtnCode), rtnCode),"", "", "");
                        }
                    }
                }
            }
        } catch (UserMgrException e) {
            // A request failure is reported as 1130, unlike the 1131 used for missing or unusable
            // replies.
            if (listener != null) {
                listener.changeUserScoreInfoListener(new UserMgrException(1130, "1151"),
                        "", "", "");
            }
        }
    }

}
