/*
 * Fetches a user's settings of one property type for a business under protocol code "0089" and
 * hands them to getUserSetInfoListener as an IUserSetInfo. The caller sets mBusinessId first and
 * passes a String array holding the user id and the property type. The server's property items
 * become IUserSetItem entries, and the settings' start and end times are copied over. With no
 * listener, open returns at once without sending anything.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.PropertyItem;
import com.selrelia.android.usermgr.bean.QuerySettingInfoBean;
import com.selrelia.android.usermgr.client.bean.IUserSetInfo;
import com.selrelia.android.usermgr.client.bean.IUserSetItem;
import com.selrelia.android.usermgr.controller.UserMgringListener;
import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.internet.HttpRequest;
import com.selrelia.android.usermgr.internet.Request;
import com.selrelia.android.usermgr.internet.RequestFactory;
import com.selrelia.android.usermgr.protocol.Header;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.utils.ProtocolUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取用户设置信息
 */
public class GetSetInfoOperate extends NetOperate {

	/**
	 * Copied into every request; set it before calling open.
	 */
	public String mBusinessId;

	@Override
	public void open(Context context, Object obj, UserMgringListener listener) {
		// A null listener means nothing could receive the result, so no request is made.
		if (obj == null || listener == null) {
			if (listener != null) {
				listener.getUserSetInfoListener(new UserMgrException(1131, "1151"), null);
			}
			return;
		}

		// Index 0 is the user id and index 1 the property type; these reads are outside the try,
		// so a shorter array throws to the caller.
		String[] uPTArr = (String[]) obj;

		QuerySettingInfoBean querySettingInfoBean = new QuerySettingInfoBean();
		querySettingInfoBean.mUserId = uPTArr[0];
		querySettingInfoBean.mPropertyType = uPTArr[1];
		querySettingInfoBean.mBusinessId = mBusinessId;

		HashMap<String, Object> headAlign = new HashMap<String, Object>();
		headAlign.put("UserGid", uPTArr[0]);
		headAlign.put("ProtocolCode", "0089");
		Header head = ProtocolUtils.getHeader(context, headAlign);
		querySettingInfoBean.setHeader(head);

		try {
			Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, querySettingInfoBean));
			String netResult = request.open();
			if (netResult != null) {
				QuerySettingInfoBean getSetBean = Message.getInstance().getResponse(netResult, QuerySettingInfoBean.class);
				if (getSetBean == null) {
					// A null parsed reply and an empty return code both give 1151, while no reply
					// at all gives 1130; all three carry "1151" as text.
					listener.getUserSetInfoListener(new UserMgrException(1151, "1151"), null);
				} else {
					String rtnCode = getSetBean.getRtnCode();
					if (!TextUtils.isEmpty(rtnCode)) {
						int rtnCodeInt = Integer.valueOf(rtnCode);
						if (rtnCodeInt == 0) {
							IUserSetInfo nInfo = new IUserSetInfo();
							nInfo.mEndTime = getSetBean.mEndTime;
							nInfo.mStartTime = getSetBean.mStartTime;
							// A null property list gives an empty, never null, items list.
							ArrayList<IUserSetItem> mList = new ArrayList<IUserSetItem>();
							ArrayList<PropertyItem> pItems = getSetBean.mPropertyItems;
							if (pItems != null) {
								for (PropertyItem pItem : pItems) {
									IUserSetItem item = new IUserSetItem();
									// Each property name becomes the item type, and its value the
									// item value, in server order.
									item.mType = pItem.mPropertyName;
									item.mValue = pItem.mPropertyValue;
									mList.add(item);
								}
							}
							nInfo.items = mList;
							// 返回结果
							listener.getUserSetInfoListener(new UserMgrException(rtnCodeInt, rtnCode), nInfo);
						} else {
							// 获取失败
							listener.getUserSetInfoListener(new UserMgrException(rtnCodeInt, rtnCode), null);
						}
					} else {
						// 错误返回，返回结束错误
						listener.getUserSetInfoListener(new UserMgrException(1151, "1151"), null);
					}
				}
			} else {
				// 无网络错误
				listener.getUserSetInfoListener(new UserMgrException(1130, "1151"), null);
			}
		} catch (UserMgrException ume) {
			// Request-layer exceptions are passed on unchanged.
			listener.getUserSetInfoListener(ume, null);
		} catch (NullPointerException e) {
			// A NullPointerException or IndexOutOfBoundsException raised inside the try becomes
			// 1131 with "1151".
			listener.getUserSetInfoListener(new UserMgrException(1131, "1151"), null);
		} catch (IndexOutOfBoundsException e) {
			listener.getUserSetInfoListener(new UserMgrException(1131, "1151"), null);
		}
	}

}
