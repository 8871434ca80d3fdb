/*
 * Builds a screen for submitting a problem with text, images, voice recordings and chosen
 * knowledge points, then posts them all in one request. Images and voice clips use the same
 * two-step upload: getUploadKey returns an OssEntity, OssUploader sends the file, and the entity's
 * uploadImgPath becomes the key kept in fileKeys or voiceList. A knowledge panel replaces the main
 * scroll view while it is open; loadKnowledge fills its paged list, and tv_complete copies the
 * selections into selectedKnowledge. Image results and recording-timer ticks reach the UI through
 * the Handler as messages 102 and 101.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.itheima.library.PhotoView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OrganZhishidianData;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.NoScrollGridView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.ImagePicker;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.VoiceRecorder;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.VoiceAdapter;
import com.bralavio.teacher.api.ResultCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OrganNantiPuzzleActivity extends BaseActivity {

    /**
     * Key of the last finished image upload; OssUploadListener writes it just before sending
     * message 102, and the handler then appends it to fileKeys.
     */
    String uploadedImageKey;
    /**
     * Created in onCreate on the main thread, so messages posted from the record timer's thread
     * and from upload callbacks are handled on the UI thread. Message 101 is a record tick and 102
     * adds uploadedImageKey to the grid.
     */
    Handler handler;
    private Context context;
    private CommenToolBar toolBar;
    /**
     * Sent with both the knowledge search and the final submit.
     */
    private String problemId;
    private LinearLayout emptyImageLayout;
    private NoScrollGridView imageGrid;
    private TextView timeText;
    private TextView recordTipText;
    private RecyclerView voiceRecycler, selectedRecycler;
    private LinearLayout recordStartLayout, recordingLayout;
    private LinearLayout knowledgeLayout;
    private NestedScrollView mainScroll;
    private EditText contentEdit;
    private PullLoadMoreRecyclerView knowledgeRecycler;
    private KnowledgeAdapter knowledgeAdapter;
    /**
     * Next knowledge page to request; reset to 1 when the search text changes, and advanced only
     * after a non-empty page arrives.
     */
    private int pageNo = 1;
    /**
     * Upper time bound for knowledge pages, fixed when page 1 is requested so that later pages of
     * the same listing share one cutoff.
     */
    private String maxCreateTime;
    private EditText searchEdit;
    /**
     * Knowledge groups shown in the panel; each holds its KnowDetailData entries in getDetailList,
     * and the select flags are stored on these objects themselves.
     */
    private List<OrganZhishidianData> knowledgeList;
    /**
     * Details chosen at the last tv_complete press; rebuilt from the select flags each time and
     * sent as knowHowList.
     */
    private List<OrganZhishidianData.KnowDetailData> selectedKnowledge;
    private SelectedKnowledgeAdapter selectedAdapter;
    private String vipId;

    private ImageAdapter imageAdapter;
    /**
     * Uploaded image keys, with the placeholder kept as the last element by the handler;
     * ImageAdapter holds this same list object.
     */
    private List<String> fileKeys;

    // Also used as the placeholder key of the "add image" tile in fileKeys
    private String TAG = "OrganNantiPuzzleActivity";
    /**
     * Local file of the current or last recording, named by its start time under
     * StoragePaths.VOICE_DIR; null until the first recording starts.
     */
    private String voicePath;
    private Timer recordTimer;
    /**
     * Timer ticks since the recording began; the first tick fires at once, so the count reads 1
     * right away.
     */
    private int recordSeconds;
    /**
     * True from a successful recorder.start until the stop triggered by the submit view, the time
     * limit or onDestroy.
     */
    private boolean isRecording;

    /**
     * Uploaded voice clips, each with its duration, local path and OSS key; the objects are sent
     * whole as voiceKeyList.
     */
    private List<VoiceData> voiceList;
    private VoiceAdapter voiceAdapter;
    // 语音录制类
    private VoiceRecorder recorder;

    private PopupWindow imagePopup;
    private View rootView;
    private PhotoView photoView;
    /**
     * Fixed when the activity instance is created, so every camera shot in this instance writes to
     * the same file.
     */
    private String photoPath = Environment.getExternalStorageDirectory() + "/demoapp/head/" + System.currentTimeMillis() + "puzzle.jpg";
    private HomeworkCommentPopup imageDialog;
    /**
     * The window's attribute object, kept so the popup can dim the screen to 0.6 alpha and the
     * dismiss listener can restore 1.0.
     */
    private android.view.WindowManager.LayoutParams windowparams;


    /**
     * Dispatches clicks by view id. The keyboard is hidden first for every click, so ll_root needs
     * no other work.
     */
    public void doClick(View v) {
        hideKeyboard();
        switch (v.getId()) {
            case R.id.ll_root:
                hideKeyboard();
                break;

            case R.id.layout_add_knowledge:
                // The knowledge panel and the main scroll view take turns on screen, and the
                // toolbar title follows whichever is visible.
                knowledgeLayout.setVisibility(View.VISIBLE);
                mainScroll.setVisibility(View.GONE);
                toolBar.setTitleText(getString(R.string.knowledgePoint));
                // Only an empty list triggers a fetch, using the current pageNo and no keyword;
                // otherwise the kept list and its selections are simply redrawn.
                if (knowledgeList.size() < 1) {
                    loadKnowledge("");
                } else {
                    knowledgeAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.layout_add_record:
                startRecord();
                break;

            case R.id.layout_add_image:
                // emptyImageLayout has this id, so tapping the empty image area also opens the
                // picker popup.
                imagePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                windowparams.alpha = 0.6f;
                getWindow().setAttributes(windowparams);//让背景暗下来
                break;

            case R.id.btn_take_photo:
                // Request code 1 means camera; the picture is written to photoPath and read back
                // from there in onActivityResult.
                ImagePicker.openCamera(this, 1, photoPath);
                break;

            case R.id.btn_select_photo:
                // Request code 2 means gallery; the chosen item arrives as the data Uri of the
                // result Intent.
                ImagePicker.openGallery(this, 2);
                break;

            case R.id.btn_cancel:
                if (imagePopup != null && imagePopup.isShowing()) {
                    imagePopup.dismiss();
                }
                break;

            case R.id.tv_complete:
                knowledgeLayout.setVisibility(View.GONE);
                mainScroll.setVisibility(View.VISIBLE);
                toolBar.setTitleText(getString(R.string.submit_the_problem));
                // Cleared first so repeated presses do not add the same detail twice; then every
                // selected detail of every group is collected in list order.
                selectedKnowledge.clear();
                for (OrganZhishidianData knowledge : knowledgeList) {
                    for (OrganZhishidianData.KnowDetailData knowdetail : knowledge.getDetailList()) {
                        if (knowdetail.isSelect()) {
                            selectedKnowledge.add(knowdetail);
                        }
                    }
                }

                // The selected-knowledge list is hidden when nothing is chosen.
                if (selectedKnowledge.size() > 0) {
                    selectedRecycler.setVisibility(View.VISIBLE);
                    selectedAdapter.notifyDataSetChanged();
                } else {
                    selectedRecycler.setVisibility(View.GONE);
                }
                break;

            // recordTipText is this same view, so while recording a tap here stops and keeps the
            // clip instead of submitting.
            case R.id.tv_title_submit:
                if (isRecording) {
                    isRecording = false;
                    // Stops the per-second ticks; the layouts and tip text are then reset the same
                    // way as at the time limit in onRecordTick.
                    recordTimer.cancel();
                    recordTimer = null;

                    recordStartLayout.setVisibility(View.VISIBLE);
                    recordingLayout.setVisibility(View.GONE);

                    recordTipText.setText(R.string.record_voice_Instruction);
                    stopRecord(true);
                } else {
                    // Text is required; images, voice clips and knowledge points may all be empty.
                    if (TextUtils.isEmpty(contentEdit.getText())) {
                        DialogUtils.showTextDialog(context, getString(R.string.txt_input_noempty));
                        return;
                    }
                    submit();
                }

                break;

            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the camera: the image is resolved from photoPath, and the true argument makes
        // the file get deleted after its upload.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String imagePath = ImagePicker.getImagePath(Uri.fromFile(new File(photoPath)), true, this);
                uploadImage(imagePath, true);
            }
        } else if (requestCode == 2) {
            // Code 2 is the gallery: the user's own file is kept, so deleteAfter is false.
            if (resultCode == RESULT_OK && data != null) {
                String imagePath = ImagePicker.getImagePath(data.getData(), false, this);
                uploadImage(imagePath, false);
            }
        }
    }

    /**
     * Starts the first step of an image upload: it asks the server for an upload key for a .jpg,
     * and FileUploadConsumer receives the reply and starts the OSS transfer. A null path returns
     * before any loading is shown.
     */
    private void uploadImage(String path, final boolean deleteAfter) {
        if (path == null) {
            return;
        }
        // The picker popup is closed before the loading indicator is shown.
        if (imagePopup != null && imagePopup.isShowing()) {
            imagePopup.dismiss();
        }
        showLoading(getString(R.string.string_uploading));
        final File file = new File(path);
        Map<String, Object> fileMap = new HashMap<>();
        fileMap.put("fileExt", ".jpg");

        String jsonStr = new Gson().toJson(fileMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , jsonStr);

        RetrofitClient.getInstance().getApiService().getUploadKey(PrefsHelper.getToken(), requestBody)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new FileUploadConsumer(this, file, deleteAfter), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        if (deleteAfter) {
                            FileTextUtils.deleteIfExists(file);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_nanti_puzzle);
        context = this;
        vipId = getIntent().getStringExtra("user_vipid");
        // problemId comes from the Intent's type field, not from an extra.
        problemId = getIntent().getType();
        // All views and lists are built before the handler exists; nothing sends messages until a
        // recording or an upload starts later.
        initViews();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 101:
                        onRecordTick();
                        break;
                    case 102:
                        // An empty key means there is no finished upload to add, so the grid stays
                        // as it is.
                        if (TextUtils.isEmpty(uploadedImageKey)) {
                            return;
                        }
                        fileKeys.add(uploadedImageKey);
                        // The placeholder is removed and appended again so it stays last. For
                        // example, [a, TAG] plus b becomes [a, TAG, b], then [a, b], then [a, b,
                        // TAG].
                        if (fileKeys.size() > 0) {
                            if (fileKeys.contains(TAG)) {
                                fileKeys.remove(TAG);
                            }
                            fileKeys.add(TAG);
                            emptyImageLayout.setVisibility(View.GONE);
                            imageGrid.setVisibility(View.VISIBLE);
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            emptyImageLayout.setVisibility(View.VISIBLE);
                            imageGrid.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };

    }

    @Override
    protected void onDestroy() {
        // Stops the tick timer and drops queued ticks so no message 101 reaches the handler
        // afterwards. It then ends an active recording without saving, which deletes its file.
        super.onDestroy();
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        handler.removeMessages(101);
        if (isRecording) {
            stopRecord(false);
        }
    }

    private void initViews() {
        isRecording = false;
        // Root of the window, used as the anchor when the picker popup is shown at the bottom.
        rootView = findViewById(android.R.id.content).getRootView();
        windowparams = getWindow().getAttributes();
        toolBar = (CommenToolBar) findViewById(R.id.common_toolbar);
        photoView = (PhotoView) findViewById(R.id.puzzle_image);
        contentEdit = (EditText) findViewById(R.id.et_content);

        imageGrid = (NoScrollGridView) findViewById(R.id.grid_image);
        // The column count is the screen width divided by 110 dp in pixels, rounded down. For
        // example, if 110 dp comes to 330 px on a 1080 px screen, the grid gets 3 columns.
        imageGrid.setNumColumns(DisplayUtils.getScreenWidth(context) / DisplayUtils.dpToPx(context, 110.0F));

        selectedRecycler = (RecyclerView) findViewById(R.id.rv_selected_knowledge);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        selectedKnowledge = new ArrayList<>();
        selectedAdapter = new SelectedKnowledgeAdapter(selectedKnowledge);
        selectedRecycler.setAdapter(selectedAdapter);

        voiceRecycler = (RecyclerView) findViewById(R.id.rv_voice);
        voiceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        emptyImageLayout = (LinearLayout) findViewById(R.id.layout_add_image);
        knowledgeRecycler = (PullLoadMoreRecyclerView) findViewById(R.id.rv_knowledge);
        // Only pull-up load-more is used; pulling down does not refresh.
        knowledgeRecycler.setPullRefreshEnable(false);

        mainScroll = (NestedScrollView) findViewById(R.id.scroll_nanti);
        knowledgeLayout = (LinearLayout) findViewById(R.id.layout_knowledge);
        searchEdit = (EditText) findViewById(R.id.et_search);
        recordStartLayout = (LinearLayout) findViewById(R.id.layout_add_record);
        recordingLayout = (LinearLayout) findViewById(R.id.recording_layout);
        timeText = (TextView) findViewById(R.id.tv_record_time);
        // This is the same view as the submit button, whose text changes while recording.
        recordTipText = (TextView) findViewById(R.id.tv_title_submit);


        knowledgeList = new ArrayList<>();

        fileKeys = new ArrayList<>();
        // The adapter keeps a reference to fileKeys, so later changes to fileKeys appear after
        // notifyDataSetChanged.
        imageAdapter = new ImageAdapter(fileKeys);
        imageGrid.setAdapter(imageAdapter);
        knowledgeAdapter = new KnowledgeAdapter(knowledgeList);
        knowledgeRecycler.setAdapter(knowledgeAdapter);

        voiceList = new ArrayList<>();
        voiceAdapter = new VoiceAdapter(context, voiceList);
        voiceAdapter.setShowIndicator(true);
        voiceRecycler.setAdapter(voiceAdapter);


        photoView.enable();
        View popupView = LayoutInflater.from(context).inflate(R.layout.pop_up_menu_sign, null);
        // The popup is built focusable with rootView as its content, and the next line replaces
        // that content with the inflated menu.
        imagePopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        imagePopup.setContentView(popupView);
        imageDialog = new HomeworkCommentPopup(context);

        // Shows the problem image passed as the image_url extra, with 8 dp rounded corners.
        ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), getIntent().getStringExtra("image_url"), photoView);

        // The toolbar back arrow closes the knowledge panel if it is open, as the Back key does in
        // onKeyDown; otherwise it finishes the activity.
        toolBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (knowledgeLayout.getVisibility() == View.VISIBLE) {
                    knowledgeLayout.setVisibility(View.GONE);
                    mainScroll.setVisibility(View.VISIBLE);
                    toolBar.setTitleText(getString(R.string.submit_the_problem));
                } else {
                    finish();
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change restarts paging from page 1, re-enables load-more and searches
                // with the new text; the reply for page 1 replaces the list.
                pageNo = 1;
                knowledgeRecycler.setPushRefreshEnable(true);
                loadKnowledge(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        knowledgeRecycler.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            // Load-more asks for the next pageNo with the current search text, or with no keyword
            // when the box is empty.
            @Override
            public void onLoadMore() {
                if (TextUtils.isEmpty(searchEdit.getText())) {
                    loadKnowledge("");
                } else {
                    loadKnowledge(searchEdit.getText().toString());
                }
            }
        });

        imagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复屏幕正常透明度
                windowparams.alpha = 1.0f;
                getWindow().setAttributes(windowparams);
            }
        });

    }


    /**
     * Fetches one page of 10 knowledge groups for problemId and vipId, filtered by keyword, and
     * merges it into knowledgeList. pageNo is read when the request is built and is advanced only
     * by the reply.
     */
    private void loadKnowledge(final String keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("problemId", problemId);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        // The current time is taken for page 1 and kept for the later pages.
        if (pageNo == 1 || maxCreateTime == null) maxCreateTime = DateUtils.getCurrentTime();
        params.put("maxCreateTime", maxCreateTime);
        params.put("value", keyword);
        params.put("vipId", vipId);
        RequestBody body = NetworkUtils.buildJsonRequestBody(params);
        RetrofitClient.getInstance().getApiService().searchKnowledge(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        if ("success".equals(apiResponse.getStatus())) {
                            // Each group's raw knowHowDetailList is parsed element by element into
                            // KnowDetailData and appended to its detailList, which is what the
                            // adapters and the selection code read.
                            JsonArray datas = apiResponse.getData().get("list").getAsJsonArray();
                            List<OrganZhishidianData> tempList = new ArrayList<>();
                            for (JsonElement element : datas) {
                                OrganZhishidianData data = gson.fromJson(element, OrganZhishidianData.class);
                                for (JsonElement detailEle : data.getKnowHowDetailList()) {
                                    OrganZhishidianData.KnowDetailData knowDetailData = gson.fromJson(detailEle, OrganZhishidianData.KnowDetailData.class);
                                    data.getDetailList().add(knowDetailData);
                                }
                                tempList.add(data);
                            }
                            // Page 1 replaces knowledgeList, even when it is empty. An empty page
                            // switches load-more off and leaves pageNo unchanged.
                            if (pageNo == 1) {
                                knowledgeList.clear();
                            }
                            if (tempList.size() > 0) {
                                // For example, if page 1 returns 10 groups, the list holds them
                                // and pageNo becomes 2 for the next load-more.
                                pageNo++;
                                knowledgeList.addAll(tempList);
                            } else {
                                knowledgeRecycler.setPushRefreshEnable(false);
                            }
                        } else {
                            // A non-success status shows the server message, but the list is still
                            // redrawn and the load-more state is ended.
                            ToastUtils.showToast(context, apiResponse.getMessage());
                        }
                        knowledgeAdapter.notifyDataSetChanged();
                        knowledgeRecycler.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // The load-more state is ended on failure too; pageNo is unchanged, so the
                        // next load-more asks for the same page.
                        knowledgeRecycler.setPullLoadMoreCompleted();
                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6000 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Returns true when audio recording is allowed: always below API 23, and on later versions
     * only if RECORD_AUDIO is already granted. Otherwise it requests that permission with code
     * 6000 and returns false, so startRecord stops and the user must tap record again.
     */
    private boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED;
            if (!readStoragePermission) {
                Logger.d(TAG, "readStoragePermission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 6000);
                return false;
            }
        }
        return true;
    }


    /**
     * Starts a new WAV recording under a time-stamped name. If the recorder starts, it swaps to
     * the recording layout and starts a timer that posts message 101 every 1000 ms, beginning at
     * once; the recorder is created once and reused.
     */
    private void startRecord() {
        if (!checkRecordPermission()) {
            return;
        }
        if (null == recorder) {
            recorder = new VoiceRecorder();
        }

        Logger.d(TAG, "startRecord");
        voicePath = StoragePaths.VOICE_DIR + System.currentTimeMillis() + "voice.wav";
        boolean isStarted = recorder.start(voicePath);
        if (isStarted) {
            isRecording = true;
            recordStartLayout.setVisibility(View.GONE);
            recordingLayout.setVisibility(View.VISIBLE);
            recordTipText.setText(getString(R.string.slide_up_to_cancel));
            // Reset before the timer starts so that each clip counts from zero.
            recordSeconds = 0;
            recordTimer = new Timer();
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(101);
                }
            }, 0, 1000);
        } else {
            // If start fails, isRecording stays false and no timer runs.
            Toast.makeText(OrganNantiPuzzleActivity.this, getString(R.string.string_audio_record_fail), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Runs on the UI thread for each message 101: it counts one second and shows it, and at the
     * limit it ends and keeps the recording. The limit hits on the tick that makes recordSeconds
     * 180; since the first tick comes at time zero, that is about 179 seconds after the start.
     */
    public void onRecordTick() {
        recordSeconds++;
        timeText.setText(DateUtils.formatTime(recordSeconds * 1000));
        if (recordSeconds > 179) {
            recordTimer.cancel();
            recordTimer = null;
            recordSeconds = 179;
            isRecording = false;
            recordingLayout.setVisibility(View.GONE);
            recordStartLayout.setVisibility(View.VISIBLE);
            recordTipText.setText(R.string.record_voice_Instruction);
            stopRecord(true);
        }
    }


    /**
     * Ends the recorder if it is running. With isSave, the clip is uploaded and, on status 0,
     * added to voiceList with its duration, local path and OSS key; on upload failure, or without
     * isSave, the local file is deleted.
     */
    public void stopRecord(boolean isSave) {
        if (null != recorder && recorder.isRecording()) {
            recorder.stop(isSave);
            if (isSave) {
                uploadVoiceFile(voicePath, new ResultCallback() {
                    @Override
                    public void onResult(int status, Object result) {
                        if (status == 0) {
                            String voiceKey = (String) result;
                            VoiceData voiceFile = new VoiceData();
                            // The duration is stored as text by string concatenation.
                            voiceFile.setDuration(recorder.getDuration() + "");
                            voiceFile.setVoiceDownPath(voicePath);
                            voiceFile.setVoiceKey(voiceKey);
                            voiceList.add(voiceFile);
                            if (voiceList.size() > 0) {
                                voiceRecycler.setVisibility(View.VISIBLE);
                                voiceAdapter.notifyDataSetChanged();
                            } else {
                                voiceRecycler.setVisibility(View.GONE);
                            }

                        } else {
                            FileTextUtils.deleteIfExists(new File(voicePath));
                        }
                    }
                });
            } else {
                FileTextUtils.deleteIfExists(new File(voicePath));
            }

        } else {
            // Not recording, so any leftover file at voicePath is removed. voicePath is null if no
            // recording ever started; new File(null) then throws NullPointerException, which the
            // catch logs.
            Logger.d(TAG, "not Record");
            try {
                FileTextUtils.deleteIfExists(new File(voicePath));
            } catch (Exception e) {
                Logger.d(TAG, "delete fail:" + e.getMessage());
            }

        }

    }

    /**
     * Uploads a .wav file in the same two steps as images and reports through callback. Status 0
     * comes with the entity's uploadImgPath as the result; status 1 comes with null on a
     * non-success reply, an OSS failure or a request error. An empty path returns at once, without
     * showing loading or calling callback.
     */
    private void uploadVoiceFile(String localKey, final ResultCallback callback) {
        Logger.d(TAG, "getFileImgKey localKey = " + localKey);
        if (TextUtils.isEmpty(localKey)) {
            return;
        }

        showLoading("");
        Map<String, Object> params = new HashMap<>();
        params.put("fileExt", ".wav");
        RequestBody requestBody = NetworkUtils.buildJsonRequestBody(params);
        RetrofitClient.getInstance().getApiService().getUploadKey(PrefsHelper.getToken(), requestBody)
                .compose(RetrofitClient.getSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse responseBody) {
                        if ("success".equals(responseBody.getStatus())) {
                            final OssEntity entity = gson.fromJson(responseBody.getData(), OssEntity.class);
                            Logger.d(TAG, "getFileImgKey:uploadPath =  " + entity.getUploadImgPath());
                            if (null != entity) {
                                // The entity is pointed at the local file before the OSS upload
                                // starts.
                                entity.setFilePath(new File(localKey).getPath());
                                OssUploader.getInstance(context).upload(entity, new OssUploader.UploadCallback() {
                                    @Override
                                    public void onFailure(ApiResponse result) {
                                        dismissLoading();
                                        callback.onResult(1, null);
                                    }

                                    @Override
                                    public void onSuccess(ApiResponse result) {
                                        dismissLoading();
                                        callback.onResult(0, entity.getUploadImgPath());
                                    }
                                });
                            }
                        } else {
                            dismissLoading();
                            callback.onResult(1, null);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        Logger.d(TAG, "getFileImgKey accept throwable = " + throwable.getMessage());
                        callback.onResult(1, null);
                    }
                });
    }

    /**
     * Hides the soft keyboard using the focused view's window token; if no view has focus, nothing
     * happens.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (null != view) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the knowledge panel and consumes the key; otherwise normal Back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && knowledgeLayout.getVisibility() == View.VISIBLE) {
            knowledgeLayout.setVisibility(View.GONE);
            mainScroll.setVisibility(View.VISIBLE);
            toolBar.setTitleText(getString(R.string.submit_the_problem));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Package-private so that FileUploadConsumer in the same package can start the OSS upload with
     * this activity's context.
     */
    final void uploadToOss(OssEntity entity, OssUploader.UploadCallback callback) {
        OssUploader.getInstance(context).upload(entity, callback);
    }

    /**
     * Posts the whole problem in one request. The server message is shown for every reply and the
     * activity finishes only on success; on a request error only the loading is closed, so the
     * form stays for another try.
     */
    private void submit() {
        showLoading(null);
        Map<String, Object> params = new HashMap<>();
        params.put("problemId", problemId);
        // A copy is edited so the placeholder leaves only the request, not the grid.
        List<String> submitKeys = new ArrayList<>(fileKeys);
        if (submitKeys.contains(TAG)) {
            submitKeys.remove(TAG);

        }
        params.put("fileKeys", submitKeys);
        // The selected details and the VoiceData entries go into the map as whole objects, not as
        // bare keys.
        params.put("knowHowList", selectedKnowledge);
        params.put("voiceKeyList", voiceList);
        params.put("content", contentEdit.getText().toString());
        RequestBody body = NetworkUtils.buildJsonRequestBody(params);
        RetrofitClient.getInstance().getApiService().submitProblem(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        dismissLoading();
                        ToastUtils.showToast(context, apiResponse.getMessage());
                        if ("success".equals(apiResponse.getStatus())) {
                            finish();
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                    }
                });
    }

    /**
     * Binds one knowledge group per row, each with a nested list of its details; the group and
     * detail select flags are kept in step in both directions.
     */
    private class KnowledgeAdapter extends ItemListAdapter<OrganZhishidianData> {
        public KnowledgeAdapter(List<OrganZhishidianData> knowledges) {
            super(context, R.layout.item_organ_knowledge, knowledges);
        }

        @Override
        public void convertExtra(final CommonViewHolder holder, final OrganZhishidianData knowledge, final int position) {
            holder.setText(R.id.tv_know_title, knowledge.getKnowHowName());

            if (knowledge.isSelect()) {
                holder.setImageRes(R.id.iv_select, R.mipmap.car6);
            } else {
                holder.setImageRes(R.id.iv_select, R.mipmap.car7);
            }

            final List<OrganZhishidianData.KnowDetailData> details = knowledge.getDetailList();


            // A group is shown expanded only if at least one of its details is selected.
            boolean isChecked = false;
            for (OrganZhishidianData.KnowDetailData detailData : details) {
                if (detailData.isSelect()) {
                    isChecked = true;
                    break;
                }
            }

            final RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.rv_details);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            // A new detail adapter is created on each bind and carries the group's row position,
            // which the detail click uses to update the group in knowledgeList.
            KnowDetailAdapter adapter = new KnowDetailAdapter(details, position);
            recyclerView.setAdapter(adapter);

            if (isChecked) {
                holder.setImageRes(R.id.btn_open_list, R.mipmap.biaoqian_zhankai);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                holder.setImageRes(R.id.btn_open_list, R.mipmap.biaoqian_shouqi);


                // A group with no selected detail cannot stay selected, so its flag and icon are
                // cleared here.
                if (knowledge.isSelect()) {
                    knowledge.setSelect(false);
                    holder.setImageRes(R.id.iv_select, R.mipmap.car7);
                }
            }

            holder.setOnClick(R.id.btn_open_list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Groups with no details do not toggle; otherwise the details list switches
                    // between shown and hidden, and the arrow icon follows.
                    if (details.size() > 0) {
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            holder.setVisibility(R.id.rv_details, View.GONE);
                            holder.setImageRes(R.id.btn_open_list, R.mipmap.biaoqian_shouqi);

                        } else {
                            holder.setVisibility(R.id.rv_details, View.VISIBLE);
                            holder.setImageRes(R.id.btn_open_list, R.mipmap.biaoqian_zhankai);
                        }
                    }
                }
            });
            // Tapping the title toggles the details the same way as the arrow does.
            holder.setOnClick(R.id.tv_know_title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (details.size() > 0) {
                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            holder.setVisibility(R.id.rv_details, View.GONE);
                            holder.setImageRes(R.id.btn_open_list, R.mipmap.biaoqian_shouqi);

                        } else {
                            holder.setVisibility(R.id.rv_details, View.VISIBLE);
                            holder.setImageRes(R.id.btn_open_list, R.mipmap.biaoqian_zhankai);
                        }
                    }
                }
            });
        }

        @Override
        public void convertItem(final CommonViewHolder holder, final OrganZhishidianData knowledge, final int position) {
            // Tapping the group checkbox sets the group and every one of its details to the new
            // state, then redraws. For example, a selected group with 3 details becomes unselected
            // with all 3 details cleared.
            holder.setOnClick(R.id.iv_select, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (knowledge.isSelect()) {
                        knowledge.setSelect(false);
                        for (OrganZhishidianData.KnowDetailData detailData : knowledge.getDetailList()) {
                            detailData.setSelect(false);
                        }
                    } else {
                        knowledge.setSelect(true);
                        for (OrganZhishidianData.KnowDetailData detailData : knowledge.getDetailList()) {
                            detailData.setSelect(true);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            // btn_open_list gets the same select-all toggle here as iv_select.
            holder.setOnClick(R.id.btn_open_list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (knowledge.isSelect()) {
                        knowledge.setSelect(false);
                        for (OrganZhishidianData.KnowDetailData detailData : knowledge.getDetailList()) {
                            detailData.setSelect(false);
                        }
                    } else {
                        knowledge.setSelect(true);
                        for (OrganZhishidianData.KnowDetailData detailData : knowledge.getDetailList()) {
                            detailData.setSelect(true);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Binds a group's detail rows; position is the group's index in knowledgeList, and details
         * is the same list the rows show.
         */
        class KnowDetailAdapter extends ItemListAdapter<OrganZhishidianData.KnowDetailData> {

            private int position;
            private List<OrganZhishidianData.KnowDetailData> details;

            public KnowDetailAdapter(List<OrganZhishidianData.KnowDetailData> knowledges, int position) {
                super(context, R.layout.item_organ_knowledge_detailk, knowledges);
                this.position = position;
                this.details = knowledges;
            }

            @Override
            public void convertExtra(CommonViewHolder holder, final OrganZhishidianData.KnowDetailData knowledge, int position) {
                holder.setText(R.id.tv_know_title2, knowledge.getKnowHowDetailsName());


                if (knowledge.isSelect()) {
                    holder.setImageRes(R.id.iv_select2, R.mipmap.car6);
                } else {
                    holder.setImageRes(R.id.iv_select2, R.mipmap.car7);
                }
            }

            @Override
            public void convertItem(CommonViewHolder holder, final OrganZhishidianData.KnowDetailData knowledge, int position) {
                holder.setOnClick(R.id.iv_select1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles one detail, then marks the group selected only when every detail
                        // is selected. For example, with 3 details of which 2 are selected,
                        // selecting the third selects the group, and clearing any one clears it
                        // again.
                        if (knowledge.isSelect()) {
                            knowledge.setSelect(false);
                        } else {
                            knowledge.setSelect(true);
                        }
                        notifyDataSetChanged();

                        boolean isAllSelect = true;
                        for (OrganZhishidianData.KnowDetailData detailData : details) {
                            if (!detailData.isSelect()) {
                                isAllSelect = false;
                                break;
                            }
                        }
                        if (isAllSelect) {
                            knowledgeList.get(KnowDetailAdapter.this.position).setSelect(true);

                        } else {
                            knowledgeList.get(KnowDetailAdapter.this.position).setSelect(false);
                        }
                        // The outer adapter is redrawn so the group icon and its expanded state
                        // follow the change.
                        knowledgeAdapter.notifyDataSetChanged();

                    }
                });
            }
        }


    }


    /**
     * Lists the details collected on tv_complete, each row with a delete button.
     */
    private class SelectedKnowledgeAdapter extends ItemListAdapter<OrganZhishidianData.KnowDetailData> {

        public SelectedKnowledgeAdapter(List<OrganZhishidianData.KnowDetailData> knowledges) {
            super(context, R.layout.item_nanti_selected_knowledge, knowledges);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, OrganZhishidianData.KnowDetailData knowledge, int position) {
            holder.setText(R.id.tv_selected_name, knowledge.getKnowHowDetailsName());

        }

        @Override
        public void convertItem(final CommonViewHolder holder, final OrganZhishidianData.KnowDetailData knowledge, final int position) {
            holder.setOnClick(R.id.iv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail is first deselected in the knowledge panel by id and then removed
                    // here by its bound row position, so reopening the panel shows it unchecked.
                    deselectKnowDetail(knowledge.getKnowHowDetailsId());
                    selectedKnowledge.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Clears the select flag of every detail, in every group, whose id equals detailId, so a
     * detail listed under several groups is cleared in each. Group flags are not touched here;
     * convertExtra clears a group that has no selected detail on its next bind.
     */
    private void deselectKnowDetail(String detailId) {
        for (OrganZhishidianData knowledge : knowledgeList) {
            for (OrganZhishidianData.KnowDetailData knowDetailData : knowledge.getDetailList()) {
                if (detailId.equals(knowDetailData.getKnowHowDetailsId())) {
                    knowDetailData.setSelect(false);
                }
            }
        }


    }

    /**
     * Grid adapter over fileKeys: uploaded keys show as images with a delete button, and the
     * placeholder shows the add tile.
     */
    private class ImageAdapter extends BaseAdapter {

        private List<String> imageKeys;

        public ImageAdapter(List<String> images) {
            this.imageKeys = images;
        }

        @Override
        public int getCount() {
            return imageKeys == null ? 0 : imageKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return imageKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ImageViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nanti_image, null);
                holder = new ImageViewHolder();
                holder.deleteView = (ImageView) convertView.findViewById(R.id.btn_delete);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            final String key = imageKeys.get(position);
            if (TAG.equals(key)) {
                // The placeholder tile has no delete button and loads the add_image resource
                // instead of a key.
                holder.deleteView.setVisibility(View.GONE);
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), R.mipmap.add_image, holder.imageView);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), key, holder.imageView);
            }

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the tapped key; when only the placeholder remains, the list is
                    // emptied and the empty layout comes back. For example, [a, b, TAG] loses a to
                    // become [b, TAG], and losing b leaves [TAG], which is cleared to [].
                    imageKeys.remove(position);
                    if (imageKeys.size() == 1) {
                        // imageKeys and fileKeys are one list, so this also empties the adapter.
                        fileKeys.clear();
                        emptyImageLayout.setVisibility(View.VISIBLE);
                        imageGrid.setVisibility(View.GONE);
                    }
                    notifyDataSetChanged();
                }
            });
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add tile opens the picker popup with the screen dimmed, as
                    // layout_add_image does.
                    if (TAG.equals(key)) {
                        imagePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        windowparams.alpha = 0.6f;
                        getWindow().setAttributes(windowparams);//让背景暗下来
                    } else {
                        // The viewer gets only real keys, and position still matches because the
                        // placeholder is last. For example, tapping b in [a, b, TAG] opens index 1
                        // of [a, b].
                        List<String> tempList = new ArrayList<>();
                        for (String item : imageKeys) {
                            if (!TAG.equals(item)) {
                                tempList.add(item);
                            }
                        }
                        imageDialog.showImages(tempList, position);
                    }
                }
            });

            return convertView;
        }

        class ImageViewHolder {
            ImageView deleteView;
            ImageView imageView;
        }

    }
}
