/*
 * Keeps the user's details, chosen class ids and a few flags in one private SharedPreferences file
 * named after the app package, behind static getters and setters. init must run before any getter
 * or setter, since they use prefs without a null check; later init calls keep the first instance.
 * Missing string keys read as empty strings, while the remind flag defaults to 1, the
 * getIsBindWeixin flag to -2 and the guide flag to false.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	private static SharedPreferences prefs;

	public static void init(Context context) {
		if (prefs == null) {
			prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		}
	}


	/**
	 * 保存用户头像url
	 */
	public static void setHeaderImageUrl( String url) {
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get right after sees the new value.
		prefs.edit().putString("header_image_url", url).apply();
	}

	/**
	 * 用户头像url
	 */
	public static String getHeaderImageUrl() {
		return prefs.getString("header_image_url","");
	}


	public static void setToken(String token) {
		prefs.edit().putString("token", token).apply();
	}
	public static String getToken() {
		return prefs.getString("token","");
	}

	public static void setNickName(String nickName) {
		prefs.edit().putString("nick_name", nickName).apply();
	}
	public static String getNickName() {
		return prefs.getString("nick_name","");
	}

	public static void setGlobalCountClassId(String classId) {
		prefs.edit().putString("GLOBEL_COUNT_CLASSID", classId).apply();
	}
	public static String getGlobalCountClassId() {
		return prefs.getString("GLOBEL_COUNT_CLASSID","");
	}

	// Class last chosen on the house teacher's task tab
	public static void setClassId(String classId) {
		prefs.edit().putString("CLASS_ID", classId).apply();
	}
	public static String getClassId() {
		return prefs.getString("CLASS_ID","");
	}

	public static void setHomeworkCountClassId(String classId) {
		prefs.edit().putString("HOMEWORK_COUNT_CLASSID", classId).apply();
	}
	public static String getHomeworkCountClassId() {
		return prefs.getString("HOMEWORK_COUNT_CLASSID","");
	}

	public static void setUserRole(String USER_ROLE) {
		prefs.edit().putString("USER_ROLE", USER_ROLE).apply();
	}
	public static String getUserRole() {
		return prefs.getString("USER_ROLE","");
	}

	public static void setIsRemind(int REMIND) {
		prefs.edit().putInt("IS_REMIND", REMIND).apply();
	}
	public static int getIsRemind() {
		return prefs.getInt("IS_REMIND",1);
	}

	public static void setManageTeacherClassId(String classId) {
		prefs.edit().putString("MANAGE_TEACHER_CLASSID", classId).apply();
	}
	public static String getManageTeacherClassId() {
		return prefs.getString("MANAGE_TEACHER_CLASSID","");
	}

	public static void setCorrectTeacherClassId(String classId) {
		prefs.edit().putString("CORRECT_TEACHER_CLASSID", classId).apply();
	}
	public static String getCorrectTeacherClassId() {
		return prefs.getString("CORRECT_TEACHER_CLASSID","");
	}

	public static void setHasUseGuide(boolean hasUseGuide) {
		// commit writes synchronously, unlike the apply of the other setters; its boolean result
		// is not checked.
		prefs.edit().putBoolean("has_use_guide", hasUseGuide).commit();
	}

	public static boolean getHasUseGuide() {
		return prefs.getBoolean("has_use_guide", false);
	}
	
	public static void setUserId(String userId) {
		prefs.edit().putString("USER_ID", userId).apply();
	}

	public static String getUserId() {
		return prefs.getString("USER_ID","");
	}
	
	public static void setUserMobile(String userMobile) {
		prefs.edit().putString("user_mobile", userMobile).apply();
	}

	public static String getUserMobile() {
		return prefs.getString("user_mobile","");
	}

	public static void setLibId(String id) {
		prefs.edit().putString("lib_id", id).apply();
	}

	public static String getLibId() {
		return prefs.getString("lib_id","");
	}

	/**
	 * Within this class, only putString can write lib_name and vip_id.
	 */
	public static String getLibName() {
		return prefs.getString("lib_name","");
	}

	/**
	 * 设置是否绑定微信
	 */
	public static void setIsBindWeixin(int isBind) {
		prefs.edit().putInt("is_bind_weixin", isBind).apply();
	}

	/**
	 * 是否绑定微信，默认 -2
	 */
	public static int getIsBindWeixin() {
		return prefs.getInt("is_bind_weixin",-2);
	}

	public static String getVipId() {
		return prefs.getString("vip_id","");
	}

	/**
	 * Writes any key; getValue reads it back with the same empty default.
	 */
	public static void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public static String getValue(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * Reads the guide flag first because clear also removes it, then writes it back; both steps
	 * commit, so they reach disk before returning. With prefs still null nothing happens.
	 */
	public static void clearPrefsKeepGuide() {
		if (prefs != null) {
			boolean noShowGuide = getHasUseGuide();
			prefs.edit().clear().commit();
			setHasUseGuide(noShowGuide);
		}
	}
}
