/*
 * Collects a feedback text and up to three pictures and submits them. Pictures come either from
 * the camera, whose target path survives recreation through the saved state, or from
 * ImageFolderActivity, whose choice returns through the imageSelectComplete event. Both add to
 * dataListAdapter, which the grid adapter shows with a trailing add cell while fewer than three
 * are chosen. On submit, pictures are first uploaded through OssManager and the returned list,
 * joined by semicolons, is sent with the text in one signed request; with no pictures the request
 * goes out at once. A long press toggles the grid between viewing and deleting.
 */
package com.alrorel.driverconsigner.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.activity.photo.activity.ImageFolderActivity;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.http.HttpSignUtil;
import com.alrorel.driverconsigner.http.response.BaseResponse;
import com.alrorel.driverconsigner.manager.OssManager;
import com.alrorel.driverconsigner.manager.PhotoChooseManager;
import com.alrorel.driverconsigner.utils.ADKDisplayUtil;
import com.alrorel.driverconsigner.utils.BitmapUtils;
import com.alrorel.driverconsigner.utils.CustomDialog;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.alrorel.driverconsigner.view.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.txt_headTitle)
    TextView txtHeadTitle;
    @BindView(R.id.edit_feedback)
    EditText editFeedback;
    @BindView(R.id.gridView)
    MyGridView gridView;
    @BindView(R.id.btn_ok)
    Button btnOk;

    /**
     * Local paths or remote addresses of the chosen pictures in grid order; it drives the cell
     * count, the upload and the limit passed to the album.
     */
    private List<String> dataListAdapter = new ArrayList<>();
    private List<String> dataListType = new ArrayList<>();

    private PhotoChooseManager photoChooseManager;

    private MyGridViewAdapter adapter;

    /**
     * Absolute path the camera is told to write to; onActivityResult adds it only if that file
     * exists.
     */
    private String cameraFilePath;
    /**
     * Once reached, the add cell disappears and the album is offered no more picks.
     */
    private final int MAX_NUM = 3;
    private int CAMERA_REQUEST_CODE = 50;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_feedback;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        imgBack.setOnClickListener(headBackListener);
        txtHeadTitle.setText("意见反馈");
        // 相机打开期间页面被系统重建时，取回拍照保存的路径
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
    }

    @Override
    protected void initView() {
        photoChooseManager = PhotoChooseManager.getInstance();

        adapter = new MyGridViewAdapter();

        gridView.setAdapter(adapter);

        // Only the add cell opens the picker: with no pictures it is the only cell, otherwise it
        // sits at index size. With three pictures there is no add cell, so taps on pictures do
        // nothing.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (dataListAdapter.size() == 0) {
                showDialog();
            } else if (position == dataListAdapter.size()) {
                showDialog();
            }
        });

        gridView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (dataListAdapter.size() == 0) {//无数据，第一次进入
            } else {
                // Toggles mode between 0 and 1 (0 becomes 1, 1 becomes 0); with no pictures there
                // is nothing to delete, so the press is consumed without change.
                adapter.mode = Math.abs(adapter.mode - 1);
                adapter.notifyDataSetChanged();
            }
            return true;
        });

    }

    @Override
    protected void bodyMethod() {

        btnOk.setOnClickListener(v -> {
            String feedback = editFeedback.getText().toString().trim();

            // Submitting needs either some text or at least one picture.
            if (dataListAdapter.size() == 0 && TextUtils.isEmpty(feedback)) {
                ToastUtil.showShort(mContext, "请说点什么吧");
                return;
            }

            // Without pictures there is no upload step.
            if (dataListAdapter == null || dataListAdapter.size() == 0) {
                CustomDialog.showProgressDialog(mContext, "正在提交");
                upload2Server(feedback, null);
                return;
            }

            CustomDialog.showProgressDialog(mContext, "正在上传");
            OssManager ossManager = new OssManager(getApplicationContext());
            // Pictures go to the "alrorel-opinion" location; onResult hands the returned list to
            // the feedback request, and an error closes the dialog without sending it.
            ossManager.uploadPicCompress(dataListAdapter, null, "alrorel-opinion",
                    new OssManager.OssPicBlockUpCallBack() {
                        @Override
                        public void onResult(List<String> requestList) {
                            upload2Server(feedback, requestList);
                        }

                        @Override
                        public void onError(String localName, String oosName) {
                            ToastUtil.showShort(mContext, "网络异常，请重试");
                            CustomDialog.closeProgressDialog();
                        }
                    });
        });

    }

    /**
     * requestList may be null or empty, in which case no opinionPic is sent. The sign is computed
     * last, over every other field, so no field may be added after it.
     */
    final void upload2Server(String feedback, List<String> requestList) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("opinion", feedback);

        if (requestList != null && requestList.size() > 0) {
            StringBuilder picPaths = new StringBuilder();
            // Joins entries with ";" and drops the trailing one: ["a","b"] gives "a;b;" and then
            // "a;b".
            for (int i = 0; i < requestList.size(); i++) {
                picPaths.append(requestList.get(i)).append(";");
            }
            String requestPic = picPaths.toString();

            requestPic = requestPic.substring(0, requestPic.length() - 1);

            paramsMap.put("opinionPic", requestPic);
        }

        paramsMap.put("sign", HttpSignUtil.signParams(paramsMap));

        getApiService().feedback(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((BaseResponse response) -> {
                    if (response.code == 0) {
                        ToastUtil.showShort(mContext, "感谢您的宝贵意见");
                        // The page closes 1.5 s after success; on a server error it stays open so
                        // the user can retry.
                        finishDelayed(1500L);
                    } else {
                        mErrorManager.serverResponseErrorHandler(response.code, response.message);
                    }

                    // Runs for both outcomes, closing the dialog shown on submit.
                    CustomDialog.closeProgressDialog();

                }, (Throwable throwable) -> {
                    throwable.printStackTrace();
                    ToastUtil.showShort(mContext, "网络异常，请稍后再试");
                    CustomDialog.closeProgressDialog();
                });
    }

    class MyGridViewAdapter extends BaseAdapter {

        private int itemWidth;
        private int imgWidth;
        int mode = 0;//0表示正在显示图片，1表示删除状态

        /**
         * Four cells fit across the screen width less 40 dp, and the picture is 6 dp smaller than
         * its cell: on a 1080-px screen where 40 dp is 120 px and 6 dp is 18 px, the cell is 240
         * px and the picture 222 px.
         */
        MyGridViewAdapter() {
            DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(mContext);
            int padding = ADKDisplayUtil.dip2px(mContext, 40);
            itemWidth = (dm.widthPixels - padding) / 4;
            imgWidth = itemWidth - ADKDisplayUtil.dip2px(mContext, 6);
        }

        @Override
        public int getCount() {
            // Adds one add cell while under the limit: 2 pictures give 3 cells, 3 pictures give 3.
            if (dataListAdapter.size() < MAX_NUM) {
                return dataListAdapter.size() + 1;
            } else {
                return dataListAdapter.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_publish_pic, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

                // Sizes are set once per new view; recycled views keep them.
                holder.rlContainer.setLayoutParams(new RelativeLayout.LayoutParams(
                        itemWidth, itemWidth));
                RelativeLayout.LayoutParams pic = new RelativeLayout.LayoutParams(imgWidth, imgWidth);
                pic.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                holder.imgPic.setLayoutParams(pic);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The listener is set on every bind so it removes the position this cell now shows.
            // Removing the last picture also leaves delete mode, so an emptied grid shows only the
            // add cell in view mode.
            holder.imgDel.setOnClickListener((View v) -> {
                dataListAdapter.remove(position);
                adapter.notifyDataSetChanged();

                if (dataListAdapter.size() == 0) {
                    mode = 0;
                    adapter.notifyDataSetChanged();
                }
            });

            if (position < dataListAdapter.size()) {
                String pathTemp = dataListAdapter.get(position);
                String picPathTemp = (String) holder.imgPic.getTag();
                // The tag remembers which path the view shows, so a recycled cell reloads only
                // when its path changed.
                if (TextUtils.isEmpty(picPathTemp) || !pathTemp.equals(picPathTemp)) {
                    // Paths containing "http" load as given; any other is treated as a local file.
                    if (pathTemp.contains("http")) {
                        holder.imgPic.setImageURI(Uri.parse(pathTemp));
                    } else {
                        holder.imgPic.setImageURI(Uri.parse("file:///" + pathTemp));
                    }

                    holder.imgPic.setTag(pathTemp);
                }

                if (mode == 0) {
                    holder.imgDel.setVisibility(View.GONE);
                } else {
                    holder.imgDel.setVisibility(View.VISIBLE);
                }

            } else {
                // The add cell gets a fixed tag, so a picture bound to this view later differs
                // from it and is loaded.
                holder.imgPic.setImageURI(Uri.parse("res:///" + R.drawable.ic_add_pic_2x));
                holder.imgPic.setTag("R.drawable.ic_add_pic_2x");
                holder.imgDel.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.img_pic)
            SimpleDraweeView imgPic;
            @BindView(R.id.img_del)
            ImageView imgDel;
            @BindView(R.id.rl_container)
            RelativeLayout rlContainer;

            ViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }


        }
    }

    /**
     * 相册选取图片完成
     */
    @Subscriber(tag = "imageSelectComplete")
    private void imageSelectComplete(String imgs) {
        // The album returns paths joined by ";"; any already in the list are skipped, so
        // reselecting the same pictures adds nothing.
        String[] imageArr = imgs.split(";");
        Log.e(TAG, "imageSelectComplete  imageArr.length = " + imageArr.length);
        for (int i = 0, len = imageArr.length; i < len; i++) {
            if (!isExist(dataListAdapter, imageArr[i])) {//不在当前已选取列表
                dataListAdapter.add(imageArr[i]);
                // dataListType gains an entry for each added path, marked with its index in the
                // returned string.
                dataListType.add("index:" + i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by equals over list.
     */
    protected boolean isExist(List<String> list, String s) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).equals(s)) {
                return true;
            }
        }
        return false;
    }

    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Item 0 takes a photo into a new file named by the current time in milliseconds; item 1
        // opens the album.
        builder.setItems(new String[]{"拍照", "从相册选取"}, (dialog, which) -> {
            if (which == 0) {
                String path = BitmapUtils.getPicFileDir(mContext);
                String fileName = System.currentTimeMillis() + ".jpg";
                cameraFilePath = new File(path, fileName).getAbsolutePath();
                photoChooseManager.startCamera(mContext, CAMERA_REQUEST_CODE, cameraFilePath);
            } else {
                String selectedPaths = "";
                if (dataListAdapter.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < dataListAdapter.size(); i++) {
                        sb.append(dataListAdapter.get(i)).append(";");
                    }
                    selectedPaths = sb.toString();
                    selectedPaths = selectedPaths.substring(0, selectedPaths.length() - 1);
                }
                Intent intent = new Intent(mContext, ImageFolderActivity.class);
                // The album is told how many more may be picked and which are already chosen: with
                // one picture it gets 2 and that path, with none it gets 3 and an empty string.
                intent.putExtra("int_max_number", MAX_NUM - dataListAdapter.size());
                intent.putExtra("string_path", selectedPaths);
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存拍照的路径，页面重建后 onActivityResult 仍能读到
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo is added when the camera request returns and the file at cameraFilePath exists,
        // whatever the result code.
        if (requestCode == CAMERA_REQUEST_CODE && new File(cameraFilePath).exists()) {
            Log.e(TAG, cameraFilePath);
            dataListAdapter.add(cameraFilePath);
            // dataListType gets the new list size as text.
            dataListType.add(dataListAdapter.size() + "");
            adapter.notifyDataSetChanged();
        }
    }

}
