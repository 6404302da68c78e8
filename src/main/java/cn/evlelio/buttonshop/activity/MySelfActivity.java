/*
 * Drives the personal page: it shows either a login form with a register link, or the logged-in
 * user's name with a logout link, depending on the UserInfo kept by SharedPreferencesUtil. Every
 * path that changes that stored record ends by calling initUserInfo, which re-reads it and
 * switches the views. Those paths are logout, a successful login callback, and a RESULT_OK return
 * from registration. Views are looked up and listeners attached in initViews, which runs on every
 * onResume, so onClick only ever fires after the fields are bound. A successful login also saves
 * the user, starts JPush and registers an alias derived from the user id.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.bean.AnimCommon;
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

public class MySelfActivity extends BaseActivity implements View.OnClickListener
{
	private TextView						myself_username_tv;
	private TextView						myself_regist_tv, myself_logof_tv;
	private RelativeLayout					more_cleancache_rela;
	private RelativeLayout					more_company_rela;
	private ImageView						my_img;
	/**
	 * Container of the login form; tapping the username text toggles it while logged out, and
	 * initUserInfo hides it once a user is stored.
	 */
	private LinearLayout					login_linear;
	private TextView						login_username, login_passord;
	private TextView						login_tv;
	private RelativeLayout				myself_mydeal_rela, myself_changePwd_rela;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		// initViews runs before super.onResume on each resume, so the views are re-bound and the
		// login state refreshed whenever the page comes back to the front, for example after
		// returning from ChangePwdActivity.
		initViews();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.more_cleancache_rela:
				// Only the disc cache is cleared, and the toast is shown even when imageLoader is
				// null.
				if (BaseApplication.imageLoader != null)
				{
					BaseApplication.imageLoader.clearDiscCache();
				}
				ShowToastCenterUtil.showToast(this, getString(R.string.cleaned));
				break;

			// Reachable only while logged out, because initUserInfo removes this view's listener
			// once a user is stored.
			case R.id.myself_username_tv:
				//切换登录框的显示
				if (login_linear.getVisibility() == View.VISIBLE)
				{
					login_linear.setVisibility(View.GONE);
				} else
				{
					login_linear.setVisibility(View.VISIBLE);
				}
				break;
			//跳转到注册界面
			case R.id.myself_regist_tv:
				Intent  registIntent=new Intent(MySelfActivity.this,RegistActivity.class);
				// Constants.RegistReq tags the request so onActivityResult can recognise the
				// return from registration.
				startActivityForResult(registIntent, Constants.RegistReq);
				break;
			//注销
			case R.id.myself_logof_tv:
				//清理个人信息
				SharedPreferencesUtil.cleanUserInfo(this);

				// Re-reads the now cleared preferences, so the register link and the login toggle
				// come back.
				initUserInfo();
				break;
			case R.id.login_tv:
				// Both fields are trimmed and checked in order; an empty one gets an inline error
				// and breaks out of the switch before any request is made, so login only receives
				// non-empty values.
				String loginUserName =  login_username.getText().toString().trim();
	            if (TextUtils.isEmpty(loginUserName)) {
	                login_username.setError(getString(R.string.username_not_null));
	                break;
	            }
	            String loginPwd =  login_passord.getText().toString().trim();


	            if (TextUtils.isEmpty(loginPwd)) {
	                login_passord.setError(getString(R.string.password_not_null));
	                break;
	            }

	            login(loginUserName, loginPwd);
				break;
			case R.id.myself_changeword_rela:
				// A stored user is required because its id is passed as the userId extra; without
				// one, only the login-first toast appears.
				if (SharedPreferencesUtil.getUserInfo(this) != null)
				{
					Intent changepwdintent = new Intent(MySelfActivity.this, ChangePwdActivity.class);
					AnimCommon.set(R.anim.zoomin, R.anim.zoomout);
					String id = SharedPreferencesUtil.getUserInfo(this).getData().getUserId();
					changepwdintent.putExtra("userId", id);
					startActivity(changepwdintent);
					break;
				}
				ShowToastCenterUtil.showToast(MySelfActivity.this, getString(R.string.loginfirst));
				break;
			//我的预约
			case R.id.myself_mydeal_rela:
				// Same login gate as the password change, but DealActivity is started without
				// extras.
				if (SharedPreferencesUtil.getUserInfo(this) != null)
				{
					Intent intent = new Intent(this, DealActivity.class);
					startActivity(intent);
					break;
				}
				ShowToastCenterUtil.showToast(MySelfActivity.this, getString(R.string.loginfirst));
				break;
			case R.id.more_company_rela:
				Intent intent = new Intent(this, CompanyActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	@Override
	protected boolean initViews()
	{
		my_img = (ImageView) findViewById(R.id.my_img);
		myself_username_tv = (TextView) findViewById(R.id.myself_username_tv);
		myself_regist_tv = (TextView) findViewById(R.id.myself_regist_tv);
		myself_regist_tv.setOnClickListener(this);
		myself_logof_tv = (TextView) findViewById(R.id.myself_logof_tv);
		myself_logof_tv.setOnClickListener(this);
		myself_mydeal_rela = (RelativeLayout) findViewById(R.id.myself_mydeal_rela);
		myself_mydeal_rela.setOnClickListener(this);

		login_linear = (LinearLayout) findViewById(R.id.login_linear);
		login_username = (TextView) findViewById(R.id.login_username);
		login_passord = (TextView) findViewById(R.id.login_password);
		login_tv = (TextView) findViewById(R.id.login_tv);
		more_cleancache_rela = (RelativeLayout) findViewById(R.id.more_cleancache_rela);
		more_company_rela = (RelativeLayout) findViewById(R.id.more_company_rela);
		myself_changePwd_rela = (RelativeLayout) findViewById(R.id.myself_changeword_rela);
		myself_changePwd_rela.setOnClickListener(this);
		more_cleancache_rela.setOnClickListener(this);
		more_company_rela.setOnClickListener(this);
		login_tv.setOnClickListener(this);

		initUserInfo();
		// Always returns false; onResume ignores the value.
		return false;

	}

	/**
	 * Called only from the login success callback after saveUserInfo, so getUserInfo returns the
	 * freshly saved record. The alias is "c_" plus the user id, put through MD5.getMD5 and
	 * lowercased: id 42 becomes the lowercase hash of "c_42". The result callback is empty.
	 */
	private void setAlias()
	{
		//设置别名
		String userId = SharedPreferencesUtil.getUserInfo(activity).getData().getUserId();
		//加个前缀
		String strUserId = "c_" + userId;
		strUserId = MD5.getMD5(strUserId).toLowerCase();
		JPushInterface.setAlias(getApplicationContext(), strUserId, new TagAliasCallback()
		{

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2)
			{

			}
		});

	}

	/**
	 * 初始化个人信息界面
	 */
	private void initUserInfo()
	{
		//初始化个人信息界面
		UserInfo userInfo = SharedPreferencesUtil.getUserInfo(this);
		// Both the record and its data must exist to count as logged in; a stored record without
		// data shows the logged-out layout.
		if (userInfo != null && userInfo.getData() != null)
		{
			//已登录
			myself_logof_tv.setVisibility(View.VISIBLE);
			myself_regist_tv.setVisibility(View.GONE);
			myself_username_tv.setText(userInfo.getData().getUserName());
			// With the listener removed, the name text no longer toggles the login form; the else
			// branch restores it.
			myself_username_tv.setOnClickListener(null);
			// 登录成功后
			login_linear.setVisibility(View.GONE);
		} else
		{
			myself_logof_tv.setVisibility(View.GONE);
			myself_regist_tv.setVisibility(View.VISIBLE);
			myself_username_tv.setText(getString(R.string.username));
			myself_username_tv.setOnClickListener(this);
		}
	}


	/**
	 * 处理注册界面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other request code, or a registration that did not return RESULT_OK, goes to the
		// base class without refreshing the views.
		if (requestCode == Constants.RegistReq && resultCode == RESULT_OK  )
		{

			//注册成功，数据返回到个人信息页面
			initUserInfo();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	

	/**
	 * 登录操作
	 * 
	 * @param userName
	 * @param passWord
	 */
	private void login(final String userName, String passWord)
	{
		// Posts the phone number and password as UTF-8 JSON to Constants.Login_URL through
		// AsyncNet, which also receives the activity and the progress text.
		HttpPost httppost = new HttpPost(Constants.Login_URL);
		httppost.addHeader("Content-Type", "application/json;charset=utf-8");
		JSONObject obj = new JSONObject();
		try
		{
			// The entered user name is sent as the userPhone field.
			obj.put("userPhone", userName);
			obj.put("userPwd", passWord);
			StringEntity entity;
			entity = new StringEntity(obj.toString(), "UTF-8");
			entity.setContentType("application/json");
			httppost.setEntity(entity);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Only a success callback is given. The reply is rejected with the login-failed toast when
		// it is empty, the text "null", unparsable, missing data, or missing a user id.
		AsyncNet.getAsyncNet().excute(httppost, this, getString(R.string.logining), new AsyncNet.AsyncNetCallback()
		{

			@Override
			public void onConnectSucc(String succStr)
			{
				if (TextUtils.isEmpty(succStr) || succStr.equals("null"))
				{
					ShowToastCenterUtil.showToast(activity, activity.getString(R.string.loginfail));
					return;
				}
				UserInfo userInfo = UserInfo.fromString(UserInfo.class, succStr);
				Log.i("userInfo", String.valueOf(userInfo));
				if (userInfo == null || userInfo.getData() == null)
				{
					ShowToastCenterUtil.showToast(activity, activity.getString(R.string.loginfail));
					return;
				}
				if (userInfo.isSuccess())
				{
					// 登录成功，保存登陆信息，
					if (TextUtils.isEmpty(userInfo.getData().getUserId()) || "null".equals(userInfo.getData().getUserId()))
					{
						ShowToastCenterUtil.showToast(activity, activity.getString(R.string.loginfail));
						return;
					} else
					{
						// 登录成功，保存登陆信息
						userInfo.getData().setUserName(userName);
						SharedPreferencesUtil.saveUserInfo(activity, userInfo);
						//初始化jpush
						JPushInterface.init(getApplicationContext());
						JPushInterface.resumePush(
								   getApplicationContext());
						//跟用户设置别名
						setAlias();
						// Run last so the login form is hidden and the name shown only after the
						// record is saved.
						initUserInfo();
					}
				} else
				{
					//返回后台的错误信息
					ShowToastCenterUtil.showToast(activity, userInfo.getMessage());
				}
			}
		});

	}
}
