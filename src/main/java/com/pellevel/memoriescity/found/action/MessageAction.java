/*
 * Fetches a page of message-board entries from the server and hands them to a ResultCallback.
 * getInstance creates one shared instance with the first Context it receives, and that instance
 * owns one Volley RequestQueue. findMessageBoard reads the stored user name and sid plus the
 * application's static coordinates, builds a GET query and queues a tagged request. Volley then
 * calls either the response listener, which turns the JSON into MessageBoard objects or an error
 * text, or the error listener, and either path ends in callback.exec or callback.error.
 */
package com.pellevel.memoriescity.found.action;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.found.model.MessageBoard;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageAction {
    private final static String TAG = "ExchangeAction";

    private Context mContext = null;

    private static MessageAction mAction = null;

    private RequestQueue mQueue = null;

    private MessageAction(Context mContext) {
        this.mContext = mContext;
        mQueue = Util.newRequestQueue(mContext);
    }

    /**
     * Creates the instance lazily on the first call. The Context given then is the one kept in
     * mContext and used to build mQueue; later Context arguments are ignored.
     */
    public static MessageAction getInstance(Context mContext) {
        if (null == mAction)
            mAction = new MessageAction(mContext);
        return mAction;
    }

    /**
     * Exposed so callers can cancel queued work; for example,
     * getmQueue().cancelAll("findMessageBoard") matches the tag set below.
     */
    public RequestQueue getmQueue() {
        return mQueue;
    }

    /**
     * 获取留言信息列表
     * toUserName 仅在查看某人留言时传入
     */
    public void findMessageBoard(String queryType, String toUserName, int page, final ResultCallback callback) {
        String url = "https://www.server.example/hyc/queryMsg?";
        Map<String, String> sbMap = new HashMap<String, String>();
        sbMap.put("userName", SharedManager.getInstance(mContext).getUserName());
        sbMap.put("sid", SharedManager.getInstance(mContext).getSid());
        sbMap.put("queryType", queryType);
        sbMap.put("latitude", MemoriesCityApplication.lat);
        sbMap.put("longitude", MemoriesCityApplication.lng);
        sbMap.put("curPage", "" + page);
        // TextUtils.isEmpty is true for both null and "", so toUserName is sent only when it has
        // characters, and a general listing omits the parameter entirely.
        if (!TextUtils.isEmpty(toUserName))
            sbMap.put("toUserName", toUserName);

        // The assembled parameters are appended after the trailing '?' of the base URL.
        url = url + Util.assembleUrl(sbMap);
        // Splitting on '?' logs only the base address, leaving out the query that holds the user
        // name and sid.
        ILog.e("findMessageBoard", url.split("\\?")[0]);

        // With a null JSON body Volley sends this as a GET and delivers both listeners on the main
        // thread.
        JsonObjectRequest postRequest = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ILog.d(TAG, "" + jsonObject);
                try {
                    // A ret of "0" means success; any other value sends retInfo to callback.error,
                    // and a missing key throws into the catch below.
                    if (jsonObject.getString("ret").equals("0")) {
                        List<MessageBoard> list = JSON.parseArray(jsonObject.getString("messageBoards"), MessageBoard.class);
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
                callback.error(volleyError.getMessage());
            }
        });
        postRequest.setTag("findMessageBoard");
        mQueue.add(postRequest);
    }
}
