package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.inter.GetResultInterface;
import com.pellevel.memoriescity.util.Connector;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;

/**
 * 异步请求
 * 
 */
public class RequestAncy extends AsyncTask<String, String, String> {
	// 网络请求地址
	private String url;
	// 请求参数字符串
	private String param;
	// 请求的方法， GET POST
	private Connector.HttpMethod method;
	// 上下文
	private Context mContext = null;
	// 判断是否有网络
	private boolean isNetWork = true;
	// 等待框
	private LoadingDialog progressDialog;
	// 回调函数
	private GetResultInterface mGetResultInterface;

	private boolean ishavaCookie;

	private boolean isShowDialog = true;

	// doInBackground 请求实现类
	// onPostExecute 等待框 回调函数 返回值接收
	// isNetWork网络连接判断 在网络连接的情况下采取请求
	// 会自动切换到UI线程
	/**
	 * 构造函数
	 * 
	 * @param url
	 *            请求地址，某些请求是不同的所以作为初始化变量
	 * @param param
	 *            请求的参数
	 * @param method
	 *            请求的方法
	 * @param context
	 *            上下文
	 * @param mGetResultInterface
	 *            回调对象
	 */
	public RequestAncy(String url, String param, Boolean ishavaCookie,
			Connector.HttpMethod method, Context context, boolean isShowDialog, GetResultInterface mGetResultInterface) {
		super();

		this.url = url;
		this.param = param;
		this.method = method;
		mContext = context;
		this.mGetResultInterface = mGetResultInterface;
		// The Boolean argument is unboxed here, so passing null throws NullPointerException.
		this.ishavaCookie = ishavaCookie;
		this.isShowDialog = isShowDialog;

		// 获取等待框
		progressDialog = new LoadingDialog(mContext);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(isShowDialog){
			// 关闭等待框
			if (progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		// getResult runs only for a non-empty body that is none of "is error", "is not normal"
		// or "network error". Every other case ends with a toast and getError.
		if (mContext != null && mGetResultInterface != null) {
			if (result==null||result.equals("")) {
				Toast.makeText(mContext, "返回数据为null", Toast.LENGTH_SHORT).show();
				mGetResultInterface.getError();
			} else {
				if (result.equals("is error") || result.equals("is not normal")) {
					Toast.makeText(mContext,
							mContext.getString(R.string.toast_request_error),
							Toast.LENGTH_SHORT).show();
					mGetResultInterface.getError();
				} else {
					if (result.equals("network error")) {

						Toast.makeText(mContext,
								mContext.getString(R.string.toast_network_error),
								Toast.LENGTH_SHORT).show();
						mGetResultInterface.getError();
					} else {
						mGetResultInterface.getResult(result);
						ILog.d("RequestAncy", "response:---" + result);
					}
				}
			}

		}

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();

		// Runs on the UI thread before doInBackground. When offline, the flag makes doInBackground
		// skip the request and return the "network error" marker.
		if (!(Util.getInstance(mContext).GetIsNetworkAvailable())) {
			Toast.makeText(mContext,
					mContext.getString(R.string.toast_network_error),
					Toast.LENGTH_SHORT).show();
			isNetWork = false;

		} else {
			if(isShowDialog){
				// 弹出等待框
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

		// Returns whatever Connector gives; the marker strings checked in onPostExecute come
		// through this value.
		return isNetWork ? Connector.getInstance(mContext).httpsRequest(url,
				method, param, ishavaCookie) : "network error";

	}

}
