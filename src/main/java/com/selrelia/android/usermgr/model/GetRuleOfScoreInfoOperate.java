/*
 * Fetches the list of score rules for a business and query type and gives it to
 * getRuleOfSocreInfoListener, whose arguments are the status first and the list second. The caller
 * must set mBusinessID and mType before calling open, since they are copied into the
 * GetScoreWayInfoBean. The obj map is used as the header fields. On return code 0 the list is also
 * kept in mScoreTactic, so it can be read after the callback; every other outcome passes null.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;
import android.text.TextUtils;

import com.selrelia.android.usermgr.bean.GetScoreWayInfoBean;
import com.selrelia.android.usermgr.bean.ScoreTacticBean;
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
 * 获取用户的积分任务列表
 */
public class GetRuleOfScoreInfoOperate extends NetOperate {

	// 获取用户的积分规则列表
	public ArrayList<ScoreTacticBean> mScoreTactic = new ArrayList<ScoreTacticBean>();
	// 商户ID
	public String mBusinessID;
	// 查询的类型
	public String mType;

	@Override
	public void open(Context context, Object obj, UserMgringListener listener) {
		if (obj == null) {
			listener.getRuleOfSocreInfoListener(new UserMgrException(1131, "1151"), null);
			return;
		} else {
			// The caller's map goes straight to ProtocolUtils.getHeader, so it must already hold
			// the protocol code and any user fields.
			HashMap<String, Object> headerMap = (HashMap<String, Object>) obj;
			Header head = ProtocolUtils.getHeader(context, headerMap);
			GetScoreWayInfoBean bean = new GetScoreWayInfoBean();
			bean.mBusinessID = mBusinessID;
			bean.mType = mType;
			bean.setHeader(head);

			try {
				Request request = RequestFactory.getInstance(context, HttpRequest.class, INetUserMgrImpl.SERVER_URL_KEY_WORD, ProtocolUtils.getMessage(context, bean));
				String netResult = request.open();
				// An empty reply counts as a failure, the same as null, and gives 1131 with
				// "1151".
				if (TextUtils.isEmpty(netResult)) {
					if (listener != null) {
						listener.getRuleOfSocreInfoListener(new UserMgrException(1131, "1151"), null);
					}
				} else {
					GetScoreWayInfoBean getScoreWayBean = Message.getInstance().getResponse(netResult, GetScoreWayInfoBean.class);
					if (getScoreWayBean == null) {
						if (listener != null) {
							listener.getRuleOfSocreInfoListener(new UserMgrException(1131, "1151"), null);
						}
					} else {
						String rtnCode = getScoreWayBean.getRtnCode();
						if (!TextUtils.isEmpty(rtnCode)) {
							// The code is parsed once here and again with Integer.parseInt for the
							// exception, which gives the same number.
							int code = Integer.valueOf(rtnCode);
							if (code == 0) {
								// 获取积分策略信息的结果获取成功
								mScoreTactic = getScoreWayBean.mScoreTactic;
								// mScoreTactic is replaced by the server list, which may itself be
								// null.
								if (listener != null) {
									listener.getRuleOfSocreInfoListener(new UserMgrException(Integer.parseInt(rtnCode), rtnCode),
											mScoreTactic);
								}
							} else if (listener != null) {
								listener.getRuleOfSocreInfoListener(new UserMgrException(Integer.parseInt(rtnCode), rtnCode), null);
							}
						} else if (listener != null) {
							listener.getRuleOfSocreInfoListener(new UserMgrException(1131, "1151"), null);
						}

					}
				}
			} catch (UserMgrException ume) {
				// Unlike the other operations, a request-layer exception is replaced by a generic
				// 1131 with "1151" rather than passed on.
				if (listener != null) {
					listener.getRuleOfSocreInfoListener(new UserMgrException(1131, "1151"), null);
				}
			}

		}

	}

}
