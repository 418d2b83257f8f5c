/*
 * Lists the current seller's products in a swipe list and lets the seller add or delete items
 * within a quota. initView sets the quota from the membership flag in SharedManager. loadData
 * fetches the first page of products for the saved seller id, rebuilds the adapter and shows how
 * many slots remain. A swipe's delete button stores the row in deleteIndex and asks for
 * confirmation; deleteGood then removes the product on the server and, on success, from mDatas.
 */
package com.pellevel.memoriescity.shop.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.app.MemoriesCityApplication;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.activity.AddGoodsActivity;
import com.pellevel.memoriescity.shop.adapter.GoodsAdapter;
import com.pellevel.memoriescity.shop.adapter.GoodsAdapter.OnRightDeleteItemClickListener;
import com.pellevel.memoriescity.shop.model.BaseModel;
import com.pellevel.memoriescity.shop.model.ProductionModel;
import com.pellevel.memoriescity.shop.model.ProductionModel.SellerProductionModel;
import com.pellevel.memoriescity.swipelistview.SwipeListView;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品管理
 */
public class ManagerGoodsFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ManagerGoodsFragment";

    private ImageView iv_add;
    private TextView txt_tips;
    private SwipeListView lv_goods;

    /**
     * Host activity, captured in onCreate; it serves as the context and is used to start
     * AddGoodsActivity.
     */
    private Activity mContext = null;

    private GoodsAdapter mAdapter = null;

    /**
     * Products shown by the adapter. It starts empty, so the quota check in onClick works before
     * any load, and each successful load replaces it wholesale.
     */
    private ArrayList<SellerProductionModel> mDatas = new ArrayList<SellerProductionModel>();

    protected ArrayList<SellerProductionModel> mList = null;

    /**
     * Position of the swiped item. It is read when the delete is confirmed, and reset to 0 after
     * a successful delete.
     */
    private int deleteIndex = 0;

    private boolean isMember = false;

    /**
     * Product quota, overwritten in initView: 4 when the membership flag is "0", otherwise 16.
     */
    private int maxCount = 4;

    public static ManagerGoodsFragment newInstance() {
        ManagerGoodsFragment newFragment = new ManagerGoodsFragment();
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_fragment_manager_goods, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        iv_add = (ImageView) getView().findViewById(R.id.iv_add);
        txt_tips = (TextView) getView().findViewById(R.id.txt_tips);
        lv_goods = (SwipeListView) getView().findViewById(R.id.id_swipelistview);
        iv_add.setOnClickListener(this);

        // getIsMembers must not return null here, since equals is called on its result.
        if (SharedManager.getInstance(getActivity()).getIsMembers().equals("0")) {
            isMember = false;
            maxCount = 4;
        } else {
            isMember = true;
            maxCount = 16;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 加载商品列表
    public void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sellerId", SharedManager.getInstance(mContext).getSellerId());
        params.put("curPage", "1");
        // Only page 1 with a page size of 30 is requested, so the list and the remaining-count
        // text cover at most 30 products.
        params.put("pageSize", "30");
        new RequestAction<ProductionModel>(MemoriesCityApplication.mContext).requestGet(
                "https://www.shop-api.example/api/queryAllProduct?", params, ProductionModel.class, new MyResultCallback() {

                    @Override
                    public void exec(Object result) {
                        ProductionModel data = (ProductionModel) result;
                        // ret "0" means success; any other value shows retInfo and keeps the
                        // previous list and adapter.
                        if (data.getRet().equals("0")) {
                            mDatas = ((ProductionModel) result).getSellProducts();

                            // Remaining slots are the quota minus the loaded count; for example, a
                            // non-member with one product sees 4 - 1 = 3.
                            txt_tips.setText("您还可以添加" + (maxCount - mDatas.size()) + "个宝贝");
                            // A new adapter and delete listener are made on each load, so the
                            // adapter always wraps the current mDatas.
                            mAdapter = new GoodsAdapter(mDatas, mContext);
                            mAdapter.notifyDataSetChanged();
                            lv_goods.setAdapter(mAdapter);
                            mAdapter.setOnRightDeleteItemClickListener(new OnRightDeleteItemClickListener() {

                                @Override
                                public void onRightItemClick(View v, int position) {
                                    deleteIndex = position;
                                    imgViewOnClickGravatar();
                                    // Closes the swiped row at once, while the confirmation dialog
                                    // stays open.
                                    lv_goods.closeOpenedItems();
                                }
                            });
                        } else {
                            ToastUtils.getInstance().makeText(mContext, data.getRetInfo());
                        }

                    }

                    @Override
                    public void error(String result) {
                        ToastUtils.getInstance().makeText(mContext, result);
                    }
                });
    }

    private void imgViewOnClickGravatar() {
        new AlertDialog.Builder(getActivity()).setTitle("确认要删除此件商品？").setMessage(null).setIcon(null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the product id at the stored position and hands it to
                        // deleteGood; cancelling leaves deleteIndex as it was.
                        deleteGood(((SellerProductionModel) mAdapter.getItem(deleteIndex)).getId());
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_add:
            // Adding is allowed while slots remain; for example, a member with 15 products can add
            // one more, but not at 16.
            if (maxCount - mDatas.size() > 0) {
                Intent intent = new Intent(mContext, AddGoodsActivity.class);
                // Started from the host activity with code 73, so onActivityResult below sees it
                // only if the activity passes the result on.
                mContext.startActivityForResult(intent, 73);
            } else {
                ToastUtils.getInstance().makeText(mContext, "您达到了最大商品数！");
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any return for request 73 reloads, whatever the result code, so a cancelled add also
        // refreshes the list.
        if (requestCode == 73) {
            loadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void deleteGood(String id) {
        // Copies the position now, so the removal after the reply uses the row that was confirmed
        // even if deleteIndex changes meanwhile.
        final int index = deleteIndex;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userName", SharedManager.getInstance(mContext).getUserName());
        params.put("id", id);
        new RequestAction<BaseModel>(mContext).requestGet("https://www.shop-api.example/api/deleteProduct?", params,
                BaseModel.class, new MyResultCallback() {

                    @Override
                    public void exec(Object result) {
                        BaseModel data = (BaseModel) result;
                        if (data.getRet().equals("0")) {
                            // Removes by the index stored when the delete was confirmed. This
                            // matches the server-side delete only if the list has not been
                            // reloaded since.
                            mDatas.remove(index);
                            mAdapter.notifyDataSetChanged();
                            deleteIndex = 0;
                            ToastUtils.getInstance().makeText(mContext, "删除成功");
                        } else {
                            ToastUtils.getInstance().makeText(mContext, data.getRetInfo());
                        }
                    }

                    @Override
                    public void error(String result) {
                        // A failed request only toasts; the row stays in the list.
                        ToastUtils.getInstance().makeText(mContext, "删除失败");
                    }
                });
    }
}
