/*
 * Lets a seller publish a product with a name, a price, a description and pictures shown in a
 * grid. The grid's list holds the picked pictures and, while there is room, one trailing add tile.
 * Tapping the tile opens the gallery picker or the camera. The result comes back in
 * onActivityResult, and addPic swaps the tile for the picture. On submit the fields are checked
 * and the pictures are sent with the text fields through Uploadthread. Its JSON reply reaches the
 * handler, which finishes the screen with RESULT_OK when ret is "0".
 */
package com.pellevel.memoriescity.shop.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.image.cut.activity.ShowImageActivity;
import com.pellevel.memoriescity.BaseActivity;
import com.pellevel.memoriescity.R;
import com.pellevel.memoriescity.shop.action.Uploadthread;
import com.pellevel.memoriescity.shop.adapter.GoodsImageAdapter;
import com.pellevel.memoriescity.shop.model.EditPictrueModel;
import com.pellevel.memoriescity.util.PhotoCropUtil;
import com.pellevel.memoriescity.util.SharedManager;
import com.pellevel.memoriescity.util.ToastUtils;
import com.pellevel.memoriescity.util.Util;
import com.pellevel.memoriescity.widget.LoadingDialog;
import com.pellevel.memoriescity.widget.NoScrollGridView;
import com.pellevel.memoriescity.widget.TitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品发布页面
 *
 */
public class AddGoodsActivity extends BaseActivity {
    private static String TAG =AddGoodsActivity.class.getSimpleName();

    private Button btn_submit;
    private ImageView iv_poster;
    private EditText edt_description;
    private EditText edt_name;
    private EditText edt_price;
    private String ImageUrl;
    /**
     * Request code for the gallery picker; onActivityResult sends every other request code down
     * its camera branch.
     */
    private static final int PHOTOS_BIG_PICTURE = 5;
    private static final int PHOTOS_BIG_PICTURE1 = 6;
    private static final int PHOTOS_BIG_PICTURE2 = 7;

    private static final int MSG_UPLOAD_GRAVATAR = 9;
    private NoScrollGridView mGridview;
    private GoodsImageAdapter mAdapter;
    private int res = R.drawable.shop_add_good_icon;
    /**
     * Starts as a single add tile and is read again from the adapter on submit, so it matches what
     * the grid shows at upload time.
     */
    private List<EditPictrueModel> mPicsList = null;
    private List<String> listData;
    private int mPoint = 0;
    private List<File> paramsList = null;
    private LoadingDialog mLoading = null;
    private String mName;
    private String mPrice;
    private String mDescription;
    /**
     * Counts the add tile as well, so 3 allows two pictures and 5 allows four; initView sets it
     * from the membership flag.
     */
    private int mLimit =3;

