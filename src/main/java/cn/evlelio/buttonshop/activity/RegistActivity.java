/*
 * Registers an account from a user name and a twice-entered password, then signs the user in on
 * success. onClick checks the fields in order and stops at the first problem, marking that field
 * with an error; only when all pass does regist POST the name and password as JSON. The network
 * callback parses a UserInfo. On a success reply carrying a real user id, it stores the user in
 * BaseApplication and shared preferences, re-runs application init, sets the push alias and
 * finishes with RESULT_OK.
 */
package cn.evlelio.buttonshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.MD5;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.UnsupportedEncodingException;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private EditText regist_username_et;
	private EditText regist_password_et;
	private EditText regist_repassword_et;
	private TextView regist_regist_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.regist_regist_tv:
			// 注册
			String userName = regist_username_et.getText().toString().trim();
			// Inputs are trimmed before checking, so a name made only of spaces counts as empty.
			if (TextUtils.isEmpty(userName)) {
				regist_username_et.setError(getString(R.string.username_not_null));
				return;
			}
			String password = regist_password_et.getText().toString().trim();
			String rePassword = regist_repassword_et.getText().toString().trim();
			if (TextUtils.isEmpty(password)) {
				regist_password_et.setError(getString(R.string.password_not_null));
				return;
			}
			if (TextUtils.isEmpty(rePassword)) {
				regist_repassword_et.setError(getString(R.string.password_not_null));
				return;
			}
			// Compared after trimming, so passwords that differ only in leading or trailing spaces
			// are treated as equal.
			if (!password.equals(rePassword)) {
				regist_repassword_et.setError(getString(R.string.password_not_equal));
				return;
			}
			regist(userName, password);
			break;
		}
	}
	private void regist(final String userName,String password){
		HttpPost registReq = new HttpPost(Constants.Regist_URL);
		registReq.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject jsonObject = new JSONObject();
		StringEntity entity;
		try{
			// The server receives the user name under userPhone and the password under userPwd.
			jsonObject.put("userPhone", userName);
			jsonObject.put("userPwd", password);
			entity = new StringEntity(jsonObject.toString(), "UTF-8");
			entity.setContentType("application/json");
			registReq.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(registReq, this, getString(R.string.registing), new AsyncNet.AsyncNetCallback() {
			@Override
			public void onConnectSucc(String succStr) {
				// An empty body or the literal text null is treated as a failed registration.
				if (TextUtils.isEmpty(succStr) || succStr.equals("null")) {
					ShowToastCenterUtil.showToast(activity,activity.getString(R.string.registfail));
				} else {
					final UserInfo userInfo = UserInfo.fromString(UserInfo.class, succStr);
					// A reply that does not parse or has no data object is also a failure, which
					// keeps the getData calls below from dereferencing null.
					if (userInfo == null || userInfo.getData() == null) {
						ShowToastCenterUtil.showToast(activity,activity.getString(R.string.registfail));
					} else {
						if (userInfo.isSuccess()) {
							// Success alone is not enough: the data must also carry a user id
							// other than empty or the text null, otherwise the login-failed
							// message is shown and the screen stays open.
							if(TextUtils.isEmpty(userInfo.getData().getUserId())||"null".equals(userInfo.getData().getUserId())){
								//还没有登录
								ShowToastCenterUtil.showToast(activity,activity.getString(R.string.loginfail));
							}else{
								// Puts the typed name on the data before it is published globally
								// and persisted, so both copies carry it.
								userInfo.getData().setUserName(userName);
								BaseApplication.userInfo = userInfo;
								SharedPreferencesUtil.saveUserInfo(activity, userInfo);
								// Called only after the new user is set in BaseApplication and
								// saved.
								BaseApplication.appInstance.init();
								setAlias();
								// RESULT_OK tells the caller that registration and login both
								// succeeded; the failure paths neither set a result nor finish.
								setResult(RESULT_OK);
								finish();
							}
						}else{
							ShowToastCenterUtil.showToast(activity,userInfo.getMessage());
						}
					}
				}
			}
		});
		
	}

	@Override
	protected boolean initViews() {
		regist_username_et = (EditText) findViewById(R.id.regist_username_et);
		regist_password_et = (EditText) findViewById(R.id.regist_password_et);
		regist_repassword_et = (EditText) findViewById(R.id.regist_repassword_et);
		regist_regist_tv = (TextView) findViewById(R.id.regist_regist_tv);
		regist_regist_tv.setOnClickListener(this);
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		return false;
	}
	
	/**
	 * 设置推送别名：对 "c_"+用户id 取MD5并转小写
	 */
	private void setAlias(){
		// Reads back the user that regist just saved, so this must run after saveUserInfo or it
		// would hash a missing or earlier id.
		String id = SharedPreferencesUtil.getUserInfo(activity).getData().getUserId();
		String key = "c_"+id;
		String hasLowerCaseKey = MD5.getMD5(key);
		String canPushKey = hasLowerCaseKey.toLowerCase();
		JPushInterface.setAlias(getApplicationContext(), canPushKey, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				// Shown on every callback; responseCode is not checked.
				ShowToastCenterUtil.showToast(activity, "推送成功",Toast.LENGTH_SHORT);
			}
		});
	}
}
