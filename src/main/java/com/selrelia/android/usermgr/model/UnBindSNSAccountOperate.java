/*
 * Unbinds a third-party (SNS) account from the logged-in user and keeps the locally cached SNS
 * list in step. open sends a fixed-protocol request and reports through bindSNSAccountListener. On
 * success it loads the cached list with getLocalList, drops entries whose id matches the unbound
 * one, and writes the rest back with setBindList. Those two methods share one XML format, an sns
 * element holding item elements, and Base64-encode passwords only while they sit in the cache.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.selrelia.android.usermgr.bean.RelateSNSAccountBean;
import com.selrelia.android.usermgr.client.bean.ILoginUserInfo;
import com.selrelia.android.usermgr.client.bean.IUserThirdInfo;
import com.selrelia.android.usermgr.code.Base64;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.LoginInfo;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;
import com.selrelia.android.usermgr.utils.SystemUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnBindSNSAccountOperate extends NetOperate {

    @Override
    public void open(Context context, Object param, UserMgringListener listener) {
        Map mParam = (Map)param;
        // Without login info the user id stays "" and the session is null, so the request carries
        // an empty user.
        String mUserId = "";
        LoginInfo mLoginInfo = SharedPreferencesUtils.getLoginInfo(context);
        if(null != mLoginInfo ){
            mUserId = mLoginInfo.mUserServerId;
        }

        String type = (String)mParam.get("ThirdPartyType");
        String SNSUserId = (String)mParam.get("ThirdPartyID");
        String SNSName = (String)mParam.get("ThirdPartyUserName");

        HashMap<String, Object> param1 = new HashMap<String, Object>();
        param1.put("UserGid",mUserId);
        // The protocol code and the handle type "1" are set here, not taken from the caller.
        param1.put("ProtocolCode", "0085");
        param1.put("Session", mLoginInfo != null ? mLoginInfo.mSession : null);
        Header header = ProtocolUtils.getHeader(context,param1);
        RelateSNSAccountBean mBindBean = new RelateSNSAccountBean();
        mBindBean.setHeader(header);
        mBindBean.mUserId = mUserId;
        mBindBean.mThirdPartyID = SNSUserId;
        mBindBean.mThirdPartyUserName = SNSName;
        mBindBean.mThirdPartyType = type;
        mBindBean.mHandleType = "1";

        try {
            Request mRequest = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, mBindBean));
            String response = mRequest.open();
            if (TextUtils.isEmpty(response)) {
                listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
            } else {
                // The parsed reply replaces the request bean; a null parse gives a null code and
                // so the 1131/"1151" failure.
                mBindBean = Message.getInstance().getResponse(response, RelateSNSAccountBean.class);
                String code = mBindBean != null ? mBindBean.getRtnCode() : null;
                int rtnCode;
                if (TextUtils.isEmpty(code)) {
                    listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
                } else {
                    rtnCode = Integer.parseInt(code);
                    // Non-zero server codes are reported as 1131 with the server code as message,
                    // while success is reported as 0.
                    if (rtnCode == 0){
                        //读取本地现有sns列表，去除当前解绑用户
                        ArrayList<IUserThirdInfo> beforeInfos = getLocalList(context);
                        if(beforeInfos != null && beforeInfos.size() != 0){
                            // remove(i--) steps back after a removal so the shifted element is
                            // checked too: for ids [A, B, B] with B unbound, i=1 removes B, i
                            // drops to 0 and then returns to 1, where the second B now sits and is
                            // removed.
                            for (int i = 0; i < beforeInfos.size(); i++){
                                if(beforeInfos.get(i).thirdUserId.equals(SNSUserId)){//要去掉的这个用户
                                    beforeInfos.remove(i--);
                                }
                            }
                            // setBindList returns "" for an empty list, so unbinding the last
                            // cached account also stores "".
                            String sns = setBindList(beforeInfos, context);
                            if(sns == null){
                                SharedPreferencesUtils.setBindSnsAccount(context, "");
                            } else {
                                SharedPreferencesUtils.setBindSnsAccount(context, sns);
                            }
                        } else {
                            //所有sns用户都解绑了，只传一个空字符串
                            SharedPreferencesUtils.setBindSnsAccount(context, "");
                        }
                        listener.bindSNSAccountListener(new UserMgrException(0, code));
                    } else {
                        listener.bindSNSAccountListener(new UserMgrException(1131, code));
                    }
                }
            }
        } catch (UserMgrException e) {
            listener.bindSNSAccountListener(new UserMgrException(1131, "1151"));
        }
    }

    /**
     * Reads the cached XML back into a list, decoding each Base64 password. It returns null when
     * nothing is cached, and on a parse or read error the entries read so far.
     */
    private ArrayList<IUserThirdInfo> getLocalList(Context context) {
        ArrayList<IUserThirdInfo> userThirdInfos = null;
        //需要从本地读取序列化已保存的sns列表
        String cache = SharedPreferencesUtils.getBindSnsAccount(context);
        ILoginUserInfo mI = null;
        if(! TextUtils.isEmpty(cache)){
            mI = new ILoginUserInfo();
            userThirdInfos = new ArrayList<IUserThirdInfo>();
            XmlPullParser parser = Xml.newPullParser();
            try {
                // The cache string is parsed as UTF-8; a malformed document stops at the outer
                // catch with the partial list.
                parser.setInput(SystemUtils.getInputStreamFromString(cache), "UTF-8");
                IUserThirdInfo thirdInfo = null;
                // 触发第一个事件
                int eventType = parser.getEventType();
                while(eventType != XmlPullParser.END_DOCUMENT){
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT :
                            break;
                        case XmlPullParser.START_TAG :
                            if(parser.getName().equals("item")) {
                                thirdInfo = new IUserThirdInfo();
                                // Attributes are read by position, not name, so this relies on
                                // setBindList writing type, SNSUserId, SNSName and SNSPassword in
                                // that order.
                                thirdInfo.type = parser.getAttributeValue(0);
                                thirdInfo.thirdUserId = parser.getAttributeValue(1);
                                thirdInfo.thirdUserName = parser.getAttributeValue(2);
                                thirdInfo.thirdUserPassword = parser.getAttributeValue(3);

                                //解码sns用户password
                                String password = "";
                                // An empty stored password stays ""; otherwise the Base64 text is
                                // decoded back to the plain password.
                                if(! TextUtils.isEmpty(thirdInfo.thirdUserPassword)) {
                                    try {
                                        byte[] encBytes = thirdInfo.thirdUserPassword.getBytes("UTF-8");
                                        byte[] decBytes = Base64.decodeBase64(encBytes);
                                        password = new String(decBytes);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                thirdInfo.thirdUserPassword = password;

                                userThirdInfos.add(thirdInfo);
                            }
                            break;
                        case XmlPullParser.END_TAG :
                            if("sns".equals(parser.getName()) && mI != null) {
                                mI.setUerThirdInfos(userThirdInfos);
                            }
                            break;
                        default :
                            break;
                    }
                    //解析下一个元素
                    try {
                        eventType = parser.next();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A read error mid-document returns the items collected so far instead of
                        // failing the unbind.
                        return userThirdInfos;
                    }
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
        }
        return userThirdInfos;
    }

    /**
     * Builds the cache XML from the list, the inverse of getLocalList; an empty or null list gives
     * "" rather than an empty sns element.
     */
    private String setBindList(ArrayList<IUserThirdInfo> userThirdInfos, Context context){
        String sns = "";
        StringBuffer sb = new StringBuffer();
        if(userThirdInfos != null && userThirdInfos.size() != 0){
            if ( userThirdInfos != null && userThirdInfos.size() > 0 ) {
                sb = new StringBuffer();
                sb.append("<sns>");
                for (int a = 0; a < userThirdInfos.size(); a ++) {
                    IUserThirdInfo thirdInfo = userThirdInfos.get(a);

                    String password = "";
                    // Passwords are Base64-encoded before storage, so a decode in getLocalList and
                    // an encode here round-trip the stored form.
                    if(! TextUtils.isEmpty(thirdInfo.thirdUserPassword)) {
                        try {
                            byte[] encBytes = thirdInfo.thirdUserPassword.getBytes("UTF-8");
                            byte[] decBytes = Base64.encodeBase64(encBytes);
                            password = new String(decBytes);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // Each value passes through SystemUtils.xmlAttr before quoting; one entry
                    // yields <item type="t" SNSUserId="u" SNSName="n" SNSPassword="p"/>, with p
                    // being the encoded password.
                    String s = "<item type=\"" + SystemUtils.xmlAttr(thirdInfo.type) + "\" SNSUserId=\"" + SystemUtils.xmlAttr(thirdInfo.thirdUserId) + "\" SNSName=\"" + SystemUtils.xmlAttr(thirdInfo.thirdUserName) + "\" SNSPassword=\"" + SystemUtils.xmlAttr(password) + "\"/>";
                    sb.append(s);
                }

            }
            if (sb != null) {
                // The closing tag pairs with the opening tag written before the loop, giving one
                // well-formed sns element.
                sb.append("</sns>");
            }
            sns = sb.toString();
        }
        return sns;
    }
}
