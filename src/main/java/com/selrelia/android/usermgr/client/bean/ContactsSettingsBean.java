/*
 * Holds one account's contact-display settings and turns them into a ContentValues row. The
 * constructors that take arguments fill only the account name, type and ungrouped-visibility flag,
 * and toContentValues copies just those three values. Java serialization carries all five fields,
 * including shouldSync and the id, which are set only through their setters.
 */
package com.selrelia.android.usermgr.client.bean;

import android.accounts.Account;
import android.content.ContentValues;

import java.io.Serializable;

public class ContactsSettingsBean implements Serializable{

	private static final long serialVersionUID = 5385115708716445071L;
	
	private String acccountName;
	private String accountType;
	private int ungroupVisibile;
	private int shouldSync;
	/**
	 * No constructor sets this field, so it stays 0 until setId is called.
	 */
	private long _id;
	
	public String getAcccountName() {
		return acccountName;
	}
	public void setAcccountName(String acccountName) {
		this.acccountName = acccountName;
	}
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	public int getUngroupVisibile() {
		return ungroupVisibile;
	}
	public void setUngroupVisibile(int ungroupVisibile) {
		this.ungroupVisibile = ungroupVisibile;
	}
	public int getShouldSync() {
		return shouldSync;
	}
	public void setShouldSync(int shouldSync) {
		this.shouldSync = shouldSync;
	}
	
	public long getId() {
		return _id;
	}
	public void setId(long _id) {
		this._id = _id;
	}
	
	
	public ContactsSettingsBean() {
	}
	
	/**
	 * shouldSync and _id keep their default of 0.
	 */
	public ContactsSettingsBean(String accountName,String accountType,int ungroupVisibile) {
		setAcccountName(accountName);
		setAccountType(accountType);
		setUngroupVisibile(ungroupVisibile);
	}
	
	/**
	 * Reads name and type directly from the Account, so a null account throws NullPointerException
	 * at account.name.
	 */
	public ContactsSettingsBean(Account account,int ungroupVisibile) {
		setAcccountName(account.name);
		setAccountType(account.type);
		setUngroupVisibile(ungroupVisibile);
	}
	
	/**
	 * Builds a new ContentValues on each call with three keys. shouldSync and _id are not
	 * included, so a row written from it carries only name, type and ungrouped visibility. The int
	 * is boxed to an Integer by put.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("account_name", acccountName);
		cv.put("account_type", accountType);
		cv.put("ungrouped_visible", ungroupVisibile);
		return cv;
	}
}
