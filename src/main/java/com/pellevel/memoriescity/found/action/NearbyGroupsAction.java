/*
 * Requests one page of chat groups near the device's current position and delivers them as
 * GroupDetial objects to a ResultCallback. One lazily created instance holds the first Context and
 * a single RequestQueue. findNearbyGroups combines the stored user name with the application's
 * static latitude and longitude, then sends a GET request. The Volley listeners turn the reply
 * into callback.exec or callback.error.
 */
package com.pellevel.memoriescity.found.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.GroupDetial;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NearbyGroupsAction {
    private final static String TAG = "ExchangeAction";

    private Context mContext = null;

    private static NearbyGroupsAction mAction = null;

    private RequestQueue mQueue = null;

    private NearbyGroupsAction(Context mContext) {
        this.mContext = mContext;
        mQueue = Util.newRequestQueue(mContext);
    }

    /**
     * Returns the shared instance, creating it with the given Context only when none exists yet.
     */
    public static NearbyGroupsAction getInstance(Context mContext) {
        if (null == mAction)
            mAction = new NearbyGroupsAction(mContext);
        return mAction;
    }

    public RequestQueue getmQueue() {
        return mQueue;
    }

    /**
     * 查找附近群组
     */
    public void findNearbyGroups(int page, final ResultCallback callback) {
        String url = "https://www.server.example/hyc/getNearGroups?";
        Map<String, String> sbMap = new HashMap<String, String>();
        sbMap.put("userName", SharedManager.getInstance(mContext).getUserName());
        // Coordinates are read from the application's static fields at call time, so each request
        // uses whatever position was stored last.
        sbMap.put("latitude", MemoriesCityApplication.lat);
        sbMap.put("longitude", MemoriesCityApplication.lng);
        // The page number is sent as a string; for example, page 3 becomes curPage=3.
        sbMap.put("curPage", "" + page);

        url = url + Util.assembleUrl(sbMap);
        // Logs the whole URL, query string included.
        ILog.e("findNearbyGroups", url);

        JsonObjectRequest postRequest = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ILog.d(TAG, "" + jsonObject);
                try {
                    // Success is ret "0", and the groups come from the chatGroups array; any other
                    // ret sends retInfo to the error callback.
                    if (jsonObject.getString("ret").equals("0")) {
                        List<GroupDetial> list = JSON.parseArray(jsonObject.getString("chatGroups"), GroupDetial.class);
                        callback.exec(list);
                    } else {
                        callback.error(jsonObject.getString("retInfo"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    callback.error(ex.getMessage());
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ILog.e("TAG", volleyError.getMessage());
                // Network and HTTP failures arrive here, and the VolleyError message, which can be
                // null, is passed on as the error text.
                callback.error(volleyError.getMessage());
            }
        });
        postRequest.setTag("findNearbyGroups");
        mQueue.add(postRequest);
    }
}
