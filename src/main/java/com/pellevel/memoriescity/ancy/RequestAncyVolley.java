/*
 * Runs a request as an AsyncTask. On the UI thread it checks connectivity and can show a progress
 * dialog; the worker thread then hands a GET or POST to the given RequestAction, with the params
 * map, the result class and the ResultCallback. Results reach the caller only through that
 * callback. The task's own string result only leads to the dialog being dismissed. When the
 * network is unavailable, the callback's error method receives 网络异常 instead.
 */
package com.pellevel.memoriescity.ancy;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.Util;

import java.util.Map;

/**
 * 异步请求
 * 
 */
public class RequestAncyVolley extends AsyncTask<String, String, String> {
	// 网络请求地址
	private String url;
	// 请求参数
	private Map<String, String> params = null;
	// 请求的方法， GET POST
	private Connector.HttpMethod method;
	// 上下文
	private Context mContext = null;
	// 判断是否有网络
	private boolean isNetWork = true;
	// 等待框
	private ProgressDialog progressDialog;
	// 回调函数
	private ResultCallback mGetResultInterface;

	private boolean isShowDialog = true;
	/**
	 * Performs the request in doInBackground, so it must be non-null whenever the network is
	 * available.
	 */
	private RequestAction mRequestAction = null;
	// 构建类
	private Class classzz = null;

	// doInBackground 请求实现类
	// onPostExecute 等待框 回调函数 返回值接收
	// isNetWork网络连接判断 在网络连接的情况下采取请求
	// 会自动切换到UI线程
	/**
	 * 构造函数
	 * 
	 * @param url
	 *            请求地址，某些请求是不同的所以作为初始化变量
	 * @param params
	 *            请求的参数
	 * @param method
	 *            请求的方法
	 * @param context
	 *            上下文
	 * @param mGetResultInterface
	 *            回调对象
	 */
	public RequestAncyVolley(String url, Map<String, String> params,
			Connector.HttpMethod method, Context context, boolean isShowDialog,
			ResultCallback mGetResultInterface, RequestAction mRequestAction,
			Class classzz) {
		super();

		this.url = url;
		this.params = params;
		this.method = method;
		mContext = context;
		this.mGetResultInterface = mGetResultInterface;
		this.isShowDialog = isShowDialog;
		this.mRequestAction = mRequestAction;
		this.classzz = classzz;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isShowDialog) {
			// 关闭等待框
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// isNetWork is set here on the UI thread before doInBackground reads it, and AsyncTask
		// keeps that order.
		if (!(Util.getInstance(mContext).GetIsNetworkAvailable())) {
			Toast.makeText(mContext,
					mContext.getString(R.string.toast_network_error),
					Toast.LENGTH_SHORT).show();
			isNetWork = false;

		} else {
			if (isShowDialog) {
				// 弹出等待框
				progressDialog = new ProgressDialog(mContext);
				// The dialog is created only when it is shown, which is why onPostExecute checks
				// it for null.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("请稍后...");
				progressDialog.show();
			}
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {

		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String... arg0) {

		if (isNetWork) {
			// Any method other than GET or POST sends nothing and still returns "ok".
			if (method == Connector.HttpMethod.GET) {
				mRequestAction.requestGet(url, params, classzz,
						mGetResultInterface);
			} else if (method == Connector.HttpMethod.POST) {
				mRequestAction.requestPost(url, params, classzz,
						mGetResultInterface);
			}
		} else {
			// This error call runs on the worker thread, not the UI thread.
			mGetResultInterface.error("网络异常");
			return "network error";
		}
		
		return "ok";
	}

}
