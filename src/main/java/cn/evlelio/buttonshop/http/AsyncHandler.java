/*
 * Turns the progress of a background request into UI actions: each method posts a Runnable to the
 * activity's UI thread, so it may be called from any thread. A request normally calls
 * onStartConnect, then either onConnectSucc followed by onConnectComplete, or onConnectError. The
 * progress dialog shown at the start is dismissed in the last step of either path.
 */
package cn.evlelio.buttonshop.http;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import cn.evlelio.buttonshop.http.AsyncNet.AsyncNetCallback;
import cn.evlelio.buttonshop.util.DialogUtil;

public class AsyncHandler {
	protected static final String Msg="Msg";
	private Context context;
	private Activity activity;
	private ProgressDialog progressDialog;
	private AsyncNetCallback callback;
	public static final int StartConnection =0;
	public static final int ConnectionError = 2;
	public static final int ConnectionDone = 3;
	public String curStep;
	public Object object;
	private AlertDialog alertDialog;
	
	public AsyncHandler(final Context context, final AsyncNetCallback callback) {
		this.context=context;
		// The context must be an Activity; any other context fails this cast when the handler is
		// built.
		activity = (Activity) this.context;
		this.callback=callback;
		progressDialog = DialogUtil.getProgressDialog(context);
		progressDialog.setCanceledOnTouchOutside(false);
		alertDialog = DialogUtil.getAlertDialog(context);
		alertDialog.setCanceledOnTouchOutside(false);
	}
	
	public void onConnectComplete(){
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				callback.onConnectComp();
				// The callback runs before this check, so the progress dialog is still showing
				// while the callback executes.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
		});
	}
	public void onStartConnect(final String curStep){
		activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// A null or blank step text means no progress dialog is shown at all.
							if(curStep!=null&&!"".equals(curStep.trim())){
							progressDialog.setMessage(curStep);
							try {
								progressDialog.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
						}
		});
	}
	/**
	 * 在UI线程执行的方法
	 * @param msg
	 */
	public void onConnectError(final String msg){
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				// The alert with the message is shown only when a callback exists.
				if(callback!=null){
					callback.onConnectFail(msg);
					alertDialog.setMessage(msg);
					try {
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
				});
	}
	
	public void onConnectSucc(final String succStr){
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(callback!=null){
					callback.onConnectSucc(succStr);
				}
			}
				});			
	}
}
