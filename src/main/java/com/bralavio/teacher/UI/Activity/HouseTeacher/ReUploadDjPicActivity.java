/*
 * Shows a full-screen pager of upload photos, taken from the serializable list under "data" and
 * opened at "position", and lets each photo be sent for upload again. loadData builds one page per
 * non-null item before initViews gives those pages to the adapter. Each page loads its image from
 * the local path or else the file key. It also shows a status button chosen from the upload state,
 * which is read from the LocalUploadPicData row with the same derverFileId when one exists and
 * from the passed item otherwise. Tapping the button marks the row as isUpload 3 and starts a
 * retry through PhotoUploadUtil. When the callback fires, an UPDATE_HOUSE_EDIT event carrying
 * "DENGJI", the subject and the result code is posted and the screen closes.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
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
import com.bralavio.teacher.Utils.PhotoUploadUtil;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.PhotoPagerAdapter;
import com.bralavio.teacher.api.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class ReUploadDjPicActivity extends BaseActivity {
    private Context context;
    /**
     * One page per non-null item of uploadPics, in order; the pager adapter holds this same list.
     */
    private List<View> pageViews;
    private ViewPager viewPager;
    private RelativeLayout rootLayout;
    private PhotoPagerAdapter pagerAdapter;
    private List<UploadPicData> uploadPics;
    private TextView pageIndexText, pageTitle, pageTotalText;
    private String tag = "ReUploadPicActivity";
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_re_upload_pic_dj);
        context = this;
        uploadPics = new ArrayList();
        currentPosition = 0;
        pageViews = new ArrayList();
        // loadData must run before initViews, because the adapter is built from pageViews and the
        // page counter reads uploadPics.
        loadData();
        initViews();
        bindListeners();
    }

    private View createPageView(final UploadPicData pic) {
        View pageView = LayoutInflater.from(context).inflate(R.layout.item_preview_single_photo_re_upload_dj, null);
        PhotoView photoView = pageView.findViewById(R.id.dj_preview_img);
        final TextView statusText = pageView.findViewById(R.id.item_status_text);
        photoView.enable();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        pageView.setLayoutParams(layoutParams);

        // A local file is preferred over the file key; if both are empty, no image is loaded.
        if (!TextUtils.isEmpty(pic.getFileLocalPath())) {
            ImageLoader.loadImage(context, pic.getFileLocalPath(), photoView);
        } else if (!TextUtils.isEmpty(pic.getFilekeys())) {
            ImageLoader.loadImage(context, pic.getFilekeys(), photoView);
        }

        LocalUploadPicData localUploadPicData = null;
        // Any query failure is ignored and treated the same as having no local row.
        try {
            localUploadPicData = DataSupport.where("derverFileId = ?", pic.getDerverFileId()).findFirst(LocalUploadPicData.class);
        } catch (Exception e) {
        }
        int isUpload;
        if (localUploadPicData == null) {
            isUpload = pic.getIsUpload();
        } else {
            Logger.log(tag, "localUploadPicData=" + localUploadPicData.toString());
            isUpload = localUploadPicData.getIsUpload();
        }

        // Status 3 greys out and disables the button. Any status other than 1 offers re-upload.
        // Status 1 with a non-zero picStatus offers retake. Otherwise the button is hidden; for
        // example, isUpload 1 with picStatus 0 shows nothing.
        if (isUpload == 3) {
            statusText.setEnabled(false);
            statusText.setBackgroundResource(R.drawable.shape_dialog_gray);
        } else if (isUpload != 1) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.re_upload));
        } else if (pic.getPicStatus() != 0) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.re_take));
        } else {
            statusText.setVisibility(View.GONE);
            statusText.setText("");
        }

        // The button is disabled before reUpload starts, so later taps on it do nothing while the
        // retry runs.
        statusText.setOnClickListener(view -> {
            statusText.setEnabled(false);
            statusText.setBackgroundResource(R.drawable.shape_dialog_gray);
            reUpload(pic);
        });

        return pageView;
    }

    private void bindListeners() {
        // Tapping outside the photo closes the screen.
        rootLayout.setOnClickListener(view -> finish());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }

            public void onPageSelected(int i) {
                ReUploadDjPicActivity.this.currentPosition = i;
                // Shows the position one-based; for example, page index 0 reads "1/".
                pageIndexText.setText(ReUploadDjPicActivity.this.currentPosition + 1 + "/");
                if (ReUploadDjPicActivity.this.uploadPics != null) {
                    if (ReUploadDjPicActivity.this.uploadPics.size() > 0) {
                        pageTotalText.setText(ReUploadDjPicActivity.this.uploadPics.size() + "");
                    }
                }
                viewPager.setCurrentItem(ReUploadDjPicActivity.this.currentPosition);
                ReUploadDjPicActivity.this.updateTitle();
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_preview_re_upload);
        pageIndexText = (TextView) findViewById(R.id.preview_index_text);
        pageTotalText = (TextView) findViewById(R.id.preview_total_text);

        this.viewPager = (ViewPager) findViewById(R.id.preview_pager);
        this.pageTitle = (TextView) findViewById(R.id.preview_title);
        this.pagerAdapter = new PhotoPagerAdapter(this.pageViews);
        this.viewPager.setAdapter(pagerAdapter);
        pageIndexText.setText(currentPosition + 1 + "/");

        if (uploadPics != null) {
            if (uploadPics.size() > 0) {
                pageTotalText.setText(uploadPics.size() + "");
            }
        }
        this.viewPager.setCurrentItem(currentPosition);
        updateTitle();
    }

    private void loadData() {
        // getSerializableExtra returns null when "data" is absent; the null check below then
        // leaves pageViews empty.
        uploadPics = (List<UploadPicData>) getIntent().getSerializableExtra("data");
        currentPosition = getIntent().getIntExtra("position", 0);
        pageViews.clear();
        if (uploadPics != null && uploadPics.size() > 0) {
            for (UploadPicData pic : uploadPics) {
                if (pic != null) {
                    pageViews.add(createPageView(pic));
                }
            }
        }
    }

    private void reUpload(final UploadPicData pic) {
        // Runs for every result code: it hides the loading indicator, reports the result through
        // EventBus and closes the screen.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(int resultCode, Object data) {
                dismissLoading();
                BaseEvent event = new BaseEvent("UPDATE_HOUSE_EDIT");
                event.setObject("DENGJI");
                event.setData2(pic.getSubject());
                event.setCallbackcode(resultCode);
                EventBus.getDefault().post(event);
                finish();
            }
        };

        showLoading("");
        LocalUploadPicData localUploadPicData = null;
        try {
            localUploadPicData = DataSupport.where("derverFileId = ?", pic.getDerverFileId()).findFirst(LocalUploadPicData.class);
        } catch (Exception e) {

        }
        // With no local row, a new one is built from the passed item with type DENGJI, a fresh
        // unique id and the current user, and saved so the retry can find it by that id.
        if (localUploadPicData == null) {
            localUploadPicData = new LocalUploadPicData();
            localUploadPicData.setType("DENGJI");
            localUploadPicData.setIsBlurry(pic.getPicStatus());
            localUploadPicData.setFilekeys(pic.getFilekeys());
            localUploadPicData.setDerverFileId(PhotoUploadUtil.getInstance(context).generateUniqueName());
            localUploadPicData.setVipId(pic.getVipId());
            localUploadPicData.setUserId(PrefsHelper.getUserId());
            localUploadPicData.setSubject(pic.getSubject());
            localUploadPicData.save();
        }
        // Saving status 3 before the retry means any page built from this row later shows the
        // disabled button.
        localUploadPicData.setIsUpload(3);
        localUploadPicData.save();
        PhotoUploadUtil.getInstance(context).retryUploadByFileId(localUploadPicData.getDerverFileId(), resultCallback);
    }

    public void updateTitle() {
        // The title is always cleared; the page counter carries the position instead.
        this.pageTitle.setText("");
    }
}
