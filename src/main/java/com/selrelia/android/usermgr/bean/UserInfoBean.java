/*
 * Plain holder for a contact entry: name, phone, email, department, job number, binding flag, time
 * and two ids. All fields are read and written through getters and setters that perform no checks.
 * Before any setter runs, type and isBind hold the string "0", time and ID hold 0, and uid holds
 * an empty string, so those start non-null. The other strings start as null.
 */
package com.selrelia.android.usermgr.bean;

public class UserInfoBean {
	public String name;

	public String phoneNum;

	public String email;

	public String departMent;

	public String bindEmail;

	public String type = "0";
	public String jobNum;
	public String isBind = "0";
	public long time = 0;
	public long ID;
    public String uid = "";

	public String getJobNum() {
		return jobNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDepartMent() {
		return departMent;
	}

	public void setDepartMent(String departMent) {
		this.departMent = departMent;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setJobNum(String jobNum) {
		this.jobNum = jobNum;
	}

	public String getIsBind() {
		return isBind;
	}

	public void setIsBind(String isBind) {
		this.isBind = isBind;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getID() {
		return ID;
	}

	/**
	 * The parameter id differs from the field ID only in case, so the assignment reaches the field
	 * without needing "this.".
	 */
	public void setID(long id) {
		ID = id;
	}

    public String getUid() {
        return uid;
    }

    /**
     * The parameter is named mUid, but the value is stored in the uid field.
     */
    public void setUid(String mUid) {
        uid = mUid;
    }
}
