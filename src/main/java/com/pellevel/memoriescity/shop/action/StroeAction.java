/*
 * A singleton that calls the shop server's seller and product endpoints on its own RequestQueue,
 * separate from the queue in BaseVolley. Each method builds its parameters, queues a Volley
 * request and, on reply, checks a "ret" value: "0" leads to exec, and anything else leads to error
 * with the server's "retInfo". Depending on the method, exec receives the string "ok", a
 * SellerModel, a List<SellerModel> or ProductionModel's sellProducts, so callers must cast the
 * Object they get. None of these methods calls onStart or onFinal.
 */
package com.pellevel.memoriescity.shop.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.shop.model.ProductionModel;
import com.pellevel.memoriescity.shop.model.SellerModel;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 展销业务类
 * 
 * 
 */
public class StroeAction {
	private static final String TAG = "ExchangeAction";

	private static StroeAction mAction = null;
	private Context mContext = null;

	// 网络请求队列
	private RequestQueue mQueue = null;

	/**
	 * The context is kept for setPositionU, which uses it to read the user name from
	 * SharedManager.
	 */
	private StroeAction(Context context) {

		mContext = context;
		mQueue = Util.newRequestQueue(mContext);
	}

	/**
	 * Only the first call's context is used, and later calls return the same instance.
	 */
	public static StroeAction getInstance(Context context) {
		if (mAction == null) {
			mAction = new StroeAction(context);
		}
		return mAction;
	}

	public RequestQueue getmQueue() {
		return mQueue;
	}

	/**
	 * 注册店铺
	 * 
	 * @param name
	 * @param userName
	 * @param contactNumber
	 * @param contacts
	 * @param address
	 * @param files
	 * @param callback
	 */
	public void addSeller(String name, String userName, String contactNumber, String contacts, String address,
			String files, final ResultCallback callback) {
		final String url = "https://api.shop-host.example/hyc/addSeller";

		final Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("userName", userName);
		map.put("contactNumber", contactNumber);
		map.put("contacts", contacts);
		map.put("address", address);
		map.put("files", files);
		// All six values go into the map unchanged, and the reply is handled as a JSONObject.
		NormalPostRequest postRequest = new NormalPostRequest(url, map, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ILog.d(TAG, "" + response);
				try {
					// getString turns a numeric ret into text, so 0 and "0" both pass. A missing
					// ret or retInfo throws JSONException, which is caught below, and then the
					// callback gets neither exec nor error.
					if (!response.getString("ret").equals("0")) {
						callback.error(response.getString("retInfo")); 
					} else {
						callback.exec("ok");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ILog.e("TAG", error.getMessage());
				// Transport failures pass Volley's own message to error, unlike queryAllProduct,
				// which uses fixed text.
				callback.error(error.getMessage());
			}

		});
		postRequest.setTag("addSeller");
		mQueue.add(postRequest);
	}

