/*
 * Second step of the chained login after AccessTokenCallback. It parses the user-info JSON and
 * stores "id" and "name" in AgencyActivity's static fields. It then starts otherAccountLogin with
 * a fresh extrasParams map holding those values and login_type "9". Bad JSON, a missing field or a
 * failed request all end in onAccountRetrieveFailed with LOGIN_FAILED.
 */
package com.talvetro.gamecenter.ui;

import android.util.Log;

import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestErrors;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取用户信息
 * 
 */
final class UserInfoCallback implements RequestCallback {

	private AccessTokenCallback parent;
	
	UserInfoCallback(AccessTokenCallback parent) {
		this.parent = parent;
	}
	// 获取用户的信息 回调用回调用方法
	@Override
	public final void onSuccess(Object result) {
		String resultData = (String) result;
		Log.d("AgencyActivity", "resultData = " + resultData);
		try {
			JSONObject json = new JSONObject(resultData);
			AgencyActivity.qihooUserId = json.getString("id");
			// If "id" parses but "name" is missing, the id is already stored by the time the
			// failure is reported.
			AgencyActivity.qihooUserName = json.getString("name");
		} catch (Exception e) {
			parent.activity.onAccountRetrieveFailed(RequestErrors.LOGIN_FAILED);
			return;
		}
		// A new map replaces any earlier extrasParams, and a later tap in OtherLoginClickListener
		// reuses this same map.
		parent.activity.extrasParams = new HashMap<String, String>();
		parent.activity.extrasParams.put("360_userid", AgencyActivity.qihooUserId);
		parent.activity.extrasParams.put("360_username", AgencyActivity.qihooUserName);
		parent.activity.extrasParams.put("login_type", "9");
		parent.activity.otherAccountLogin(parent.activity.extrasParams);
	}
	
	// 失败的时候返回给上层的途径
	@Override
	public final void onFail(RequestError error) {
		LogUtil.e("AgencyActivity", "getAccessToken code:" + error.code + " msg:" + error.message);
		parent.activity.onAccountRetrieveFailed(RequestErrors.LOGIN_FAILED);
	}
}
