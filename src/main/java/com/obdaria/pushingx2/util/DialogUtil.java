/*
 * Shows the app's dialogs: one progress dialog at a time held in a static field, a plain error
 * message, and a retry prompt that reports the user's choice to a listener.
 */
package com.obdaria.pushingx2.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obdaria.pushingx2.R;

public class DialogUtil {
	private static ProgressDialog progressDialog;

	/** * 请求失败时的重试与取消 */
	public interface requestFailureListener {
		void retry();

		void cancel();
	}

	public static void progressDialogShow(Context ctx, String message) {
		// Closing the previous dialog first keeps at most one progress dialog on screen and the
		// field pointing at it.
		progressDialogDismiss();
		// The dialog is indeterminate and cancelable, so the user can dismiss it with back.
		progressDialog = ProgressDialog.show(ctx, null, message, true, true);
	}

	public static void progressDialogDismiss() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	public static void errorDialogShow(Context ctx, String message) {
		new AlertDialog.Builder(ctx).setTitle(R.string.dialogTitle).setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	public static void retryDialogShow(Context ctx, String message, final requestFailureListener listener) {
		// Not cancelable, so the dialog closes only through one of its two buttons and the
		// listener hears the choice.
		new AlertDialog.Builder(ctx).setTitle(R.string.dialogTitle).setMessage(message).setCancelable(false)
				.setPositiveButton("重试", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.retry();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}
}
