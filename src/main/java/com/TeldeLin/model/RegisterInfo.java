package com.TeldeLin.model;

import com.proto.model.CheckCode;

/** What the phone and account screens have entered so far, shared through PhoneAuthManager. */
public class RegisterInfo {

	public String account;
	public String code;
	public String phone;
	public String phoneNum;
	public String phoneNumber;
	public String token;
	public CheckCode reqType;
	public CheckCode codeType;
}
