/*
 * Loads one page of attendee entries for an activity into a paging and refresh list. sendRequest
 * builds GET parameters from the saved session id, the activity id, the sort order, the page
 * number and a fixed page size of 20. The result callback then posts a what=1 message to a
 * Handler, which passes the list and a total-page count to the stored callback on the handler's
 * thread. A page with fewer than 20 rows, or with no list at all, reports the current page as the
 * total, which marks the end.
 */
package com.pellevel.memoriescity.ancy;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.king.refresh.PageAndRefreshRequestCallBack;
import com.king.refresh.PageAndRefreshRequestService;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.bean.AttendInfo;
import com.pellevel.memoriescity.bean.AttendInfosBean;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.util.SharedManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VotesReuqest implements PageAndRefreshRequestService
{

    private Context mContext = null;

    /**
     * Highest page number requested so far; it is only ever raised, never lowered.
     */
    private int page = 0;

    private String actId;

    private String mOderBy = "0";

    private PageAndRefreshRequestCallBack mCallBack;

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds this
     * object, and onRequestComplete runs there; arg1 carries the total-page count.
     */
    private Handler handler = new Handler()
    {

        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    mCallBack.onRequestComplete((List)msg.obj, msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public VotesReuqest(Context context, String acid, String orderby)
    {
        mContext = context;
        actId = acid;
        mOderBy = orderby;
    }

    @Override
    public void sendRequest(final int page, PageAndRefreshRequestCallBack listener)
    {
        // Only the first listener is kept, and later listeners passed to sendRequest are ignored.
        if (mCallBack == null)
        {
            mCallBack = listener;
        }
        if (page > this.page)
        {
            this.page = page;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", SharedManager.getInstance(mContext).getSid()); // 用户sid
        params.put("actId", actId); // 活动id
        params.put("orderBy", mOderBy); // 排序方式
        params.put("curPage", page + ""); // 当前页
        // Must stay equal to the 20 in the size check below, or every page would look like the
        // last one.
        params.put("pageSize", "20"); // 每页记录数

        new RequestAction<AttendInfosBean>(MemoriesCityApplication.mContext).requestGet(
                "https://app.example/hyc/getAttendInfo?", params, AttendInfosBean.class, new MyResultCallback()
                {
                    @Override
                    public void exec(Object result)
                    {
                        AttendInfosBean data = (AttendInfosBean)result;
                        // 1000 tells the list that more pages follow; for example, a full page 3
                        // reports 1000, while a page 3 with 7 rows reports 3, so loading stops.
                        int totalPage = 1000;
                        List<AttendInfo> list = data.getAttendInfos();
                        // 不足一页时视为最后一页
                        if (list == null || list.size() != 20)
                        {
                            totalPage = page;
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = list;
                        msg.arg1 = totalPage;
                        handler.sendMessage(msg);
                    }

                    // On error the page is reported without rows, so the list stops loading.
                    @Override
                    public void error(String result)
                    {
                        // obtainMessage(what, arg1, arg2) leaves obj null and sets arg1 to page,
                        // the same end-of-list signal the success path gives for a short page.
                        handler.sendMessage(handler.obtainMessage(1, page, 0));
                    }
                });
    }
}
