/*
 * Lets the user change their password: three fields are checked for non-empty and matching values,
 * and then the old and new passwords are posted together with the user id from the launching
 * intent. Checks run twice. They run as each field loses focus, with inline errors, and again in
 * order when confirm is tapped. The request goes through AsyncNet with a progress message, and the
 * response's boolean "Success" chooses between a toast that closes the screen and an error toast.
 * relapwd, pwd and confirmPwd are shared by the focus handler and getText, and each overwrites
 * them with the field's trimmed text.
 */
package cn.evlelio.buttonshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	
	private TextView back;
	private Button confirm_btn;
	private EditText relpwd_et, pwd_et, confirm_pwd_et;
	private String userId;
	/**
	 * Trimmed field contents; sendData sends relapwd and pwd exactly as last stored by getText.
	 */
	String relapwd, pwd, confirmPwd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initViews();
	}
	@Override
	protected boolean initViews() {
	  back = (TextView) findViewById(R.id.changepwd_back_tv);
	  confirm_btn = (Button) findViewById(R.id.changepwd_confirm_btn);
	  relpwd_et = (EditText) findViewById(R.id.changepwd_relpwd_et);
	  pwd_et = (EditText) findViewById(R.id.changepwd_pwd_et);
	  confirm_pwd_et = (EditText) findViewById(R.id.changepwd_confirmPwd_et);
	  back.setOnClickListener(this);
	  confirm_btn.setOnClickListener(this);
	  
	  relpwd_et.setOnFocusChangeListener(this);
	  pwd_et.setOnFocusChangeListener(this);
	  confirm_pwd_et.setOnFocusChangeListener(this);
	  // Stays null when the intent carries no "userId" extra, in which case confirm only shows a
	  // toast.
	  userId = getIntent().getStringExtra("userId");
		return false;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.changepwd_back_tv:
			finish();
			overridePendingTransition(R.anim.zoomin2, R.anim.zoomout2);
			break;
		case R.id.changepwd_confirm_btn:
			if (userId == null) {
				ShowToastCenterUtil.showToast(this,
						getString(R.string.changepwdnoid));
			} else {
				getText();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.zoomin2, R.anim.zoomout2);
		super.onBackPressed();
	}
	
	private void sendData() {
		HttpPost httpPost = new HttpPost(Constants.Change_Password_List);
		httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject map = new JSONObject();
			try {
				map.put("userId", userId);
				map.put("originalPwd", relapwd);
				map.put("newPwd", pwd);
				// The UTF-8 charset is passed explicitly so non-ASCII characters in passwords are
				// encoded as the Content-Type header declares.
				StringEntity stringEntity = new StringEntity(map.toString(), "UTF-8");
				httpPost.setEntity(stringEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AsyncNet.getAsyncNet().excute(httpPost, this,
					getString(R.string.changepwding), new AsyncNet.AsyncNetCallback() {
						@Override
						public void onConnectSucc(String succStr) {
							// A null response produces no toast, and the screen stays open.
							if (succStr != null) {
								try {
									JSONObject jsonObject = new JSONObject(succStr);
									// getBoolean throws JSONException when "Success" is missing or
									// not a boolean. That lands in the catch and shows the same
									// error toast as a false result.
									boolean isSuccess = jsonObject
											.getBoolean("Success");
									if (isSuccess) {
										ShowToastCenterUtil.showToast(
												ChangePwdActivity.this,
												getString(R.string.changepwdsuccess));
										finish();
										overridePendingTransition(R.anim.zoomin2,
												R.anim.zoomout2);
									} else {
										ShowToastCenterUtil.showToast(
												ChangePwdActivity.this,
												getString(R.string.changepwderror));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ShowToastCenterUtil.showToast(
											ChangePwdActivity.this,
											getString(R.string.changepwderror));
								}
							}
						}
					});
	}
	
	/**
	 * Validates in a fixed order: old, then new, then confirm. Each check runs only after the
	 * previous one passes, so at most one field is flagged per tap. Because of the trim, a field
	 * of spaces counts as empty, and "abc " matches "abc".
	 */
	private void getText() {
      relapwd = relpwd_et.getText().toString().trim();
      if(TextUtils.isEmpty(relapwd)){
    	  relpwd_et.setError(getString(R.string.changepwdorginpwdnull));
      }else{
    	  pwd = pwd_et.getText().toString().trim();
    	  if (TextUtils.isEmpty(pwd)) {
    		  pwd_et.setError(getString(R.string.changepwdpwdnull));
    	  }else{
    		  confirmPwd = confirm_pwd_et.getText().toString().trim();
    		  if(TextUtils.isEmpty(confirmPwd)){
    			  confirm_pwd_et.setError(getString(R.string.changepwdconfirmnull));
    		  }else{
    		  // An exact, case-sensitive comparison of the trimmed strings; the request is sent
    		  // only when they are equal.
    		  if(pwd.equals(confirmPwd)){
    			  sendData();
    		  }else{
    			  confirm_pwd_et.setError(getString(R.string.changepwdnotcommon));
    		  }
    	  }
      }
      }
	}
	@Override
	public void onFocusChange(View view, boolean isFoucs) {
		// Only focus loss triggers validation, so errors appear when the user leaves a field, not
		// while typing.
		if (!isFoucs) {
			if (view.getId() == R.id.changepwd_relpwd_et) {
				relapwd = relpwd_et.getText().toString().trim();
				if (TextUtils.isEmpty(relapwd)) {
					relpwd_et.setError("原始密码不能为空");
				}
			}
			if (view.getId() == R.id.changepwd_pwd_et) {
				pwd = pwd_et.getText().toString().trim();
				if (TextUtils.isEmpty(pwd)) {
					pwd_et.setError("密码不能为空");
				}
			}
			if (view.getId() == R.id.changepwd_confirmPwd_et) {
				confirmPwd = confirm_pwd_et.getText().toString().trim();
				if (TextUtils.isEmpty(confirmPwd)) {
					confirm_pwd_et.setError("确认密码不能为空");
				} else {
					// pwd may still be unset if the new-password field never lost focus
					if (!confirmPwd.equals(pwd)) {
						confirm_pwd_et.setError("两次密码不一致");
					}
				}
			}
		}
	}
}