    private File cameraFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity_add_goods);
        initView();
    }

    private void initView() {
        mPicsList = new ArrayList<>();
        // A fresh EditPictrueModel serves as the add tile, so the grid opens with that tile alone.
        mPicsList.add(new EditPictrueModel());
        mTitleLayout = (TitleLayout) findViewById(R.id.layout_title);
        mTitleLayout.setCenter("管理店铺",0, 0, true, R.drawable.btn_back_selector1, null);
        mTitleLayout.setRightHide();
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_price = (EditText) findViewById(R.id.edt_price);
        edt_description = (EditText) findViewById(R.id.edt_description);
        iv_poster = (ImageView) findViewById(R.id.iv_poster);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        mGridview = (NoScrollGridView) findViewById(R.id.gv_add_image);
        iv_poster.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // 设置 adapter 数据源
        mAdapter = new GoodsImageAdapter(mContext,mPicsList, new GoodsImageAdapter.DeleteCallback() {
            @Override
            public void delete(EditPictrueModel data) {
                // 删除
                mAdapter.getList().remove(data);
                // Appends a new add tile unless the last cell already is one, so a full grid offers
                // a way to add pictures again.
                if(mAdapter.getCount()==0 || (!((EditPictrueModel) mAdapter.getItem(mAdapter.getCount()-1)).isAdd())){
                    mAdapter.addData(new EditPictrueModel());
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // Any non-empty membership flag other than "0" counts as a member; an empty flag falls to
        // the limit of 3.
        if(!TextUtils.isEmpty(SharedManager.getInstance(mContext).getIsMembers())&&
                !SharedManager.getInstance(mContext).getIsMembers().equals("0")){//判断是否为会员
            mLimit = 5;
        }else {
            mLimit = 3;
        }
        // 添加图片设置监听
        mAdapter.setmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With mLimit 3 and grid [p1, add], the count 2 is below 3, so picking goes on;
                // the toast shows mLimit-1 because one cell is the add tile.
                if(mAdapter.getCount()<mLimit){
                    imgViewOnClickGravatar();
                }else {
                    ToastUtils.getInstance().makeText(mContext, "最多添加" + (mLimit-1) + "张图片！");
                }
            }
        });
        mGridview.setAdapter(mAdapter);
        mLoading = new LoadingDialog(mContext);


        edt_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getPrice(s);
            }
        });
        mGridview.setAdapter(mAdapter);
        mLoading = new LoadingDialog(mContext);
    }

    /**
     * Trims the price to at most four integer digits, or to two decimals, then writes it back and
     * moves the cursor to the end; that setText fires the watcher again, and the second pass finds
     * nothing to trim. Example: "12345" becomes "1234" and "12.345" becomes "12.34".
     */
    private void getPrice(Editable s) {

        if("".equals(s.toString())){
            edt_price.setText("");
        }else{
            String prices =  s.toString();
            // split drops a trailing empty piece, so "12." gives one piece and is checked as an
            // integer, while text with two dots gives three pieces and is left as typed.
            String[] splitArray =prices.split("\\.");
            if(splitArray.length == 1){
                if(splitArray[0].length() > 4){
                    prices = prices.substring(0,4);
                    edt_price.setText(prices);
                    edt_price.setSelection(prices.length());
                    ToastUtils.getInstance().makeText(mContext, "价格不能超过4位整数及2位小数");
                }
            }else if(splitArray.length == 2){
                if(splitArray[1].length()>2){
                    // 保留两位小数
                    prices = prices.substring(0,prices.indexOf(".") + 3);
                    edt_price.setText(prices);
                    edt_price.setSelection(prices.length());
                    ToastUtils.getInstance().makeText(mContext, "价格不能超过4位整数及2位小数");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                mName = edt_name.getText().toString();
                mPrice= edt_price.getText().toString();
                mDescription = edt_description.getText().toString();
                if (TextUtils.isEmpty(mName)) {
                    ToastUtils.getInstance().makeText(mContext, "名称不能为空！");
                    return;
                }
                if(TextUtils.isEmpty(mPrice)){
                    ToastUtils.getInstance().makeText(mContext, "价格不能为空！");
                    return;
                }
                // The threshold is 2 because a list holding only the add tile has size 1; one
                // picture plus the tile makes 2.
                mPicsList = mAdapter.getList();
                if(mPicsList.size()<2){
                    ToastUtils.getInstance().makeText(mContext, "图片不能为空！");
                    return;
                }else{
                    requestUploadGravatar(mName,mPrice,mDescription);
                }
                break;
            case R.id.iv_poster:
                imgViewOnClickGravatar();
                break;
            default:
                break;
        }
    }

    private void imgViewOnClickGravatar() {
        // The gallery goes through ShowImageActivity with PHOTOS_BIG_PICTURE, and the camera goes
        // through PhotoCropUtil with request code 1, which reaches the default branch of
        // onActivityResult.
        new AlertDialog.Builder(this)
                .setTitle("请选择获取图像方式")
                .setMessage(null)
                .setIcon(null)
                .setPositiveButton("相册",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(mContext,ShowImageActivity.class);
                                    startActivityForResult(intent, PHOTOS_BIG_PICTURE);
                            }
                        })
                .setNeutralButton("拍照",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PhotoCropUtil.capture(AddGoodsActivity.this, 1);
                            }
                        }).show();
    }

    /**
     * Replaces the trailing add tile with the new picture and adds a new tile again while the list
     * is shorter than mLimit-1. With mLimit 3, [add] takes the else branch and becomes [p1, add].
     * A second pick removes the tile and adds p2, giving [p1, p2]; since 2 is not below 2, no tile
     * is added, and picking stops.
     */
    private void addPic(String uri) {
        EditPictrueModel pic = new EditPictrueModel();
            if(mAdapter.getList().size()>1){
                mAdapter.remove(mAdapter.getCount()-1);
                pic.setLocstr(uri);
                pic.setAdd(false);
                mAdapter.addData(pic);
                if(mAdapter.getList().size()<mLimit-1){
                    mAdapter.addData(new EditPictrueModel());
                }
            }else{
                // Here the list is down to one item, and that item is the add tile at index 0.
                mAdapter.remove(0);
                pic.setLocstr(uri);
                pic.setAdd(false);
                mAdapter.addData(pic);
                mAdapter.addData(new EditPictrueModel());
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String url;
        switch (requestCode) {
            case PHOTOS_BIG_PICTURE:
                if (data != null) {
                    url = data.getExtras().getString("url");
                    addPic("file://" +url);
                }
                break;
            default:
                // Any other request code comes from the camera capture started with code 1 and is
                // resolved by PhotoCropUtil, which gives null when it was cancelled or failed.
                url = PhotoCropUtil.onResult(requestCode, resultCode, data, this);
                if (url != null) {
                    addPic("file://" +url);
                }
                break;
        }
    }

    private void requestUploadGravatar(String name,String salePrice,String desc) {
        mLoading.show();
        Map<String, String> map = new HashMap<String, String>();
        // Sorted by key so the files reach Uploadthread in grid order; with mLimit at most 5 the
        // index stays a single digit, so string order equals numeric order.
        Map<String, File> filesMap = new TreeMap<String, File>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });
        for (int i = 0; i < mPicsList.size(); i++) {
            // The add tile has no local file and is skipped; it sits last, so the keys run files0,
            // files1 and so on with no gaps.
            if (mPicsList.get(i).isAdd()) continue;
            Uri uri = Uri.parse(mPicsList.get(i).getLocstr());
            // Util.getRealFilePath turns the parsed Uri back into the path used for the File.
            filesMap.put("files" + i, new File(Util.getRealFilePath(mContext,uri)));
        }

        map.put("name",name);
        map.put("owerName", SharedManager.getInstance(mContext).getUserName());
        // sellerId is read from SharedManager, where AddShopActivity stores it after a shop is
        // created.
        map.put("sellerId", SharedManager.getInstance(mContext).getSellerId());
        map.put("price", salePrice);
        map.put("description",desc);
        new Uploadthread(map, filesMap,
                "https://shop-server.example/hyc/addProduct", handler).start();
    }

    /**
     * Built on the UI thread, so Uploadthread's reply is handled there; only what 1 is acted on,
     * and its obj is the reply text, with null treated as failure.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mLoading.dismiss();
                    String result = (String) msg.obj;
                    System.out.println("result = " + result);
                    if (result != null) {
                        try {
                            JSONObject jsonRoot = new JSONObject(result);
                            // ret "0" returns RESULT_OK to the caller and closes; any other ret
                            // shows retInfo, while a missing key or bad JSON ends in the generic
                            // failure toast.
                            if ("0".equals(jsonRoot.getString("ret"))) {
                                ToastUtils.getInstance().makeText(mContext, "添加商品成功！");
                                setResult(RESULT_OK);
                                AddGoodsActivity.this.finish();
                            } else {
                                ToastUtils.getInstance().makeText(mContext, jsonRoot.getString("retInfo"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.getInstance().makeText(mContext, "添加商品失败!");
                        }
                    } else {

                        ToastUtils.getInstance().makeText(mContext, "添加商品失败!");
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
