/*
 * Builds dialogs for callers to show; no method here calls show(). get2ButtonDialog reads the
 * first two entries of both arrays, so shorter arrays throw.
 */
package cn.evlelio.buttonshop.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;

public class DialogUtil {
	public static ProgressDialog getProgressDialog(Context context) {
		return new ProgressDialog(context);
	}

	/**
	 * A message box with one confirm button; the caller sets the message.
	 */
	public static AlertDialog getAlertDialog(Context context) {
		// The confirm button's null listener makes it only close the dialog.
		return new AlertDialog.Builder(context).setPositiveButton(R.string.btn_confirm, null).create();
	}

	/**
	 * A dialog with two buttons named by btnNames; a null listener only dismisses the dialog.
	 */
	public static AlertDialog get2ButtonDialog(Context context, String[] btnNames,
			DialogInterface.OnClickListener[] listeners) {
		return new AlertDialog.Builder(context).setPositiveButton(btnNames[0], listeners[0])
				.setNegativeButton(btnNames[1], listeners[1]).create();
	}

	/**
	 * Asks before quitting; confirming quits the app.
	 */
	public static AlertDialog getLogOffDialog(Context context) {
		return new AlertDialog.Builder(context).setMessage(R.string.alert_msg_logoff)
				.setPositiveButton(R.string.btn_logoff, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Quitting goes through the static BaseApplication.appInstance, not
						// through the context the dialog was built with.
						BaseApplication.appInstance.quitApp();
					}
				}).setNegativeButton(R.string.btn_cancel, null).create();
	}
}
