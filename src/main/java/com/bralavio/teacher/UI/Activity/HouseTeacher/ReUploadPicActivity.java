/*
 * Shows the pictures passed in the launching intent in a swipeable pager, one page per non-null
 * picture, and lets the user act on a failed or blurry one. onCreate must call loadData before
 * initViews, because the adapter wraps the pageViews list that loadData fills, and bindListeners
 * needs the views that initViews looks up. Each page's action button takes its state from a
 * LitePal record found by derverFileId, falling back to the passed picture's own isUpload value.
 * Tapping the button either opens CameraActivity with a REPLACE record or retries the upload
 * through PhotoUploadUtil. Both paths finish the activity; the retry path first posts an EventBus
 * event.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.library.PhotoView;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.Data.UploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.PhotoPagerAdapter;
import com.bralavio.teacher.api.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class ReUploadPicActivity extends BaseActivity {

    private String tag = "ReUploadPicActivity";

    private Context context;


    private RelativeLayout backLayout;

    private TextView countText;
    private TextView pageText;

    private ViewPager viewPager;

    private TextView tipText;//提示

    private PhotoPagerAdapter adapter;
    /**
     * Replaced by the "data" extra in loadData, so it is null when the extra is missing; every
     * later use checks for that.
     */
    private List<UploadPicData> uploadPics = new ArrayList<>();
    /**
     * Starts at the "position" extra, is updated on each page selection, and selects the picture
     * that updateTipText describes.
     */
    private int currentIndex = 0;
    private List<View> pageViews = new ArrayList<>();

    private UploadPicData currentPic = null;//当前张页面对应的图片对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reupload_pic);
        context = this;
        // Order matters: the adapter is built from pageViews, which only this call fills, and
        // listeners need the views found in initViews.
        loadData();
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                // The counter is split over two views, so index 0 of 5 pictures shows "1/" and
                // "5".
                pageText.setText((currentIndex + 1) + "/");
                if (uploadPics != null && uploadPics.size() > 0) {
                    countText.setText("" + uploadPics.size());
                }
                viewPager.setCurrentItem(currentIndex);
                updateTipText();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.backLayout);
        pageText = (TextView) findViewById(R.id.pageText);
        countText = (TextView) findViewById(R.id.countText);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tipText = (TextView) findViewById(R.id.tipText);

        adapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);

        pageText.setText((currentIndex + 1) + "/");
        if (uploadPics != null && uploadPics.size() > 0) {
            countText.setText("" + uploadPics.size());
        }
        viewPager.setCurrentItem(currentIndex);

        updateTipText();
    }

    private void loadData() {
        // Unchecked cast of the serialized list; a missing extra leaves the pager with no pages.
        uploadPics = (List<UploadPicData>) getIntent().getSerializableExtra("data");
        currentIndex = getIntent().getIntExtra("position", 0);

        pageViews.clear();

        if (uploadPics != null) {
            if (uploadPics.size() > 0) {
                for (UploadPicData pic : uploadPics) {
                    if (pic != null) {
                        pageViews.add(createPageView(pic));
                    }
                }
            }
        }
    }

    private View createPageView(final UploadPicData picData) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the page gets no layout params from XML and they are set
        // explicitly below.
        View view = inflater.inflate(R.layout.page_item_photo, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
        final TextView actionText = (TextView) view.findViewById(R.id.actionText);

        photoView.enable();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);

        // A local file path wins over the file key; when both are empty the page shows no image.
        if (!TextUtils.isEmpty(picData.getFileLocalPath())) {
            //本地路径
            ImageLoader.loadImage(context, picData.getFileLocalPath(), photoView);
        } else if (!TextUtils.isEmpty(picData.getFilekeys())) {
            ImageLoader.loadImage(context, picData.getFilekeys(), photoView);
        }


        LocalUploadPicData localUploadPicData = null;
        try {
            // Any lookup failure is swallowed and leaves the record null, so the state falls back
            // to the value carried by picData.
            localUploadPicData = DataSupport.where("derverFileId = ?", picData.getDerverFileId()).findFirst(LocalUploadPicData.class);
        } catch (Exception ignored) {

        }

        int isUpload = 0;
        if (localUploadPicData == null) {
            isUpload = picData.getIsUpload();
        } else {
            LogUtils.debug(tag, "localUploadPicData=" + localUploadPicData.toString());
            isUpload = localUploadPicData.getIsUpload();
        }

        // A value of 3 is what reupload saves just before retrying, so the button is disabled. Any
        // value other than 1 shows the upload-fail action. A value of 1 shows the reload action
        // only for a non-zero picStatus and otherwise hides the button.
        if (isUpload == 3) {
            actionText.setEnabled(false);
            actionText.setBackgroundResource(R.drawable.ic_reupload_disable);
        } else if (isUpload != 1) {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(getString(R.string.upload_fail_action));
        } else {
            if (picData.getPicStatus() != 0) {
                actionText.setVisibility(View.VISIBLE);
                actionText.setText(getString(R.string.reload_pic));
            } else {
                actionText.setVisibility(View.GONE);
                actionText.setText("");
            }
        }

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a second tap cannot start another camera launch or retry
                // before the activity finishes.
                actionText.setEnabled(false);
                actionText.setBackgroundResource(R.drawable.ic_reupload_disable);
                reupload(picData);
            }
        });

        return view;
    }

    private void reupload(final UploadPicData picData) {
        // Any non-zero picStatus sends the picture to camera replacement instead of an upload
        // retry.
        boolean isSourcePic = false;
        if (picData.getPicStatus() != 0) {
            isSourcePic = true;
        }

        if (isSourcePic) {
            LocalUploadPicData localUploadPicData = null;
            try {
                // REPLACE records are found by the old file key, so tapping the same picture again
                // reuses one record instead of saving duplicates.
                localUploadPicData = DataSupport.where("oldFileKey = ?", picData.getFilekeys()).findFirst(LocalUploadPicData.class);
            } catch (Exception ignored) {

            }
            if (localUploadPicData == null) {
                localUploadPicData = new LocalUploadPicData();
                localUploadPicData.setType("REPLACE");
                localUploadPicData.setIsBlurry(picData.getPicStatus());
                localUploadPicData.setOldFileKey(picData.getFilekeys());
                // A new record gets a freshly generated id, not the picture's own derverFileId.
                localUploadPicData.setDerverFileId(PhotoUploadUtil.getInstance(context).generateUniqueName());
                localUploadPicData.setVipId(picData.getVipId());
                localUploadPicData.setUserId(PrefsHelper.getUserId());
                localUploadPicData.setSubject(picData.getSubject());
                localUploadPicData.save();
            }

            Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra("data", localUploadPicData);
            intent.putExtra("uploadType", "REPLACE");
            intent.putExtra("vipId", picData.getVipId());
            intent.putExtra("subject", picData.getSubject());
            startActivity(intent);
            // Finishing here means leaving the camera screen does not return to this pager.
            finish();
        } else {

            ResultCallback callback = new ResultCallback() {
                @Override
                public void onResult(int result, Object data) {
                    // Only result 999 removes the local record whose id the callback returns;
                    // every result still dismisses the loading view, posts the event and finishes.
                    if (result == 999) {
                        LocalUploadPicData deleteUploadPicData = (LocalUploadPicData) data;
                        if (deleteUploadPicData != null) {
                            DataSupport.deleteAll(LocalUploadPicData.class, "derverFileId = ?", deleteUploadPicData.getDerverFileId());
                        }
                    }

                    dismissLoading();

                    // The event carries the subject and the raw result code, so listeners can
                    // refresh the homework they show.
                    BaseEvent homeworkEvent = new BaseEvent("UPDATE_HOUSE_EDIT");
                    homeworkEvent.setObject("HOMEWORK");
                    homeworkEvent.setData2(picData.getSubject());
                    homeworkEvent.setCallbackcode(result);
                    EventBus.getDefault().post(homeworkEvent);

                    finish();
                }
            };

            // Shown before the database work; it is dismissed only inside the callback.
            showLoading("");

            LocalUploadPicData localUploadPicData = null;
            try {
                localUploadPicData = DataSupport.where("derverFileId = ?", picData.getDerverFileId()).findFirst(LocalUploadPicData.class);
            } catch (Exception ignored) {

            }
            if (localUploadPicData == null) {
                localUploadPicData = new LocalUploadPicData();
                localUploadPicData.setType("HOMEWORK");
                localUploadPicData.setIsBlurry(picData.getPicStatus());
                localUploadPicData.setFilekeys(picData.getFilekeys());
                localUploadPicData.setDerverFileId(PhotoUploadUtil.getInstance(context).generateUniqueName());
                localUploadPicData.setVipId(picData.getVipId());
                localUploadPicData.setUserId(PrefsHelper.getUserId());
                localUploadPicData.setSubject(picData.getSubject());
                localUploadPicData.save();
            }

            // State 3 is saved before the retry starts, so a page built from this record while the
            // retry runs shows a disabled button.
            localUploadPicData.setIsUpload(3);
            localUploadPicData.save();
            PhotoUploadUtil.getInstance(context).retryUploadByFileId(localUploadPicData.getDerverFileId(), callback);
        }
    }

    /**
     * Clears the tip whenever the index is out of range, the list is null or the picture is null;
     * picStatus 1 and 2 pick the two blurriness tips.
     */
    public void updateTipText() {
        if (currentIndex >= 0 && uploadPics != null && currentIndex < uploadPics.size()) {
            currentPic = uploadPics.get(currentIndex);
            if (currentPic != null) {
                if (currentPic.getPicStatus() == 1) {//过度模糊
                    tipText.setText(getString(R.string.tip_upload_pic_too_blurry));
                } else if (currentPic.getPicStatus() == 2) {//轻微模糊
                    tipText.setText(getString(R.string.tip_upload_pic_light_blurry));
                } else {
                    tipText.setText("");
                }
            } else {
                tipText.setText("");
            }
        } else {
            tipText.setText("");
        }
    }


}
