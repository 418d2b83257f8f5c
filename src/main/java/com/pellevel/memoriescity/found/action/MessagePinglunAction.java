/*
 * Loads one page of comments for a single message-board entry and returns them as Pinglun objects
 * through a ResultCallback. getInstance keeps one instance bound to the first Context it receives,
 * and that instance's RequestQueue carries every request. findMessageBoardPinglun builds a GET
 * URL, queues it under a tag and finishes in callback.exec or callback.error.
 */
package com.pellevel.memoriescity.found.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pellevel.memoriescity.found.model.Pinglun;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessagePinglunAction {
    private final static String TAG = "ExchangeAction";

    private Context mContext = null;

    private static MessagePinglunAction mAction = null;

    private RequestQueue mQueue = null;

    private MessagePinglunAction(Context mContext) {
        this.mContext = mContext;
        mQueue = Util.newRequestQueue(mContext);
    }

    /**
     * Creates the instance on first use; later Context arguments are ignored because mAction is
     * already set.
     */
    public static MessagePinglunAction getInstance(Context mContext) {
        if (null == mAction)
            mAction = new MessagePinglunAction(mContext);
        return mAction;
    }

    public RequestQueue getmQueue() {
        return mQueue;
    }

    /**
     *  获取留言评论
     */
    public void findMessageBoardPinglun(String msgBoardId, int page, final ResultCallback callback) {
        String url = "https://www.server.example/hyc/getComments?";
        Map<String, String> sbMap = new HashMap<String, String>();
        // Only the session id identifies the caller here; unlike the listing request, no user name
        // or location is sent.
        sbMap.put("sid", SharedManager.getInstance(mContext).getSid());
        sbMap.put("msgBoardId", msgBoardId);
        sbMap.put("curPage", "" + page);
        // Page size is fixed at 50, so each curPage step moves the window by 50 comments.
        sbMap.put("pageSize", "50");

        url = url + Util.assembleUrl(sbMap);
        ILog.e("findMessageBoardPinglun", url.split("\\?")[0]);

        // A null body makes this a GET request.
        JsonObjectRequest postRequest = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ILog.d(TAG, "" + jsonObject);
                try {
                    // On ret "0" the comment array is parsed from the messageBoards field. A parse
                    // error, a missing field or an exception thrown from callback.exec lands in
                    // the catch and is reported through callback.error with the exception message.
                    if (jsonObject.getString("ret").equals("0")) {
                        List<Pinglun> list = JSON.parseArray(jsonObject.getString("messageBoards"), Pinglun.class);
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
        // The tag lets callers cancel pending comment loads through
        // getmQueue().cancelAll("findMessageBoardPinglun").
        postRequest.setTag("findMessageBoardPinglun");
        mQueue.add(postRequest);
    }
}
