/*
 * Shows the full detail of one problem, looked up by an id passed in the launching Intent.
 * onCreate reads that id and stops early if it is missing. Otherwise initViews wires three
 * RecyclerViews to adapters that share this activity's lists, and requestDetail posts the id and
 * hands every response to bindDetail. bindDetail fills the text views, appends voices, knowledge
 * points and photo keys to the shared lists, and notifies each adapter. The main image's fileKey
 * is kept so that tapping the image can open it in a popup, and onDestroy releases the voice
 * adapter.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.itheima.library.PhotoView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.OrganProblemDetailData;
import com.bralavio.teacher.Mode.Data.OrganZhishidianData;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PhotoPopup;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.ImageAdapter;
import com.bralavio.teacher.adapter.OrganKnowledgeAdapter;
import com.bralavio.teacher.adapter.VoiceAdapter;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganNantiDetailActivity extends BaseActivity{


    /**
     * Main problem image; a tap opens a PhotoPopup for the current fileKey.
     */
    private PhotoView photoView; //大图
    //教师头像
    private RoundedImageView teacherAvatar;
    private TextView teacherNameView;
    private TextView createTimeView;

    private TextView contentView;   //当前提问正文

    private RecyclerView photoRecycler;
    private RecyclerView voiceRecycler;
    private RecyclerView knowHowRecycler;

    private OrganKnowledgeAdapter knowHowAdapter;
    private ImageAdapter photoAdapter;
    private VoiceAdapter voiceAdapter;

    /**
     * These lists are handed by reference to the adapters in initViews. bindDetail only appends to
     * them and then calls notifyDataSetChanged; it never clears them.
     */
    private List<VoiceData> voiceList = new ArrayList<>();
    private List<OrganZhishidianData> knowHowList = new ArrayList<>();
    private List<String> photoKeys = new ArrayList<>();
    private List<String> otherPhotoKeys = new ArrayList<>();

    //问题ID
    private String problemId;

    private ViewGroup contentContainer;
    private ViewGroup voiceContainer;

    /**
     * Stays null until bindDetail runs, so a tap on the image before the response arrives passes
     * null to the popup.
     */
    private String fileKey;

    //请求详情信息
    private void requestDetail() {
        // The body is built inline as JSON with a single problemId field and sent with a UTF-8
        // JSON media type.
        Map<String, Object> param = new HashMap<>();
        param.put("problemId", problemId);
        String json = gson.toJson(param);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        RetrofitClient.getInstance().getApiService().getProblemDetail(PrefsHelper.getToken(), requestBody)
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // Every successful reply goes to bindDetail, which checks the response
                        // code itself. An error is only logged, so the screen stays at its layout
                        // defaults.
                        Logger.debug("OrganNantiDetailActivity", "accept: data = " + data);
                        bindDetail(data);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.debug("OrganNantiDetailActivity", "accept: throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.activity_nanti_detail_photo);
        photoView.enable();
        voiceContainer = (ViewGroup) findViewById(R.id.activity_nanti_detail_voice_container);
        contentContainer = (ViewGroup) findViewById(R.id.activity_nanti_detail_content_container);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPopup photoPopup = new PhotoPopup(OrganNantiDetailActivity.this);
                photoPopup.show(fileKey);

            }
        });

        createTimeView = (TextView) findViewById(R.id.activity_nanti_detail_time);

        knowHowRecycler = (RecyclerView) findViewById(R.id.activity_nanti_detail_knowhow_recycler_view);
        contentView = (TextView) findViewById(R.id.activity_nanti_detail_content);

        photoRecycler = (RecyclerView) findViewById(R.id.activity_nanti_detail_photo_recycler_view);
        voiceRecycler = (RecyclerView) findViewById(R.id.activity_nanti_detail_voice_recycler_view);

        teacherAvatar = (RoundedImageView) findViewById(R.id.activity_nanti_detail_teacher_avatar);
        teacherNameView = (TextView) findViewById(R.id.activity_nanti_detail_teacher_name);

        // The adapters share the field lists, so entries appended in bindDetail and addKnowHow
        // show up after notifyDataSetChanged.
        knowHowAdapter = new OrganKnowledgeAdapter(this,knowHowList);
        photoAdapter = new ImageAdapter(this, photoKeys);
        new ImageAdapter(this, otherPhotoKeys);
        voiceAdapter = new VoiceAdapter(this, voiceList);

        knowHowRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        knowHowRecycler.setAdapter(knowHowAdapter);
        knowHowRecycler.setFocusable(false);
        knowHowRecycler.setFocusableInTouchMode(false);

        // Photos scroll in a horizontal row; the voice and knowledge lists are vertical.
        photoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photoRecycler.setAdapter(photoAdapter);

        voiceRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        voiceRecycler.setAdapter(voiceAdapter);
        voiceRecycler.setFocusable(false);
        voiceRecycler.setFocusableInTouchMode(false);
    }

    /**
     * A null or non-array element leaves knowHowList unchanged and skips the notify. Each array
     * entry is parsed separately into an OrganZhishidianData.
     */
    private void addKnowHow(JsonElement knowHow) {
        if (knowHow != null && knowHow.isJsonArray()) {
            JsonArray array = knowHow.getAsJsonArray();
            int length = array.size();
            for (int i = 0; i < length; i ++) {
                OrganZhishidianData item = gson.fromJson(array.get(i), OrganZhishidianData.class);
                knowHowList.add(item);
            }
            knowHowAdapter.notifyDataSetChanged();
        }
    }

    private void bindDetail(ApiResponse data) {

        // There are three early exits: a code other than "999", a missing data object, or a failed
        // parse. Each leaves every view as the layout set it.
        if (!"999".equals(data.getCode())) return;

        JsonObject dataObj = data.getData();

        if (dataObj == null) return;

        OrganProblemDetailData detailData = gson.fromJson(dataObj, OrganProblemDetailData.class);

        if (detailData == null) return;

        fileKey = detailData.getFileKey();
        // The corner radius of 8 dp is converted to pixels for the rounded load of the main image.
        ImageLoader.loadRoundedImage(this, DisplayUtils.dpToPx(this, 8.0F), fileKey, photoView);

        ImageLoader.loadImage(this, detailData.getTeacherPhoto(), teacherAvatar);

        teacherNameView.setText(detailData.getTeacherName());
        createTimeView.setText(detailData.getCreateTime());

        JsonElement voiceListElem = detailData.getVoiceList();
        // The voice container is hidden only when the array is present and empty. If voiceList is
        // missing or not an array, its visibility is left as the layout set it.
        if (voiceListElem != null && voiceListElem.isJsonArray()) {
            JsonArray voiceArray = voiceListElem.getAsJsonArray();
            if (voiceArray.size() == 0) {
                voiceContainer.setVisibility(View.GONE);
            } else {
                voiceContainer.setVisibility(View.VISIBLE);
            }
            for (JsonElement elem : voiceArray) {
                VoiceData voice = gson.fromJson(elem, VoiceData.class);
                String voiceKey = voice.getVoiceKey();
                // The download path is voiceDir plus the key with every "/" removed. For example,
                // a key "v/1.amr" becomes voiceDir + "v1.amr", giving a flat file name.
                voice.setVoiceDownPath(StoragePaths.voiceDir + voiceKey.replaceAll("/", ""));
                voiceList.add(voice);
            }
            voiceAdapter.notifyDataSetChanged();
        }


        addKnowHow(detailData.getKnowHow());


        // photoSize counts every array element, including those without a photoKey. For example,
        // two objects with no photoKey give photoSize 2 while photoKeys stays empty, and the
        // content container is still shown.
        int photoSize = 0;

        //图片列表
        JsonElement photoListElem = detailData.getPhotoKeyList();
        if (photoListElem != null && photoListElem.isJsonArray()) {
            JsonArray photoArray = photoListElem.getAsJsonArray();
            photoSize = photoArray.size();
            for (int i = 0; i < photoSize; i ++) {
                JsonObject photoObj = photoArray.get(i).getAsJsonObject();
                if (photoObj.has("photoKey")) {
                    String photoKey = photoObj.get("photoKey").getAsString();
                    photoKeys.add(photoKey);
                }
            }

            photoAdapter.notifyDataSetChanged();
        }

        contentView.setText(detailData.getContent());

        // The container is hidden only when there is no text and the photo array had no elements.
        if (TextUtils.isEmpty(detailData.getContent()) && photoSize == 0) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_nanti_detail);
        Intent intent = getIntent();
        if (intent == null) return;
        // The problem id is read from the Intent's type field, not from an extra.
        problemId = intent.getType();

        Logger.debug("OrganNantiDetailActivity", "onCreate: mProblemId = " + problemId);
        // With no id, no request is sent and initViews never runs, so the views and adapters stay
        // null.
        if (TextUtils.isEmpty(problemId)) return;
        initViews();
        requestDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the views are not set up when onCreate returned early
        if (voiceAdapter != null) {
            voiceAdapter.release();
        }
    }
}
