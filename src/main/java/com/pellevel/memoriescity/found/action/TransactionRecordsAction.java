/*
 * Queries one page of the user's consumption records, filtered by a numeric type, and passes the
 * parsed TransactionRecords list to a ResultCallback. A single instance keeps the first Context it
 * was given and one Volley RequestQueue. findTransactionRecords takes the user name and sid from
 * SharedManager and appends them, with the type and page, to the queryConsume URL. It then queues
 * a tagged GET request whose listeners resolve the outcome.
 */
package com.pellevel.memoriescity.found.action;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.pellevel.memoriescity.found.model.TransactionRecords;
import com.pellevel.memoriescity.shop.action.ResultCallback;
import com.pellevel.memoriescity.util.ILog;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TransactionRecordsAction {
    private final static String TAG = "TransactionRecordsAction";

    private Context mContext = null;

    private static TransactionRecordsAction mAction = null;

    private RequestQueue mQueue = null;

    private TransactionRecordsAction(Context mContext) {
        this.mContext = mContext;
        mQueue = Util.newRequestQueue(mContext);
    }

    /**
     * Initialised lazily; only the first caller's Context is kept, because later calls find
     * mAction already set.
     */
    public static TransactionRecordsAction getInstance(Context mContext) {
        if (null == mAction)
            mAction = new TransactionRecordsAction(mContext);
        return mAction;
    }

    public RequestQueue getmQueue() {
        return mQueue;
    }

    /**
     * 查询消费记录
     * 返回 ret 为 "0" 时成功，list 为消费记录列表
     */
    public void findTransactionRecords(int type, int page, final ResultCallback callback) {
        String url = "https://www.server.example/hyc/queryConsume?";
        Map<String, String> sbMap = new HashMap<String, String>();
        sbMap.put("userName", SharedManager.getInstance(mContext).getUserName());
        sbMap.put("sid", SharedManager.getInstance(mContext).getSid());
        // The int type and page are converted by string concatenation; for example, type 2 and
        // page 1 give consumeType=2 and curPage=1.
        sbMap.put("consumeType", "" + type);
        sbMap.put("curPage", "" + page);

        url = url + Util.assembleUrl(sbMap);
        // Only the part before '?' is logged, so the user name and sid stay out of the log.
        ILog.e("findTransactionRecords", url.split("\\?")[0]);

        JsonObjectRequest postRequest = new JsonObjectRequest(url, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                ILog.d(TAG, "" + jsonObject);
                try {
                    // ret "0" means success, and the records are read from the list field; other
                    // values forward retInfo to callback.error.
                    if (jsonObject.getString("ret").equals("0")) {
                        List<TransactionRecords> list = JSON.parseArray(jsonObject.getString("list"), TransactionRecords.class);
                        callback.exec(list);
                    } else {
                        callback.error(jsonObject.getString("retInfo"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport errors skip the JSON handling and go straight to callback.error with
                // the VolleyError message.
                ILog.e("TAG", volleyError.getMessage());
                callback.error(volleyError.getMessage());
            }
        });
        // The tag lets this request be cancelled through getmQueue().cancelAll.
        postRequest.setTag("findTransactionRecords");
        mQueue.add(postRequest);
    }
}
