/*
 * Handles the access-token reply as the first step of a chained login. It reads "access_token"
 * from the JSON string, stores it statically through AgencyActivity.setAccessToken, then requests
 * login info with a UserInfoCallback that points back here. A body that isn't JSON, a missing key
 * or a failed request all end in onAccountRetrieveFailed with LOGIN_FAILED.
 */
package com.talvetro.gamecenter.ui;

import android.util.Log;

import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestErrors;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.utils.LogUtil;

import org.json.JSONObject;

/**
 * 解析访问令牌
 * 设置访问令牌
 * 获取登录信息
 */
final class AccessTokenCallback implements RequestCallback {

	final AgencyActivity activity;
	
	AccessTokenCallback(AgencyActivity activity) {
		this.activity = activity;
	}
	// 回调的时候调用的方法
	@Override
	public final void onSuccess(Object result) {
		String resultData = (String) result;
		Log.d("AgencyActivity", "access token response received");

		String accessToken = null;
		try {
			// getString throws when the key is absent, so the early return keeps a missing token
			// from ever being stored.
			accessToken = new JSONObject(resultData).getString("access_token");
		} catch (Exception e) {
			activity.onAccountRetrieveFailed(RequestErrors.LOGIN_FAILED);
			return;
		}
		AgencyActivity.setAccessToken(accessToken);
		activity.getLoginInfo(accessToken, new UserInfoCallback(this));
	}
	
	// 回调的时候调用的方法错误返回给上层
	@Override
	public final void onFail(RequestError error) {
		LogUtil.e("AgencyActivity", "getAccessToken code:" + error.code + " msg:" + error.message);
		activity.onAccountRetrieveFailed(RequestErrors.LOGIN_FAILED);
	}
}
