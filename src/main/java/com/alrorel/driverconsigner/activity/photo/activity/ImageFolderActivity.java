/*
 * Lists device photos from MediaStore, newest first, in square cells a third of the screen wide,
 * and lets the user tick up to a limit given by the caller. bodyMethod fills images once and skips
 * paths the caller already holds. Grid taps toggle entries in selected, and the adapter redraws
 * every tick icon from that list. The done button posts the selected paths as one string to
 * EventBus and closes the page, so the opener has to subscribe under the same tag.
 */
package com.alrorel.driverconsigner.activity.photo.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrorel.driverconsigner.R;
import com.alrorel.driverconsigner.base.BaseActivity;
import com.alrorel.driverconsigner.utils.ADKDisplayUtil;
import com.alrorel.driverconsigner.utils.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * 从手机相册选图：列出设备上的图片（MediaStore），最多选 "int_max_number" 张（"string_path" 里已选的不再列出），
 * 完成后在 "imageSelectComplete" 上发出用 ";" 连接的路径
 */
public class ImageFolderActivity extends BaseActivity {

    private final List<String> images = new ArrayList<>();
    /**
     * Kept in tap order, which is also the order of the joined result.
     */
    private final List<String> selected = new ArrayList<>();
    private int maxNumber;
    private TextView txtRightText;
    private ImageAdapter adapter;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.ac_image_folder;
    }

    @Override
    protected void initHeadView(Bundle savedInstanceState) {
        findViewById(R.id.img_back).setOnClickListener(headBackListener);
        ((TextView) findViewById(R.id.txt_headTitle)).setText("相册");
        txtRightText = findViewById(R.id.txt_rightText);
        txtRightText.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                ToastUtil.showShort(mContext, "请选择图片");
                return;
            }
            // Two picks /a.jpg and /b.jpg give "/a.jpg;/b.jpg"; an empty selection never reaches
            // here.
            EventBus.getDefault().post(StringUtils.join(selected, ";"), "imageSelectComplete");
            finish();
        });
    }

    @Override
    protected void initView() {
        // Without the extra only one picture may be picked.
        maxNumber = getIntent().getIntExtra("int_max_number", 1);
        adapter = new ImageAdapter();
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            String path = images.get(position);
            // A tap on a ticked picture always unticks it, even at the limit; only adding is
            // refused. With a limit of 3 and 3 ticked, a tap on a fourth picture shows the toast
            // and changes nothing.
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() >= maxNumber) {
                ToastUtil.showShort(mContext, "最多只能选择" + maxNumber + "张图片");
                return;
            } else {
                selected.add(path);
            }
            adapter.notifyDataSetChanged();
            showCount();
        });
        showCount();
    }

    @Override
    protected void bodyMethod() {
        String existing = getIntent().getStringExtra("string_path");
        // Paths the caller already holds are matched by exact string and left out of the grid.
        List<String> existingList = TextUtils.isEmpty(existing) ? new ArrayList<>() : Arrays.asList(existing.split(";"));
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor; the query may return null, which the loop
        // condition covers.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && !existingList.contains(path)) {
                    images.add(path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        findViewById(R.id.txt_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        // Needed because the adapter was attached in initView while images was still empty.
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        txtRightText.setText("完成(" + selected.size() + "/" + maxNumber + ")");
    }

    class ImageAdapter extends BaseAdapter {
        /**
         * Cell side is (screen width − 16dp) / 3. On a 1080px-wide screen at density 3 that is
         * (1080 − 48) / 3 = 344px.
         */
        private final int size = (ADKDisplayUtil.getDisplayMetrics(mContext).widthPixels
                - ADKDisplayUtil.dip2px(mContext, 16)) / 3;

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_image_folder, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
            SimpleDraweeView imgPic = convertView.findViewById(R.id.img_pic);
            ImageView imgCheck = convertView.findViewById(R.id.img_check);
            String path = images.get(position);
            // A recycled cell keeps its last path in the tag, so the image is reloaded only when
            // the path changes.
            if (!path.equals(imgPic.getTag())) {
                imgPic.setImageURI(Uri.parse("file://" + path));
                imgPic.setTag(path);
            }
            imgCheck.setImageResource(selected.contains(path) ? R.drawable.ic_select_press : R.drawable.ic_select_nopress);
            return convertView;
        }
    }
}
