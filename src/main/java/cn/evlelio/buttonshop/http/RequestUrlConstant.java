/*
 * Holds endpoint URLs and request parameter names for login and for fetching summary, running and
 * sleep data. Login takes email and password, and the summary request takes user_id. The running
 * and sleep requests take user_id plus start_date and end_date.
 */
package cn.evlelio.buttonshop.http;

public class RequestUrlConstant {

	public static final String LOGIN_URL = "http://www.app-host.example/app/login";
	public static final String GET_SUMMARY_URL = "http://www.app-host.example/app/get_summary_data";
	public static final String GET_RUN_URL = "http://www.app-host.example/app/get_running_data";
	public static final String GET_SLEEP_URL = "http://www.app-host.example/app/get_sleep_data";
	
	// 登陆参数
	public static final String PARAMS_LOGIN_UN = "email";
	public static final String PARAMS_LOGIN_PW = "password";
	
	//获取数据参数
	public static final String PARAMS_GET_SUMMARY_UI = "user_id";
	public static final String PARAMS_GET_RUN_UI = "user_id";
	public static final String PARAMS_GET_RUN_SD = "start_date";
	public static final String PARAMS_GET_RUN_ED = "end_date";
	public static final String PARAMS_GET_SLEEP_UI = "user_id";
	public static final String PARAMS_GET_SLEEP_SD = "start_date";
	public static final String PARAMS_GET_SLEEP_ED = "end_date";
	
}