	/**
	 * getSeller
	 * 
	 * @param userName
	 * @param callback
	 */
	public void getSeller(String userName, final ResultCallback callback) {
		String url = "https://api.shop-host.example/hyc/getSeller?";

		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
		url += Util.assembleUrl(map);

		// With a null JSON body this JsonObjectRequest is a GET, so userName travels only in the
		// query string.
		JsonObjectRequest postRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ILog.d(TAG, "" + response);
				try {
					if (response.getString("ret").equals("0")) {
							// The nested "seller" value is read as a string and then parsed again
							// by fastjson into a SellerModel.
							SellerModel data = JSON.parseObject(response.getString("seller"), SellerModel.class);
							callback.exec(data);

					} else {
						callback.error(response.getString("retInfo"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ILog.e("TAG", error.getMessage());
				callback.error(error.getMessage());
			}

		});
		postRequest.setTag("getSeller");
		mQueue.add(postRequest);
	}

	/**
	 * findNearSeller
	 * 
	 * @param userName
	 * @param callback
	 */
	public void findNearSeller(String userName, final ResultCallback callback) {
		String url = "https://api.shop-host.example/hyc/findNearSeller?";

		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
		url += Util.assembleUrl(map);

		JsonObjectRequest postRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ILog.d(TAG, "" + response);
				try {
					if (response.getString("ret").equals("0")) {
						// The "sellers" array becomes a List<SellerModel>, and exec receives that
						// list.
						List<SellerModel> data = JSON.parseArray(response.getString("sellers"), SellerModel.class);
						callback.exec(data);
					} else {
						callback.error(response.getString("retInfo"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ILog.e("TAG", error.getMessage());
				callback.error(error.getMessage());
			}

		});
		postRequest.setTag("findNearSeller");
		mQueue.add(postRequest);
	}

	/**
	 * 上报当前用户的位置
	 */
	public void setPositionU(final ResultCallback callback) {
		String url = "https://api.shop-host.example/hyc/setPositionU?";

		Map<String, String> map = new HashMap<String, String>();
		// Latitude and longitude are read from MemoriesCityApplication statics at call time, so
		// the request carries whatever values they hold then.
		map.put("userName", SharedManager.getInstance(mContext).getUserName());
		map.put("latitude", MemoriesCityApplication.lat);
		map.put("longitude", MemoriesCityApplication.lng);
		url += Util.assembleUrl(map);

		JsonObjectRequest postRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ILog.d(TAG, "" + response);
				try {
					if (response.getString("ret").equals("0")) {
						callback.exec("ok"); 
					} else {
						callback.error(response.getString("retInfo"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ILog.e("TAG", error.getMessage());
				callback.error(error.getMessage());
			}

		});
		// This shares the "getSeller" tag, so cancelling that tag also cancels this request.
		postRequest.setTag("getSeller");
		mQueue.add(postRequest);
	}

	/**
	 * queryAllProduct
	 * 
	 * @param sellerId
	 * @param curPage
	 * @param pageSize
	 * @param callback
	 */
	public void queryAllProduct(String sellerId, String curPage, String pageSize, final ResultCallback callback) {
		String url = "https://api.shop-host.example/hyc/queryAllProduct?";

		Map<String, String> map = new HashMap<String, String>();
		map.put("sellerId", sellerId);
		map.put("curPage", curPage);
		map.put("pageSize", pageSize);
		url += Util.assembleUrl(map);

		// Unlike the other methods, this one uses MyRequest, so the body maps straight into
		// ProductionModel and ret is checked on that object; a malformed body reaches the error
		// listener as a ParseError.
		MyRequest<ProductionModel> postRequest = new MyRequest<ProductionModel>(url, null, ProductionModel.class,

				new Response.Listener<ProductionModel>() {

					@Override
					public void onResponse(ProductionModel response) {
						if (response.getRet().equals("0")) {
							callback.exec(response.getSellProducts());
						} else {
							callback.error(response.getRetInfo());
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Every failure, whether parsing or transport, gives the same fixed
						// message.
						callback.error("网络异常");
					}

				});
		// This is also tagged "getSeller", like setPositionU.
		postRequest.setTag("getSeller");
		mQueue.add(postRequest);
	}

	/**
	 * 添加商品
	 * 
	 * @param map
	 * @param callback
	 */
	public void addProduct(Map<String, String> map, final ResultCallback callback) {
		String url = "https://api.shop-host.example/hyc/addProduct";

		// The caller's map is handed unchanged to NormalPostRequest, so the caller decides which
		// fields are sent.
		NormalPostRequest postRequest = new NormalPostRequest(url, map, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				ILog.d(TAG, "" + response);
				try {
					if (response.getString("ret").equals("0")) {

						callback.exec("ok"); 
					} else {
						callback.error(response.getString("retInfo"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ILog.e("TAG", error.getMessage());
				callback.error(error.getMessage());
			}

		});
		postRequest.setTag("addProduct");
		mQueue.add(postRequest);
	}

}
