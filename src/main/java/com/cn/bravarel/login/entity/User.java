/*
 * Holds one user's account and profile data and builds users from JSON text. StringToClass reads a
 * single object, and StringToList reads an array of such objects into a list the caller supplies.
 * Both read the same keys into the same fields, so a new field has to be added to both.
 */
package com.cn.bravarel.login.entity;

import com.cn.bravarel.utils.DateUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User {
	
	public String Id;
	public String UserName;
	public String Password;
	public String Token;
	public String UserType;
	public String MobilePhone;
	public String Email;
	public String CreateTime;
	public String IsDelete;
	/**
	 * Neither parser sets this field, so it is null on parsed users.
	 */
	public String CurrentOrgCode;
	public String ShowName;
	public String CustomerNumber;
	/* 客户类型 */
	public int CustomerType;
	/* 营业执照 */
	public String BusinessLicense;
	/* 公司名称 */
	public String CompanyName;
	/* 真实姓名 */
	public String RealName;
	/* 出生日期 */
	public String BirthDay;
	/* 身份证号 */
	public String IdCarde;
	/* 认证状态 */
	public int AuthState;
	/* 认证失败原因 */
	public String AuthFailReson;
	/* 信誉(积分) */
	public double Record;
	/* 正面身份证图片名称 */
	public String IdCardPicFace;
	/* 反面身份证图片名称 */
	public String IdCardPicCon;
	/* 头像图片名称 */
	public String HeaderPic;
	
	/**
	 * Parses one JSON object. Parse errors are printed, not thrown. If the text is not valid JSON,
	 * the constructor throws before any field is set, so the returned User has null strings and
	 * zero numbers.
	 */
	public static User StringToClass(String json) {
		User user = new User();
		try {
			JSONObject job = new JSONObject(json);
			// optString returns an empty string for a missing key, so strings read here are not
			// null.
			user.Id=job.optString("Id");
			user.UserName=job.optString("UserName");
			user.Password=job.optString("Password");
			// ShowName is read from the CustomerName key, not from a ShowName key.
			user.ShowName=job.optString("CustomerName");
			user.CreateTime=DateUtils.fomatData(job.optString("CreateTime"));
			user.UserType=job.optString("UserType");
			user.MobilePhone=job.optString("MobilePhone");
			user.Email=job.optString("Email");
			user.Token=job.optString("Token");
			user.IsDelete=job.optString("IsDelete");
			user.CustomerNumber=job.optString("CustomerNumber");
			user.CustomerType=job.optInt("CustomerType");
			user.BusinessLicense=job.optString("BusinessLicense");
			user.CompanyName=job.optString("CompanyName");
			user.RealName=job.optString("RealName");
			user.BirthDay=job.optString("BirthDay");
			user.IdCarde=job.optString("IdCarde");
			// A missing or non-numeric AuthState or Record falls back to 0.
			user.AuthState=job.optInt("AuthState",0);
			user.AuthFailReson=job.optString("AuthFailReson");
			user.Record=job.optDouble("Record",0);
			user.IdCardPicFace=job.optString("IdCardPicFace");
			user.IdCardPicCon=job.optString("IdCardPicCon");
			user.HeaderPic=job.optString("HeaderPic");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	
	/**
	 * Appends one User per array element to users and returns that same list. users must not be
	 * null when the array has elements. An empty array leaves it unchanged.
	 */
	public static List<User> StringToList(String json,List<User> users) {
		try {
			JSONArray array=new JSONArray(json);
			if (array!=null&&array.length()>0) {
				for (int i = 0; i < array.length(); i++) {
					// getJSONObject throws if an element is not an object, and the loop then
					// stops. Users already added stay in the list: a bad third element leaves two
					// new entries.
					JSONObject job=array.getJSONObject(i);
					User user = new User();
					user.Id=job.optString("Id");
					user.UserName=job.optString("UserName");
					user.Password=job.optString("Password");
					user.ShowName=job.optString("CustomerName");
					user.CreateTime=DateUtils.fomatData(job.optString("CreateTime"));
					user.UserType=job.optString("UserType");
					user.MobilePhone=job.optString("MobilePhone");
					user.Email=job.optString("Email");
					user.Token=job.optString("Token");
					user.IsDelete=job.optString("IsDelete");
					user.CustomerNumber=job.optString("CustomerNumber");
					user.CustomerType=job.optInt("CustomerType");
					user.BusinessLicense=job.optString("BusinessLicense");
					user.CompanyName=job.optString("CompanyName");
					user.RealName=job.optString("RealName");
					user.BirthDay=job.optString("BirthDay");
					user.IdCarde=job.optString("IdCarde");
					user.AuthState=job.optInt("AuthState",0);
					user.AuthFailReson=job.optString("AuthFailReson");
					user.Record=job.optDouble("Record",0);
					user.IdCardPicFace=job.optString("IdCardPicFace");
					user.IdCardPicCon=job.optString("IdCardPicCon");
					user.HeaderPic=job.optString("HeaderPic");	
					users.add(user);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}
}
