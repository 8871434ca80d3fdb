/*
 * Shows a swipeable gallery of pictures fetched from the server for one vipId, subject and type,
 * and lets the user replace the picture currently shown. onCreate reads the intent, wires the
 * pager and buttons, then calls loadImages. On success, loadImages builds one PhotoView per
 * returned URL and pairs it, at the same index, with a LocalUploadPicData record that is found or
 * created in the local database by oldFileKey. The price button sends the record at the current
 * position to CameraActivity. A later UPDATE_HOUSE_EDIT event then moves to the next picture, or
 * closes the screen after the last one.
 */
package com.bralavio.teacher.UI.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.itheima.library.PhotoView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.HouseTeacher.CameraActivity;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.adapter.PhotoPagerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class ShowImageActivity extends BaseActivity {

    private Context context;
    private LayoutInflater inflater;

    private TextView countText;
    private TextView positionText;
    private ViewPager viewPager;
    private List<View> views;
    private PhotoPagerAdapter adapter;
    /**
     * Zero-based index of the page on screen, copied from the pager while scrolling; it selects
     * which picData entry the button sends.
     */
    private int position = 0;
    /**
     * Set to views.size() after each successful load and stays 0 until then, so the counter shows
     * "1/" and "0" before data arrives.
     */
    private int count = 0;
    private String vipId = "";
    private String subject = "";
    private int type;
    private TextView titleText;
    private TextView nextButton;
    /**
     * Entry i describes the picture shown by views entry i, so both lists must be cleared and
     * filled together.
     */
    private List<LocalUploadPicData> picData
            = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showimage);
        // EventBus rejects registering the same subscriber twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        inflater = LayoutInflater.from(this);
        positionText = (TextView)findViewById(R.id.tv_show_image_position);
        countText = (TextView)findViewById(R.id.tv_show_image_count);
        viewPager = (ViewPager)findViewById(R.id.vp_show_image_images);
        titleText = (TextView)findViewById(R.id.main_title);
        nextButton = (TextView)findViewById(R.id.tv_show_image_price);
        findViewById(R.id.bt_show_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        views = new ArrayList<>();//这是装载图片的资源；
        // The adapter keeps this same list instance, which is why loadImages fills it in place and
        // then notifies the adapter rather than replacing it.
        adapter = new PhotoPagerAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //取出当前展示的是第几张
                ShowImageActivity.this.position = viewPager.getCurrentItem();
                updateCounter();
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageSelected(int position) {
            }
        });
        // position is still 0 at this point, so this only shows the first page.
        viewPager.setCurrentItem(position);

        // The vipId arrives in the Intent's type field, not as an extra.
        vipId = getIntent().getType();
        subject = getIntent().getStringExtra("subject");
        // Defaults to 1 when absent; 1 selects the assets title, and any other value selects the
        // equipment title.
        type = getIntent().getIntExtra("type", 1);
        loadImages();
        if (type != 1) {
            titleText.setText(getString(R.string.equipment));
        } else {
            titleText.setText(getString(R.string.assets_photos));
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers taps before the list loads or when it is empty: with picData empty and
                // position 0, 0 < 0 fails and a toast is shown instead.
                if (picData != null && position < picData.size()) {
                    Intent i = new Intent(context, CameraActivity.class);
                    i.putExtra("uploadType", "REPLACE");
                    // The cast relies on LocalUploadPicData being Serializable, because the record
                    // travels inside the Intent.
                    i.putExtra("data", (Serializable) picData.get(position));
                    startActivity(i);
                } else {
                    ToastUtils.show(context, getString(R.string.upload_focus_pic));
                }
            }
        });
    }

    private void updateCounter() {
        // For example, position 2 with count 5 displays "3/" followed by "5".
        positionText.setText((position + 1) + "/");
        countText.setText(count + "");
    }

    private PhotoView createPhotoView(String url) {
        // The view is inflated without a parent, so its layout params are set explicitly on the
        // next line.
        PhotoView photoView = (PhotoView)inflater.inflate(R.layout.image_layout, null);
        photoView.enable();
        photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageLoader.loadImage(context, url, photoView);
        return photoView;
    }

    private void loadImages() {
        Map<String, Object> map = new HashMap<>();
        map.put("vipId", vipId);
        map.put("subject", subject);
        map.put("type", type);

        RetrofitClient.getInstance().
                getApiService().
                getPictureList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).
                compose(RetrofitClient.applySchedulers()).
                subscribe(new Consumer<ApiResponse>() {

                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // Only the status "success" is read as data; any other status shows the
                        // server's message and leaves the lists as they were.
                        if ("success".equals(data.getStatus())) {
                            views.clear();
                            JsonArray array = data.getData().get("list").getAsJsonArray();
                            picData.clear();
                            for (JsonElement e : array) {
                                views.add(createPhotoView(e.getAsString()));

                                // Looking up by the server key means that reopening the screen
                                // reuses the stored record and its generated file id instead of
                                // saving a duplicate row.
                                LocalUploadPicData record = DataSupport.where("oldFileKey = ?", e.getAsString()).findFirst(LocalUploadPicData.class);
                                if (record == null) {
                                    record = new LocalUploadPicData();
                                    record.setDerverFileId(PhotoUploadUtil.getInstance(context).generateUniqueName());
                                    if (type == 1) {
                                        record.setIsBlurry(1);
                                    } else {
                                        record.setIsBlurry(1);
                                    }
                                    record.setOldFileKey(e.getAsString());
                                    record.setType("REPLACE");
                                    record.save();
                                }
                                picData.add(record);
                            }
                            // count comes from the rebuilt list, so the counter and the button's
                            // bounds check match what the pager holds.
                            count = views.size();
                            updateCounter();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.show(context, data.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        ToastUtils.show(context, getString(R.string.loading_failure));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity stops receiving
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, so the toast, the counter and the pager can be updated directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadPics(BaseEvent e) {
        if ("UPDATE_HOUSE_EDIT".equals(e.getName())) {
            String source = (String) e.getObject();
            int code = e.getCallbackcode();
            if ("REPLACE".equals(source)) {
                // Only callback code 999 counts as a successful replacement; any other code shows
                // the error toast and keeps the current page.
                if (code == 999) {
                    // With count 3, a success at position 0 or 1 advances to the next page, while
                    // a success at position 2 closes the screen.
                    if (position < count - 1) {
                        ToastUtils.show(context, getString(R.string.upload_replace_pic_success));
                        position += 1;
                        updateCounter();
                        viewPager.setCurrentItem(position);
                    } else {
                        finish();
                    }
                } else {
                    ToastUtils.show(context, getString(R.string.upload_replace_pic_error));
                }
            }
        }
    }
}
