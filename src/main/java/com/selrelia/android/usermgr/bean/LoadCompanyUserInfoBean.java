/*
 * Builds and reads the messages that upload company users in bulk. For `type` 0, a request carries
 * the `IsReg` flag followed by one UserInfo block per entry of `mUsers`, each block holding job
 * number, name, phone, email, department and type. For `type` 1, a response carries the return
 * code, failure record, and failure and success counts. Only requests get the inherited header.
 * Each `parse` call uses a new `LoadCompanyUserInfoHandler`.
 */
package com.selrelia.android.usermgr.bean;

import com.selrelia.android.usermgr.exception.UserMgrException;
import com.selrelia.android.usermgr.protocol.Element;
import com.selrelia.android.usermgr.protocol.LoadCompanyUserInfoHandler;
import com.selrelia.android.usermgr.protocol.Message;
import com.selrelia.android.usermgr.protocol.MessageEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class LoadCompanyUserInfoBean extends Message implements MessageEx, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String mIsReg;
	
	/**
	 * Written as a decimal string in responses; for example, 3 becomes "3". The same applies to
	 * `mFailCount`.
	 */
	public int mSuccessCount;
	
	public int mFailCount;
	
	public String mFailRecord;
	
	public ArrayList<UserInfoBean> mUsers = new ArrayList<UserInfoBean>();

	/**
	 * The raw `Iterator` below needs this suppression, and each item is cast to `UserInfoBean` as
	 * it is read.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
		public String getMessage(int type) {
			Element e = new Element();
			String head = "";
			String body = "";
			if(type == 0){
				head = super.getHeaderStr(type);
			}
			try {
				StringBuffer buffer = new StringBuffer();
				if(type == 0){
					e.addField("IsReg", mIsReg);
					// Users are emitted in list order. An empty list leaves the Body holding only
					// `IsReg`.
					Iterator ite = this.mUsers.iterator();
					while(ite.hasNext()){
						UserInfoBean bean = (UserInfoBean) ite.next();
						Element item = new Element();
						item.addField("JobNum", bean.getJobNum());
						item.addField("Name", bean.getName());
						item.addField("PhoneNum", bean.getPhoneNum());
						item.addField("Email", bean.getEmail());
						item.addField("DepartMent", bean.getDepartMent());
						item.addField("Type", bean.getType());
						buffer.append( "<UserInfo>" + item.writeToString() + "</UserInfo>");
					}
					// `IsReg` is written ahead of all UserInfo blocks, and the Body tags are
					// followed by newlines.
					body = "<Body>\n" + e.writeToString() + buffer.toString() + "</Body>\n";
				}else if(type == 1){
					// `buffer` is unused on this path because the response has no repeated items.
					e.addField("RtnCode",this.mRtnCode);
					e.addField("FailRecord", this.mFailRecord);
					e.addField("FailCount", String.valueOf(this.mFailCount));
					e.addField("SuccessCount", String.valueOf(this.mSuccessCount));
					body = "<Body>\n" + e.writeToString() + "</Body>\n";
				}
			} catch (UserMgrException ex) {
				ex.printStackTrace();
				return null;
			}
			return enCodeGzip("<Message>\n" + head + body + "</Message>\n");
		}
		


	/**
	 * Builds the same head and body as `getMessage(int)`, using a typed iterator. `enType` 0
	 * selects `enCode`, and any other value selects `enCodeGzip`.
	 */
	public String getMessage(int type,int enType) {
		Element e = new Element();
		String head = "";
		String body = "";
		if(type == 0){
			head = super.getHeaderStr(type);
		}
		try {
			StringBuffer buffer = new StringBuffer();
			if(type == 0){
				e.addField("IsReg", mIsReg);
				Iterator<UserInfoBean> ite = this.mUsers.iterator();
				while(ite.hasNext()){
					UserInfoBean bean = ite.next();
					Element item = new Element();
					item.addField("JobNum", bean.getJobNum());
					item.addField("Name", bean.getName());
					item.addField("PhoneNum", bean.getPhoneNum());
					item.addField("Email", bean.getEmail());
					item.addField("DepartMent", bean.getDepartMent());
					item.addField("Type", bean.getType());
					buffer.append( "<UserInfo>" + item.writeToString() + "</UserInfo>");
				}
				body = "<Body>\n" + e.writeToString() + buffer.toString() + "</Body>\n";
			}else if(type == 1){
				e.addField("RtnCode",this.mRtnCode);
				e.addField("FailRecord", this.mFailRecord);
				e.addField("FailCount", String.valueOf(this.mFailCount));
				e.addField("SuccessCount", String.valueOf(this.mSuccessCount));
				// `buffer` is still empty here, so the body equals the one-argument response body.
				buffer.append(e.writeToString());
				body = "<Body>\n" + buffer.toString() + "</Body>\n";
			}
		} catch (UserMgrException ex) {
			ex.printStackTrace();
			return null;
		}
		String finalMessage;
		if(enType == 0){
			finalMessage = enCode("<Message>\n" + head + body + "</Message>\n");
		} else {
			finalMessage = enCodeGzip("<Message>\n" + head + body + "</Message>\n");
		}
		return finalMessage;
	}

	/**
	 * Uses a new handler per call and casts the result of `getParseResult` to this class.
	 */
	@Override
	public LoadCompanyUserInfoBean parse(String msg) {
		LoadCompanyUserInfoHandler handler = new LoadCompanyUserInfoHandler();
		return (LoadCompanyUserInfoBean) getParseResult(msg, handler);
	}

	@Override
	public LoadCompanyUserInfoBean parse(String msg, int type) {
		LoadCompanyUserInfoHandler handler = new LoadCompanyUserInfoHandler();
		return (LoadCompanyUserInfoBean) getParseResult(msg, type, handler);
	}
}
