/*
 * Fetches the SMS channel address from the server and caches it in shared preferences. The data
 * argument is ignored: the request header is built only from a fixed protocol code, and the
 * otherwise empty GetSmsChannelNumBean carries just that header. The listener receives a single
 * UserMgrException whose code tells the outcome, and every call on it is guarded, so a null
 * listener is allowed.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.GetSmsChannelNumBean;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;
import com.selrelia.android.usermgr.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class GetSmsChannleAdressOperate extends NetOperate {

	@Override
	public void open(Context context, Object data, UserMgringListener listener) {
		HashMap<String, Object> headerMap = new HashMap<String, Object>();
		headerMap.put("ProtocolCode", "0237");
		Header header =  ProtocolUtils.getHeader(context, headerMap);
		
		GetSmsChannelNumBean bd = new GetSmsChannelNumBean();
		bd.setHeader(header);
		try {
			String bodyString = ProtocolUtils.getMessage(context, bd);
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, bodyString);
			String responseString = request.open();
			// 对返回解析
			if(TextUtils.isEmpty(responseString)){
				if(listener != null){
					listener.getSmsChannleAddressListener(new UserMgrException(1130, "1151"));
				}
			}else{
				GetSmsChannelNumBean bb = Message.getInstance().getResponse(responseString, GetSmsChannelNumBean.class);
				if(bb == null){
					if(listener != null ){
						listener.getSmsChannleAddressListener(new UserMgrException(1130, "1151"));
					}
				}else{
					String rctCodeStr = bb.getRtnCode();
					if (TextUtils.isEmpty(rctCodeStr)) {
						if (listener != null) listener.getSmsChannleAddressListener(new UserMgrException(1131, "1151"));
					} else {
						String retValue = bb.mSendSmsNum;
						int rctCode = Integer.valueOf(rctCodeStr);
						// Only a zero return code with a non-empty mSendSmsNum updates the stored
						// address; both branches hand the listener the server's code, so code 0
						// with an empty number leaves the previously stored value in place.
						if (rctCode == 0 && !TextUtils.isEmpty(retValue)) { // OK => 0
							SharedPreferencesUtils.setSmsChannleAddress(context, retValue);
							if (listener != null) listener.getSmsChannleAddressListener(new UserMgrException(Integer.parseInt(rctCodeStr),rctCodeStr));
						} else {
							if (listener != null) listener.getSmsChannleAddressListener(new UserMgrException(Integer.parseInt(rctCodeStr),rctCodeStr));
						}
					}
				}
			}
		} catch (UserMgrException eme) {
			// Any UserMgrException from building, sending or parsing is replaced by code 1130
			// rather than passed on.
			if(listener != null){
				listener.getSmsChannleAddressListener(new UserMgrException(1130, "1151"));
			}
		}
	}

}
