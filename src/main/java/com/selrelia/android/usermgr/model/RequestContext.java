/*
 * Runs a NetOperate away from the caller's thread: each open call starts a new thread and forwards
 * its arguments to the matching open overload of the held operation. The call returns at once, and
 * results arrive only through the listener, on that background thread. Overlapping calls share the
 * same NetOperate instance and its fields.
 */
package com.selrelia.android.usermgr.model;

import android.content.Context;

import com.selrelia.android.usermgr.controller.UserMgringListener;

/**
 * 请求上下文: 持有一个 NetOperate, 在工作线程中执行它 (调用者可能在主线程)
 */
public class RequestContext {

	private NetOperate mOperate;

	public RequestContext(NetOperate operate) {
		mOperate = operate;
	}

	public void open(final Context context, final Object requestObj, final UserMgringListener listener) {
		// The thread is named after the operation class, for example "UserMgr-LoginByIdOperate".
		new Thread("UserMgr-" + mOperate.getClass().getSimpleName()) {
			@Override
			public void run() {
				mOperate.open(context, requestObj, listener);
			}
		}.start();
	}

	/**
	 * The two flags are passed unchanged to NetOperate's five-argument open.
	 */
	public void open(final Context context, final Object requestObj, final boolean autoFillMail,
			final boolean formatJson, final UserMgringListener listener) {
		new Thread("UserMgr-" + mOperate.getClass().getSimpleName()) {
			@Override
			public void run() {
				mOperate.open(context, requestObj, autoFillMail, formatJson, listener);
			}
		}.start();
	}
}
