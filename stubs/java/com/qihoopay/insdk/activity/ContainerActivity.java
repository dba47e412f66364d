// Stand-in for the Qihoo 360 in-app SDK's login screen: the user names his 360 account and the screen
// returns it as the authorization code in "login_result_back", where the SDK returns its own code.
package com.qihoopay.insdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ContainerActivity extends Activity implements View.OnClickListener {

	private EditText account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		account = new EditText(this);
		account.setHint("360 account");
		layout.addView(account);
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(this);
		layout.addView(ok);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		try {
			String code = account.getText().toString().trim();
			Intent data = new Intent();
			data.putExtra("login_result_back", new JSONObject().put("code", code).toString());
			setResult(RESULT_OK, data);
		} catch (JSONException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
