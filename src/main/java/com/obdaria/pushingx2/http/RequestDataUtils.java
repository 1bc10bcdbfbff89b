/*
 * Sends a POST request described by a RequestBaseBean and reports the outcome back to the caller's
 * Handler. requestData optionally shows a progress dialog, then posts the bean's datas through
 * ResquestClient. The HTTP callbacks fill dataStr or errorStr on the same bean and pass it, with
 * an internal code, to baseHandler. baseHandler then does one of three things. On success it
 * parses dataStr into a bean class chosen by dataType and forwards it. On a request error it shows
 * an error dialog. On a network or server failure it offers a retry dialog that can resubmit the
 * same bean.
 */
package com.obdaria.pushingx2.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obdaria.pushingx2.R;
import com.obdaria.pushingx2.bean.News;
import com.obdaria.pushingx2.bean.NewsDetailBen;
import com.obdaria.pushingx2.bean.RequestBaseBean;
import com.obdaria.pushingx2.bean.UpdateBean;
import com.obdaria.pushingx2.util.DialogUtil;
import com.obdaria.pushingx2.util.Util;

import org.apache.http.Header;
import org.json.JSONObject;

public class RequestDataUtils {

	/**
	 * Compared with the response's "resultCode" string; any other code is treated as a
	 * request-level error that carries the server's "description".
	 */
	private static final String RESULT_CODE_SUCCESS = "1000";

	/**
	 * Internal codes for baseHandler only; callers instead receive the bean's dataType as what,
	 * with arg1 set to 1 on success and -1 when a retry is cancelled.
	 */
	private static final int NETWORK_OK = 1;
	private static final int NETWORK_ERROR = 2;
	private static final int SERVER_ERROR = 3;
	private static final int REQUEST_ERROR = 4;

	private static RequestDataUtils instance;

	public static RequestDataUtils getInatance() {
		if (instance == null) {
			synchronized (RequestDataUtils.class) {
				instance = new RequestDataUtils();
			}
		}
		return instance;

	}

	private RequestDataUtils() {
	}

	/**
	 * Built with the no-argument Handler constructor, so its messages run on the Looper of the
	 * thread that first creates the singleton, where the dialogs are shown.
	 */
	Handler baseHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case NETWORK_ERROR:
				showRetryDialog((RequestBaseBean) msg.obj,
						"网络不给力,请稍后再试");
				break;
			case SERVER_ERROR:
				showRetryDialog((RequestBaseBean) msg.obj,
						"服务器无响应,请稍后再试");
				break;
			case REQUEST_ERROR:
				final RequestBaseBean bean = (RequestBaseBean) msg.obj;
				// If the dialog cannot be shown with the server's description, it is shown again
				// with the default error string.
				try {
					DialogUtil.errorDialogShow(bean.ctx, bean.errorStr);
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.errorDialogShow(bean.ctx,
							bean.ctx.getString(R.string.errorDefaultMes));
				}
				break;

			case NETWORK_OK:

				RequestBaseBean rbb = (RequestBaseBean) msg.obj;
				Message mes = new Message();

				// dataType picks the bean class; for a dataType not listed here mes.obj stays
				// null, but the message is still sent.
				switch (rbb.dataType) {
				case R.string.checkUpdate:
					mes.obj = JSON.parseObject(rbb.dataStr, UpdateBean.class);
					break;
				case R.string.notify:
				case R.string.notify_more:
				case R.string.news:
				case R.string.news_more:
				case R.string.discuss:
				case R.string.discuss_more:
				case R.string.proposal:
				case R.string.proposal_more:
				case R.string.vedio:
				case R.string.vedio_more:
					mes.obj = JSON.parseObject(rbb.dataStr, News.class);
					break;
				case R.string.newsdetail:
					mes.obj = JSON.parseObject(rbb.dataStr,
							NewsDetailBen.class);
					break;
				
				}

				mes.what = rbb.dataType;
				mes.arg1 = 1;

				if (rbb.mHandler != null) {
					rbb.mHandler.sendMessage(mes);
				}

				if (rbb.isShowProgressDialog && rbb.isAlertProgressDialog) {
					DialogUtil.progressDialogDismiss();
					
				}
				break;
			}
		}
	};

	public void requestData(final RequestBaseBean requestBean) {

		// The same two flags gate the dismissal on success in baseHandler, while the failure paths
		// dismiss on isAlertProgressDialog alone.
		if (requestBean.isShowProgressDialog && requestBean.isAlertProgressDialog) {

			DialogUtil.progressDialogShow(requestBean.ctx, requestBean.ctx
					.getResources().getString(R.string.downloading));
		}


		RequestParams params = new RequestParams(requestBean.datas);
		ResquestClient.post(params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Log.e("TAG", "onFailure");
				Message errMes = baseHandler.obtainMessage();
				errMes.obj = requestBean;
				// A failure while a connection is active is reported as a server error, otherwise
				// as a network error; both end in the retry dialog.
				if (Util.checkNetwork(requestBean.ctx)) {
					errMes.what = SERVER_ERROR;
				} else {
					errMes.what = NETWORK_ERROR;
				}
				baseHandler.sendMessage(errMes);
				if (requestBean.isAlertProgressDialog) {
					DialogUtil.progressDialogDismiss();
				}

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.e("TAG", "response onSuccess= ");

				Message msg = baseHandler.obtainMessage();

				try {
					String resultCode = response.getString("resultCode");

					if (RESULT_CODE_SUCCESS.equals(resultCode)) {
						// "response" holds a JSON string rather than an object, so it is parsed
						// again to reach its "body" text, kept raw in dataStr for baseHandler to
						// map.
						String respon = response.getString("response");
						if (respon != null) {
							JSONObject body = new JSONObject(respon);
							requestBean.dataStr = body.getString("body");
						}
						msg.what = NETWORK_OK;
					} else {
						requestBean.errorStr = response.getString("description");
						msg.what = REQUEST_ERROR;
						if (requestBean.isAlertProgressDialog) {
							DialogUtil.progressDialogDismiss();
						}
					}
					msg.obj = requestBean;
					baseHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					Message errMes = baseHandler.obtainMessage();
					errMes.what = SERVER_ERROR;
					errMes.obj = requestBean;
					baseHandler.sendMessage(errMes);
					if (requestBean.isAlertProgressDialog) {
						DialogUtil.progressDialogDismiss();
					}

				}
			}
		});

	}

	private void showRetryDialog(final RequestBaseBean request,
			final String message) {
		// ctx must be an Activity; if it is finishing no dialog appears, and the caller then gets
		// neither a retry nor a cancel message.
		if (!((Activity) request.ctx).isFinishing()) {
			DialogUtil.retryDialogShow(request.ctx, request.ctx.getResources()
					.getString(R.string.retryMes),
					new DialogUtil.requestFailureListener() {

						@Override
						public void retry() {
							// Resubmits the same bean, so its flags, handler and progress dialog
							// apply again.
							instance.requestData(request);
						}

						@Override
						public void cancel() {
							if (request.mHandler == null) {
								return;
							}
							Message msg = request.mHandler.obtainMessage();
							msg.what = request.dataType;
							msg.arg1 = -1;
							msg.obj = message;
							request.mHandler.sendMessage(msg);

						}
					});

		}
	}

}
