/*
 * Shows recommended shops as a row of square images above a pageable shop list, and opens
 * ShopDetailActivity with the chosen SellerBean under the "data" extra when an image or a list row
 * is tapped. While the view is built, it reports the user's position through StroeAction and
 * requests recommended shops through RequestAction. When that reply arrives, updateView adds one
 * image per shop to layout_container.
 */
package com.pellevel.memoriescity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.refresh.widget.PageAndRefreshListView;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.action.MyResultCallback;
import com.pellevel.memoriescity.shop.action.RequestAction;
import com.pellevel.memoriescity.shop.action.StroeAction;
import com.pellevel.memoriescity.shop.activity.ShopDetailActivity;
import com.pellevel.memoriescity.shop.adapter.ShopsListAdapter;
import com.pellevel.memoriescity.shop.model.RecommandsModel;
import com.pellevel.memoriescity.shop.model.SellerBean;
import com.pellevel.memoriescity.shop.request.ShopsReuqest;
import com.pellevel.memoriescity.util.ImageLoadreHelper;
import com.pellevel.memoriescity.widget.CustormImageView;

import java.util.List;

public class StoresFragment extends Fragment {

    private Context mContext;
    private PageAndRefreshListView mListView;
    private ShopsListAdapter mAdapter = null;

    private LinearLayout layout_container;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs from onCreateView, which comes after onCreate, and it needs mContext for
        // requests, for the adapter and for the cast to Activity in updateView.
        this.mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stores, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        // This must be assigned before getRecommedShops is called, because that reply calls
        // updateView, which adds views to this container.
        layout_container = (LinearLayout)view.findViewById(R.id.layout_container);

        mListView = (PageAndRefreshListView) view.findViewById(R.id.lv_shops);
        // Both calls only queue requests, and their callbacks run later on the main thread.
        setPositionU();
        getRecommedShops();
        mAdapter = new ShopsListAdapter(mContext,new ShopsReuqest(mContext));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position runs one ahead of the adapter data, so position 1 maps to
                // getAllData() index 0.
                SellerBean data = mAdapter.getAllData().get(position - 1);
                Intent intent = new Intent(mContext, ShopDetailActivity.class);
                intent.putExtra("data", data);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 更新地址
     */
    private void setPositionU(){
        // Both callback bodies are empty, so the result of the position report is ignored here.
        StroeAction.getInstance(mContext).setPositionU(new MyResultCallback() {
            @Override
            public void exec(Object result) {

            }

            @Override
            public void error(String result) {

            }
        });
    }

    /**
     * 获取推荐的店铺
     */
    private void getRecommedShops(){
        RequestAction<RecommandsModel> mAction = new RequestAction<RecommandsModel>(mContext);
        mAction.requestGet("https://api.shop-host.example/hyc/recommendSeller?",null,RecommandsModel.class,new MyResultCallback(){

            @Override
            public void exec(Object result) {
                // The callback receives Object, and the cast relies on requestGet having parsed
                // the body into RecommandsModel; on error nothing happens and the container stays
                // without images.
                RecommandsModel data = (RecommandsModel)result;
                List<SellerBean> list = data.getRecommends();
                updateView(list);
            }

            @Override
            public void error(String result) {

            }
        });
    }

    protected void updateView(List<SellerBean> list){
        // The tile side is (screen width − 20) / 3 in integer pixels, so a 1080 px screen gives
        // 1060 / 3 = 353; with 5 px left margins, three tiles take 3 × 358 = 1074 px.
        int mScreenWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
        int width = (mScreenWidth - 20) / 3 ;
        // Every tile shares this one LayoutParams, so all get the same size and margins (5 px
        // left, top and bottom, 0 px right).
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,width);
        lp.setMargins(5,5,0,5);

        // An empty list adds nothing, and each call appends to tiles already present.
        for (SellerBean info : list) {
            CustormImageView imageView = new CustormImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoadreHelper.getInstance().displayImage(info.getPic(),imageView,true);
            imageView.setLayoutParams(lp);
            imageView.setOnClickListener(new myOnClickLitener(info));
            layout_container.addView(imageView);
        }
    }

    /**
     * Keeps one SellerBean per tile so that a click opens that shop's detail page, exactly as a
     * list row does.
     */
    class myOnClickLitener implements View.OnClickListener{

        private SellerBean info;
        public myOnClickLitener(SellerBean info){
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, ShopDetailActivity.class);
            intent.putExtra("data", info);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
