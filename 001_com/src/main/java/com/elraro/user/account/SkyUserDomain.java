/*
 * Holds one user's account profile and turns it to and from bytes or JSON. The byte and JSON
 * constructors each parse into a temporary instance and then copy every field across. A field
 * added to the class must therefore be added to both copy blocks and to toPrintString, or it is
 * lost on the way in.
 */
package com.elraro.user.account;

import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;

import java.io.Serializable;

public class SkyUserDomain implements Serializable{
	private static final long serialVersionUID = 1357522774262552047L;
	
	public String skyId;//账号唯一标识
	public String phoneNo;//电话号码
	public String birthday;//生日
	public int sex;//性别
	public String nickname;//用户昵称
	public String email;//电子邮箱
	public String openId;//第三方平台唯一标识
	public String address;//地址
	public String session;//用户登录凭证
	public String avator;//用户头像
	public String signName;//签名
	public String password;//密码
	public SkyUserDomain(){}
	/**
	 * If deserialization returns null, the object keeps its defaults (null strings, sex 0) and no
	 * error is raised.
	 */
	public SkyUserDomain(byte[] bytes){
		SkyUserDomain domain = SkyObjectByteSerialzie.toObject(bytes, SkyUserDomain.class);
		if(domain != null){
			skyId = domain.skyId;
			phoneNo = domain.phoneNo;
			birthday = domain.birthday;
			sex = domain.sex;
			nickname = domain.nickname;
			email = domain.email;
			openId = domain.openId;
			address = domain.address;
			session = domain.session;
			avator = domain.avator;
			signName = domain.signName;
			password = domain.password;
		}
	}
	public SkyUserDomain(String jsonStr){
		// A null string, or a parse that throws (the exception is only printed), leaves an empty
		// object, so callers cannot tell bad input from a blank user.
		if(jsonStr == null) return;
		try {
			SkyUserDomain domain = SkyJSONUtil.getInstance().parseObject(jsonStr, SkyUserDomain.class);
			if(domain!=null){
				skyId = domain.skyId;
				phoneNo = domain.phoneNo;
				birthday = domain.birthday;
				sex = domain.sex;
				nickname = domain.nickname;
				email = domain.email;
				openId = domain.openId;
				address = domain.address;
				session = domain.session;
				avator = domain.avator;
				signName = domain.signName;
				password = domain.password;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * These bytes are meant for the byte constructor, which restores only the fields it copies.
	 */
	public byte[] getBytes(){
		return  SkyObjectByteSerialzie.toBytes(this);
	}
	
	/**
	 * Fields are listed by hand in declaration order and are not found by reflection.
	 */
	public String toPrintString(){
		return "SkyUserDomain [skyId=" + skyId + ", phoneNo=" + phoneNo
				+ ", birthday=" + birthday + ", sex=" + sex + ", nickname="
				+ nickname + ", email=" + email + ", openId=" + openId
				+ ", address=" + address + ", session=" + session + ", avator="
				+ avator + ", signName=" + signName + ", password=" + password
				+ "]";
	}
}
