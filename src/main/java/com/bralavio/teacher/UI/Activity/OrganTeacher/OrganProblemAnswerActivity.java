/*
 * Shows one student problem photo and lets a teacher attach a reply made of text, up to nine
 * images and recorded voice clips, then save it to the server. On start it fetches the problem
 * detail and fills the status banner, reply fields, image grid, voice list, and the recommended
 * and similar question lists. Images and recordings are uploaded in two steps: the server first
 * hands out an upload entry, then OssUploader sends the file. Timer ticks and upload results reach
 * the views as messages on uiHandler, with the uploaded image path passed through the shared
 * uploadedImageKey field. When the intent type names the student problem list screen, the page is
 * read-only.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.Data.PProblemDetailData;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectImageActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.NoScrollGridView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.HtmlImageLoader;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.ImagePicker;
import com.bralavio.teacher.Utils.LoadingDialog;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.PhotoPopup;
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

/**
 * Implements the recorder's amplitude callback, so each level the recorder reports reaches
 * onAmplitude and moves the recording popup's progress bar.
 */
public class OrganProblemAnswerActivity extends BaseActivity implements VoiceRecorder.AmplitudeListener {

    /**
     * Serves both as the log tag and as the placeholder entry in imagePaths that the grid draws as
     * the "add image" tile, so a real image path equal to this string would be drawn as that tile.
     */
    private String logTag = "OrganProblemAnswerActivity";

    private Context context;
    private RelativeLayout loadingLayout;
    private CommenToolBar toolBar;

    private ImageView problemImage;
    private EditText teacherMessageEdit;
    private LinearLayout answerLayout;
    private Button voiceButton;

    private RecyclerView recommendRecycler;
    private RecyclerView similarRecycler;
    private RecyclerView voiceRecycler;
    private NoScrollGridView imageGrid;

    private LinearLayout recommendLayout;
    private LinearLayout similarLayout;

    private LinearLayout statusLayout;
    private ImageView resolutionIcon;
    private TextView statusText;

    private List<PProblemDetailData.RecommendEdData> recommendedQuestions = new ArrayList<>();
    private RecommendAdapter recommendAdapter;
    private List<PProblemDetailData.SimilarQuestions> similarQuestions = new ArrayList<>();
    private SimilarQuestionAdapter similarAdapter;
    /**
     * Holds server file keys from the detail response, remote paths of freshly uploaded photos and
     * local paths from the multi-select picker, with the placeholder kept as the last entry
     * whenever there are fewer than nine images.
     */
    private List<String> imagePaths;
    private ImageGridAdapter imageGridAdapter;
    /**
     * initViews passes this list to VoiceAdapter through a cast to ArrayList, so it must stay an
     * ArrayList; the adapter and the submit request both read this same list.
     */
    private List<VoiceData> voiceList;
    private VoiceAdapter voiceAdapter;

    private VoiceRecorder recorder;
    /**
     * Path of the current or last recording, built in startRecording and read again by
     * stopRecording to upload and then delete the file.
     */
    private String recordPath;
    private LoadingDialog recordingPopup;
    /**
     * Start time in milliseconds; stopRecording compares it with the current time to drop presses
     * shorter than 300 ms.
     */
    private long recordStartTime;
    private Timer recordTimer;
    /**
     * Count of one-second timer ticks in the current recording, reset to zero by startRecording
     * and stopRecordTimer.
     */
    private int recordSeconds;

    private PopupWindow bottomPopup;
    /**
     * The window's attribute object, kept so the alpha can be set to 0.6 while the add-photo popup
     * is open and back to 1.0 when it closes.
     */
    private WindowManager.LayoutParams windowParams;

    /**
     * Status code from the detail response; 2 and 0 each show the status banner, and any other
     * value hides it.
     */
    private int resolutionStatus;

    private String problemPictureId;
    private PhotoPopup previewHelper;
    private String imagePath;//问题图片地址
    /**
     * Compared against one activity name: on a match the message box is disabled, the submit text
     * is hidden and an empty message shows a "no message" text.
     */
    private String sourceActivity;//从哪个页面跳转而来
    private boolean isSending;

    /**
     * A single field shared by the voice and image delete confirmations, so opening either one
     * first dismisses whichever dialog is still showing.
     */
    private Dialog dialog;
    /**
     * Set in doClick just before the camera opens, then read back in onActivityResult to find the
     * captured photo.
     */
    private String photoPath;//照片picker地址

    private HomeworkCommentPopup photoPicker;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_activity_organ_problem_answer);
        //键盘上弹到适合的位置
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        context = this;
        previewHelper = new PhotoPopup(this);
        initViews();
        // Runs after initViews because the response handler writes into adapters and views that
        // initViews creates.
        loadProblemDetail();
    }

    /**
     * Created in initViews on the main thread, so its messages run on the main looper; timer and
     * upload callbacks post here instead of touching views directly.
     */
    Handler uiHandler;
    /**
     * Message codes handled by uiHandler: a one-second recording tick, an uploaded image ready to
     * add, and the end of a recording.
     */
    private static final int UI_UPDATE_VOICE_TIMER = 103;
    private static final int UI_UPDATE_ADD_IMAGE = 104;
    private static final int UI_UPDATE_RECORD_FINISH = 105;

    /**
     * Binds the views, reads the intent extras, builds the adapters and listeners, and creates
     * uiHandler. The grid column count is the screen width divided by 110 dp in pixels with
     * integer division; for example, a 1080 px screen at 3x density gives 1080 / 330 = 3 columns.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {
        windowParams = getWindow().getAttributes();
        loadingLayout = findViewById(R.id.loading_layout);
        toolBar = findViewById(R.id.tool_bar);
        problemImage = findViewById(R.id.problem_image);
        teacherMessageEdit = findViewById(R.id.teacher_message_edit);
        LinearLayout answerContentLayout = findViewById(R.id.answer_content_layout);
        answerLayout = findViewById(R.id.teacher_answer_layout);
        voiceButton = findViewById(R.id.voice_button);
        recommendRecycler = findViewById(R.id.recommend_recycler);
        similarRecycler = findViewById(R.id.similar_recycler);
        recommendRecycler.setFocusable(false);
        similarRecycler.setFocusable(false);
        recommendLayout = findViewById(R.id.recommend_layout);
        similarLayout = findViewById(R.id.similar_layout);
        statusLayout = findViewById(R.id.resolution_layout);
        resolutionIcon = findViewById(R.id.resolution_icon);
        statusText = findViewById(R.id.resolution_text);
        imageGrid = findViewById(R.id.image_grid);
        voiceRecycler = findViewById(R.id.voice_recycler);
        imageGrid.setFocusable(false);
        voiceRecycler.setFocusable(false);

        // The image URL, the caller name, carried as the intent type rather than an extra, and the
        // problem id used by both network requests.
        imagePath = getIntent().getStringExtra("imagepath");
        sourceActivity = getIntent().getType();
        problemPictureId = getIntent().getStringExtra("problemPictureId");
        // 设置每行列数
        imageGrid.setNumColumns(DisplayUtils.getScreenWidth(context) / DisplayUtils.dpToPx(context, 110));
        // 设置垂直间距
        imageGrid.setVerticalSpacing(DisplayUtils.dpToPx(context, 10));

        voiceRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recommendRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        similarRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        voiceRecycler.setHasFixedSize(false);
        imageGrid.setNestedScrollingEnabled(false);

        recommendAdapter = new RecommendAdapter(context, recommendedQuestions);
        similarAdapter = new SimilarQuestionAdapter(context, similarQuestions);
        recommendRecycler.setAdapter(recommendAdapter);
        similarRecycler.setAdapter(similarAdapter);

        voiceList = new ArrayList<>();
        // Voice items are shown with an indicator, and a tap on an item opens the delete
        // confirmation instead of playing the clip.
        voiceAdapter = new VoiceAdapter(context, (ArrayList<VoiceData>) voiceList);
        voiceAdapter.setShowIndicator(true);

        voiceRecycler.setAdapter(voiceAdapter);

        voiceAdapter.setOnItemClickListener(new VoiceAdapter.VoiceItemClickListener() {
            @Override
            public void onItemClick(int position, VoiceData bean) {
                confirmDeleteVoice(position, bean);
            }
        });

        // The list starts out holding only the placeholder, so a reply with no images shows just
        // the add tile.
        imagePaths = new ArrayList<>();
        //以logTag作为"添加图片"按钮的占位项
        imagePaths.add(logTag);
        imageGridAdapter = new ImageGridAdapter(imagePaths);
        imageGrid.setAdapter(imageGridAdapter);

        // Sets the problem image's height to the screen width, giving a square area no matter how
        // the layout sizes it.
        problemImage.getLayoutParams().height = DisplayUtils.getScreenWidth(context);
        problemImage.requestLayout();

        recorder = new VoiceRecorder();
        photoPicker = new HomeworkCommentPopup(this);

        recorder.setAmplitudeListener(this);

        recordingPopup = new LoadingDialog(this);
        recordingPopup.setBackgroundAlpha(0.98f);

        //底部的弹框
        final View popupView = LayoutInflater.from(context).inflate(R.layout.small_add_photo_popup, null);
        // Built with the voice button as its first content view and then given the inflated
        // add-photo layout; the true flag makes the popup focusable so it takes touches until it
        // is dismissed.
        bottomPopup = new PopupWindow(voiceButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        bottomPopup.setContentView(popupView);

        ImageLoader.loadImage(this, imagePath, problemImage);

        // In read-only mode the message box is disabled and the toolbar's submit text is hidden;
        // in every other case both are available.
        if (!TextUtils.isEmpty(sourceActivity) && "OrganStudentNantiActivity".equals(sourceActivity)) {
            teacherMessageEdit.setEnabled(false);
            toolBar.setRightTextVisibility(View.GONE);
        } else {
            toolBar.setRightTextVisibility(View.VISIBLE);
            teacherMessageEdit.setEnabled(true);
        }

        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitTeacherMessage();
            }
        });

        problemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                previewHelper.show(imagePath);
            }
        });

        // Press to record, release or cancel to stop. The handler returns false, so the button's
        // own press handling still runs.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Logger.debug(logTag, "voice_button_up:" + event.getAction());
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The button is made unclickable until the record-finish message sets it
                    // clickable again, which blocks a new press while an upload is still running.
                    voiceButton.setClickable(false);
                    Logger.debug(logTag, "voice_button_up");
                    stopRecording(true);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    voiceButton.setClickable(false);
                    Logger.debug(logTag, "voice_button_cancel");
                    //取消录音
                    stopRecording(true);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.debug(logTag, "voice_button_down");
                    //开始录音
                    startRecording();
                }
                return false;
            }
        });

        // Every way the popup can close restores full window opacity here, undoing the dimming
        // done when the add tile is tapped.
        bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

        uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == UI_UPDATE_VOICE_TIMER) {
                    onRecordTick();
                } else if (msg.what == UI_UPDATE_ADD_IMAGE) {
                    // UploadCallback.onSuccess writes uploadedImageKey before it posts this
                    // message. The value is the remote upload path, not the local file.
                    if (!TextUtils.isEmpty(uploadedImageKey)) {
                        // Keeps the placeholder last: [a, +] becomes [a, +, b], then [a, b] once
                        // the placeholder is removed, then [a, b, +] because two is below nine.
                        imagePaths.add(uploadedImageKey);
                        if (imagePaths.contains(logTag)) {
                            imagePaths.remove(logTag);
                        }
                        // With nine real images no placeholder is added back, so the grid offers
                        // no more add tile.
                        if (imagePaths.size() < 9) {
                            imagePaths.add(logTag);
                        }
                        imageGridAdapter.notifyDataSetChanged();
                    }

                } else if (msg.what == UI_UPDATE_RECORD_FINISH) {
                    //录音结束
                    recordingPopup.dismiss();
                    isSending = false;
                    voiceButton.setText(getString(R.string.bottom_add_record));
                    voiceButton.setClickable(true);
                }
            }

        };
    }

    /**
     * Returns false after requesting RECORD_AUDIO with request code 6000, and true on versions
     * before M or once the permission is already granted.
     */
    private boolean checkRecordPermission() {
        //判断当前的版本，适配6.0之后需要动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
            Logger.debug(logTag, "readStoragePermission");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 6000);
            return false;
        }
        return true;
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // When the permission is missing the press records nothing; the matching release still
        // calls stopRecording, which takes its not-recording branch and resets the button.
        if (!checkRecordPermission()) {
            return;
        }
        if (recorder == null) {
            recorder = new VoiceRecorder();
        }
        Logger.debug(logTag, "startRecord");
        // A timestamped wav name in the voice folder, so each recording gets its own file.
        recordPath = StoragePaths.VOICE_DIR + System.currentTimeMillis() + "voice" + ".wav";
        if (recorder.start(recordPath)) {
            recordStartTime = System.currentTimeMillis();
            // 17 is the value of Gravity.CENTER, so the popup appears centered over the window;
            // its countdown text stays hidden until onRecordTick shows it.
            recordingPopup.showAtLocation(voiceButton, 17, 0, 0);
            recordingPopup.setMessageVisible(false);
            voiceButton.setText(getString(R.string.release_to_send));
            recordSeconds = 0;
            // The timer fires at once and then every second on its own thread, so the first tick
            // already makes recordSeconds 1.
            recordTimer = new Timer();
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // stopRecordTimer sets recordTimer to null, so a run that was already
                    // scheduled posts no tick after the timer has stopped.
                    if (recordTimer != null) {
                        uiHandler.sendEmptyMessage(UI_UPDATE_VOICE_TIMER);
                    }
                }
            }, 0, 1000);
        } else {
            Toast.makeText(this, getString(R.string.record_start_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载问题详情
     */
    private void loadProblemDetail() {
        // Sends the problem id with the stored token as a JSON body, and gets the result on the
        // main thread through the main schedulers transformer.
        Map<String, Object> params = new HashMap<>();
        params.put("problemPictureId", problemPictureId);
        RetrofitClient.getInstance().getApiService().getProblemPictureDetail(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) throws Exception {
                        // The loading overlay is hidden on both success and error, so a failed
                        // load leaves the page empty but usable.
                        loadingLayout.setVisibility(View.GONE);
                        Logger.debug(logTag, "accept: data = " + data);
                        applyProblemDetail(data);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        Logger.debug(logTag, "accept: throwable = " + throwable.getMessage());
                    }
                });
    }

    /**
     * 显示问题详情
     */
    private void applyProblemDetail(ApiResponse data) {
        // Anything other than a "success" status, a null data object or a failed parse leaves the
        // page as initViews set it.
        if ("success".equals(data.getStatus())) {
            JsonObject json = data.getData();
            if (json == null) {
                return;
            }
            PProblemDetailData detailData = gson.fromJson(json, PProblemDetailData.class);
            if (detailData == null) {
                return;
            }
            //解决状态
            resolutionStatus = detailData.getResolutionStatus();
            // Status 2 and status 0 show the banner with different icon and text and hide the
            // answer area; the final visibility of the answer area is still set again further down
            // from the two question lists.
            if (resolutionStatus == 2) {
                statusLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.GONE);
                resolutionIcon.setImageResource(R.drawable.resolution_icon);
                statusText.setText(R.string.resolution_text);
            } else if (resolutionStatus == 0) {
                statusLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.GONE);
                resolutionIcon.setImageResource(R.drawable.unresolution_icon);
                statusText.setText(R.string.un_resolution_text);
            } else {
                statusLayout.setVisibility(View.GONE);
            }

            //备注
            if (TextUtils.isEmpty(detailData.getTeacherMessage())) {
                // With no saved message, read-only mode shows a fixed "no message" text, while
                // edit mode clears the box and shows an input hint.
                if ("OrganStudentNantiActivity".equals(sourceActivity)) {
                    teacherMessageEdit.setText(getString(R.string.no_message));
                }else {
                    teacherMessageEdit.setText("");
                    teacherMessageEdit.setHint(getString(R.string.input_teacher_answer_tip));
                }
            } else {
                teacherMessageEdit.setText(detailData.getTeacherMessage());
            }

            //图片
            if (detailData.getFileKeys() != null && detailData.getFileKeys().size() > 0) {
                // Server images replace the whole grid list; each element must be an object with
                // an "imagekey" string, and the placeholder goes back at the end while there are
                // fewer than nine.
                imagePaths.clear();
                for (JsonElement j : detailData.getFileKeys()) {
                    imagePaths.add(j.getAsJsonObject().get("imagekey").getAsString());
                }
                if (imagePaths.size() < 9) {
                    imagePaths.add(logTag);
                }
                imageGridAdapter.notifyDataSetChanged();
            }

            //录音
            if (detailData.getVoiceKeyList() != null && detailData.getVoiceKeyList().size() > 0) {
                // Each element of the voice list is parsed straight into a VoiceData, replacing
                // whatever the list held before.
                voiceList.clear();
                for (JsonElement j : detailData.getVoiceKeyList()) {
                    voiceList.add(gson.fromJson(j, VoiceData.class));
                }
                voiceAdapter.notifyDataSetChanged();
            }

            //推荐
            boolean recommendIsNull = true;
            // Questions are appended to the lists the adapters already hold, so the adapters see
            // the new items after the notify call.
            if (detailData.getRecommendedQuestions() != null && detailData.getRecommendedQuestions().size() > 0) {
                recommendIsNull = false;
                recommendLayout.setVisibility(View.VISIBLE);
                recommendedQuestions.addAll(detailData.getRecommendedQuestions());
                recommendAdapter.notifyDataSetChanged();
            } else {
                recommendLayout.setVisibility(View.GONE);
            }

            //同类
            boolean similarIsNull = true;
            if (detailData.getSimilarQuestions() != null && detailData.getSimilarQuestions().size() > 0) {
                similarIsNull = false;
                similarLayout.setVisibility(View.VISIBLE);
                similarQuestions.addAll(detailData.getSimilarQuestions());
                similarAdapter.notifyDataSetChanged();
            } else {
                similarLayout.setVisibility(View.GONE);
            }

            // The answer area is shown when either list has items and hidden only when both are
            // empty, whatever the status branch above chose.
            if (similarIsNull && recommendIsNull) {
                answerLayout.setVisibility(View.GONE);
                return;
            }
            answerLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Cancels and drops the timer, resets the second count and removes any tick messages still
     * waiting in the queue.
     */
    private void stopRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        this.recordSeconds = 0;
        if (uiHandler.hasMessages(UI_UPDATE_VOICE_TIMER)) {
            uiHandler.removeMessages(UI_UPDATE_VOICE_TIMER);
        }
    }

    /**
     * 提交教师批语
     */
    private void submitTeacherMessage() {
        // Needs at least one of text, an image or a voice clip. Because the placeholder takes one
        // slot, a size below 2 means no real image when the placeholder is present: [+] has size
        // 1, while [a, +] has size 2.
        if (TextUtils.isEmpty(teacherMessageEdit.getText().toString()) && imagePaths.size() < 2 && voiceList.size() < 1) {
            ToastUtils.showToast(context, getString(R.string.teacher_answer_need_one));
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("problemPictureId", problemPictureId);
        params.put("teacherMessage", teacherMessageEdit.getText().toString());
        // The placeholder is removed before the list goes into the request so it is not sent as a
        // file key; the same list object is what gets serialized.
        if (imagePaths.contains(logTag)) {
            imagePaths.remove(logTag);
        }
        if (!imagePaths.isEmpty()) {
            params.put("fileKeys", imagePaths);
        }
        if (!voiceList.isEmpty()) {
            // Voice clips are sent as the full VoiceData objects, each carrying its duration,
            // local path and remote key.
            params.put("voiceKeyList", voiceList);
        }
        RetrofitClient.getInstance().getApiService().saveProblemTeacherMessage(
                PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse data) throws Exception {
                                   Logger.debug(logTag, "saveProblemTeacherMessage:" + data.toString());
                                   // On success the page closes; on any other status the
                                   // placeholder is restored so the grid can still add images. The
                                   // server message is shown as a toast in both cases.
                                   if ("success".equals(data.getStatus())) {
                                       finish();
                                   } else {
                                       // Restores the placeholder only if it is absent and fewer
                                       // than nine entries remain, matching the rule used when
                                       // images are added.
                                       if (!imagePaths.contains(logTag) && imagePaths.size() < 9) {
                                           imagePaths.add(logTag);
                                       }
                                       imageGridAdapter.notifyDataSetChanged();
                                   }
                                    ToastUtils.showToast(context, data.getMessage());
                               }
                           }, new ErrorConsumer() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   super.accept(throwable);
                                   if (!imagePaths.contains(logTag) && imagePaths.size() < 9) {
                                       imagePaths.add(logTag);
                                   }
                                   imageGridAdapter.notifyDataSetChanged();
                                   Logger.debug(logTag, "saveProblemTeacherMessage fail:");
                               }
                           }
                );
    }

    /**
     * Asks for confirmation before deleting one voice clip; the position is only logged, and the
     * clip to remove is found by its voice key.
     */
    private void confirmDeleteVoice(final int position, final VoiceData voiceData) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        dialog = DialogUtils.showTwoButtonDialog(
                context,
                getString(R.string.voice_delete_title),
                getString(R.string.dialog_title2),
                getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        Logger.debug(logTag, "remove_item :" + position);
                        // Matching on the key keeps the delete correct even if positions have
                        // shifted; the break stops the loop right after the removal, since a
                        // for-each loop that went on after removing would throw
                        // ConcurrentModificationException.
                        for (VoiceData voice : voiceList) {
                            if (voice.getVoiceKey().equals(voiceData.getVoiceKey())) {
                                voiceList.remove(voice);
                                break;
                            }
                        }
                        voiceAdapter.notifyDataSetChanged();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                });

        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Grid adapter over the same list object as imagePaths, so removals made here are seen by
     * every other method that reads imagePaths.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private List<String> images;

        public ImageGridAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageViewHolder imageHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.org_image_layout, null);
                imageHolder = new ImageViewHolder();
                imageHolder.deleteButton = convertView.findViewById(R.id.image_delete);
                imageHolder.thumbnail = convertView.findViewById(R.id.image_thumbnail);
                convertView.setTag(imageHolder);
            } else {
                imageHolder = (ImageViewHolder) convertView.getTag();
            }

            // The placeholder entry draws the add icon with no delete button; every other entry
            // loads its path or key as a rounded thumbnail.
            final String path = images.get(position);
            if (logTag.equals(path)) {
                imageHolder.deleteButton.setVisibility(View.GONE);
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8), R.drawable.um_add_image, imageHolder.thumbnail);
            } else {
                imageHolder.deleteButton.setVisibility(View.VISIBLE);
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8), path, imageHolder.thumbnail);
            }

            // The position is captured at bind time; after a delete, notifyDataSetChanged binds
            // the cells again so their positions match the list once more.
            imageHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDeleteImage(position);
                }
            });

            imageHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the add tile opens the bottom popup anchored to the voice button and
                    // dims the window to 0.6 alpha until the popup closes.
                    if (logTag.equals(path)) {
                        bottomPopup.showAtLocation(voiceButton,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    } else {
                        // The preview list leaves out the placeholder. Since the placeholder is
                        // always the last entry, each real image's grid position is the same as
                        // its index in this list.
                        List<String> previewImages = new ArrayList<>();
                        for (String s : images) {
                            if (!logTag.equals(s)) {
                                previewImages.add(s);
                            }
                        }
                        photoPicker.showImages(previewImages, position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Removes a grid image after confirmation. Because removal always drops the count below
         * nine, the placeholder is added back if it was missing: for example, nine images become
         * eight plus the add tile.
         */
        private void confirmDeleteImage(final int position) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
            dialog = DialogUtils.showTwoButtonDialog(
                    context,
                    getString(R.string.image_delete_title),
                    getString(R.string.dialog_title2),
                    getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                            // images and imagePaths are the same list, so this removal and the
                            // placeholder check act on one set of entries.
                            images.remove(position);
                            if (!imagePaths.contains(logTag)) {
                                imagePaths.add(logTag);
                            }
                            notifyDataSetChanged();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                                dialog = null;
                            }
                        }
                    });

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }

        class ImageViewHolder {
            ImageView thumbnail;
            ImageView deleteButton;
        }
    }

    /**
     * Asks the server for a jpg upload entry, then OssUploadConsumer uploads the file and
     * UploadCallback posts the resulting remote path for the grid. A null path returns before the
     * popup closes or loading starts.
     */
    private void uploadImageFile(final String filePath, final boolean isCamra) {
        if (filePath == null) {
            return;
        }
        if (bottomPopup != null && bottomPopup.isShowing()) {
            bottomPopup.dismiss();
        }
        showLoading(getString(R.string.upload_text));
        final File file = new File(filePath);

        Map<String, Object> params = new HashMap<>();
        // Only the file extension is sent; the server chooses the remote name and returns it in
        // the upload entry.
        params.put("fileExt", ".jpg");

        String jsonParams = new Gson().toJson(params);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);

        RetrofitClient.getInstance().getApiService().getUploadFileKey(PrefsHelper.getToken(), body)
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new OssUploadConsumer(this, file, isCamra), new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        // Camera shots are temporary files, so they are deleted when the key
                        // request fails; gallery files are left alone.
                        if (isCamra) {
                            FileTextUtils.deleteIfExists(file);
                        }
                    }
                });
    }


    /**
     * Uploads a recorded file and reports to the callback with code 0 and the remote path on
     * success, or code 1 and null on every failure path. An empty path returns before any request
     * and does not call the callback.
     */
    private void uploadVoiceFile(final String localKey, final ResultCallback callback) {

        Logger.debug(logTag, "getFileImgKey localKey = " + localKey);
        if (TextUtils.isEmpty(localKey)) {
            return;
        }
        showLoading("");
        Map<String, Object> params = new HashMap<>();
        params.put("fileExt", ".wav");
        RetrofitClient.getInstance().getApiService().getUploadFileKey(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                               @Override
                               public void accept(ApiResponse data) {
                                   if ("success".equals(data.getStatus())) {
                                       final OssEntity entity = gson.fromJson(data.getData(), OssEntity.class);
                                       if (entity != null) {
                                           Logger.debug(logTag, "getFileImgKey:uploadPath =  " + entity.getUploadImgPath());
                                           // The entity from the server carries the remote path;
                                           // the local file path is set on it so OssUploader knows
                                           // which file to send.
                                           entity.setFilePath(new File(localKey).getPath());
                                           OssUploader.getInstance(context).upload(entity, new OssUploader.UploadCallback() {
                                                @Override
                                                public void onFailure(ApiResponse data) {
                                                    dismissLoading();
                                                    callback.onResult(1, null);
                                                }

                                                @Override
                                                public void onSuccess(ApiResponse data) {
                                                    dismissLoading();
                                                    callback.onResult(0, entity.getUploadImgPath());
                                                }
                                            });
                                       } else {
                                           dismissLoading();
                                           callback.onResult(1, null);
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
                                   Logger.debug(logTag, "getFileImgKey accept throwable = " + throwable.getMessage());
                                   callback.onResult(1, null);
                               }
                           }
                );
    }

    /**
     * Static nested consumer that keeps an explicit reference to the activity, the file and
     * whether to delete the file after upload, since a static class cannot reach the activity's
     * fields by itself.
     */
    private static class OssUploadConsumer implements Consumer<ApiResponse> {
        final OrganProblemAnswerActivity activity;
        final File file;
        final boolean deleteAfter;

        OssUploadConsumer(OrganProblemAnswerActivity activity, File file, boolean deleteAfter) {
            this.activity = activity;
            this.file = file;
            this.deleteAfter = deleteAfter;
        }

        @Override
        public void accept(ApiResponse data) throws Exception {
            // Parses the upload entry from the response data; if the data yields no entity, only
            // the loading view is dismissed and nothing is uploaded.
            final OssEntity entity = activity.gson.fromJson(data.getData(), OssEntity.class);

            if (entity != null) {
                entity.setFilePath(file.getPath());
                activity.uploadToOss(entity, new UploadCallback(this, entity));
            } else {
                activity.dismissLoading();
            }
        }
    }

    /**
     * Lets the static consumer start the upload through the activity's context.
     */
    final void uploadToOss(final OssEntity entity, final OssUploader.UploadCallback callback) {
        OssUploader.getInstance(context).upload(entity, callback);
    }

    /**
     * Written by UploadCallback.onSuccess and read by the UI_UPDATE_ADD_IMAGE handler, which skips
     * an empty value.
     */
    String uploadedImageKey;

    /**
     * Ends an image upload: it dismisses loading in both outcomes and deletes a camera file in
     * both, so a temporary photo is removed whether or not the upload worked.
     */
    private static class UploadCallback implements OssUploader.UploadCallback {
        final OssUploadConsumer consumer;
        final OssEntity entity;

        UploadCallback(OssUploadConsumer consumer, OssEntity entity) {
            this.consumer = consumer;
            this.entity = entity;
        }

        @Override
        public void onFailure(ApiResponse data) {
            consumer.activity.dismissLoading();
            if (consumer.deleteAfter) {
                FileTextUtils.deleteIfExists(consumer.file);
            }
        }

        @Override
        public void onSuccess(ApiResponse data) {
            consumer.activity.dismissLoading();
            // The field is set before the message is posted, so the handler reads the new path
            // when it runs.
            consumer.activity.uploadedImageKey = entity.getUploadImgPath();
            consumer.activity.uiHandler.sendEmptyMessage(UI_UPDATE_ADD_IMAGE);
            if (consumer.deleteAfter) {
                FileTextUtils.deleteIfExists(consumer.file);
            }
        }
    }

    /**
     * Called once a second from uiHandler. From second 51 it shows a countdown of 60 - s + 1:
     * second 51 shows 10 and second 60 shows 1.
     */
    public void onRecordTick() {
        this.recordSeconds++;
        if (recordSeconds > 50) {
            recordingPopup.setMessageVisible(true);
            recordingPopup.setMessage(String.format(getString(R.string.record_time_tips), (60 - recordSeconds + 1)));
        }

        // On the 61st tick, about sixty seconds after the first immediate tick, recording stops
        // and is sent as if the button had been released.
        if (recordSeconds > 60) {//录音时间超过60秒就停止录音
            Logger.debug(logTag, "time > MAX_TIME:" + this.recordSeconds);
            voiceButton.setClickable(false);
            stopRecording(true);
        }

    }

    /**
     * Stops the timer and then takes one of three paths: uploading the clip, throwing away a clip
     * that is too short or unwanted, or cleaning up when nothing was recording. Each path ends by
     * posting the record-finish message that resets the popup and the button.
     */
    public void stopRecording(boolean send) {

        stopRecordTimer();
        if (uiHandler.hasMessages(UI_UPDATE_VOICE_TIMER)) {
            uiHandler.removeMessages(UI_UPDATE_VOICE_TIMER);
        }

        //录音间隔太短不处理
        if (System.currentTimeMillis() - recordStartTime < 300) {
            // A press shorter than 300 ms is treated as a mistap: the recorder stops without
            // keeping the audio and the file is deleted.
            send = false;
        }
        // Only an active recording is stopped and possibly uploaded; a failed start or a refused
        // permission leads to the final else branch.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop(send);
            if (send) {
                uploadVoiceFile(recordPath, new ResultCallback() {
                    @Override
                    public void onResult(int code, final Object result) {
                        if (code == 0) {
                            String fileUrl = (String) result;
                            VoiceData voiceData = new VoiceData();
                            // The clip keeps the recorder's duration as text, the local file path
                            // and the remote key returned by the upload.
                            voiceData.setDuration(recorder.getDuration() + "");
                            voiceData.setVoiceDownPath(recordPath);
                            voiceData.setVoiceKey(fileUrl);
                            voiceList.add(voiceData);
                            if (voiceList.size() > 0) {
                                voiceRecycler.setVisibility(View.VISIBLE);
                                voiceAdapter.notifyDataSetChanged();
                            } else {
                                voiceRecycler.setVisibility(View.GONE);
                            }
                        }
                        // The local wav is deleted whatever the upload result, and only then is
                        // the finish message posted.
                        FileTextUtils.deleteIfExists(new File(recordPath));
                        uiHandler.sendEmptyMessage(UI_UPDATE_RECORD_FINISH);
                    }
                });

            } else {
                uiHandler.sendEmptyMessage(UI_UPDATE_RECORD_FINISH);
                FileTextUtils.deleteIfExists(new File(recordPath));
            }
        } else {
            uiHandler.sendEmptyMessage(UI_UPDATE_RECORD_FINISH);
            Logger.debug(logTag, "not Record");
            // recordPath is still null if no recording was ever started, and new File(null) throws
            // NullPointerException, which this catch absorbs.
            try {
                FileTextUtils.deleteIfExists(new File(recordPath));
            } catch (Exception e) {
                Logger.debug(logTag, "delete fail:" + e.getMessage());
            }
        }
    }

    @Override
    public void onAmplitude(double ampl) {
        // Shows the level as whole numbers by casting, which drops the fractional part; for
        // example 42.7 becomes progress 42.
        Logger.debug(logTag, "onAmplitude db:" + ampl);
        if (recordingPopup != null) {
            recordingPopup.setProgress((int) ampl);
        }
    }

    @Override
    protected void onStop() {
        // Runs each time the page leaves the screen, not only when it closes, so any clip that is
        // playing stops there.
        super.onStop();
        //停止播放录音
        voiceAdapter.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving mid-recording stops without saving, so the partial file is deleted.
        stopRecordTimer();
        // Only an active recording is stopped, and stopping it with false means nothing is
        // uploaded.
        if (recorder != null && recorder.isRecording()) {
            recorder.stop(false);
        }
    }

    /**
     * Handles clicks on the add-photo popup by view id: close, take a photo (request code 1) or
     * pick from the album (request code 301).
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.popup_close_layout:
                if (bottomPopup != null && bottomPopup.isShowing()) {
                    bottomPopup.dismiss();
                }
                break;
            case R.id.take_camera_layout:
                // The camera writes to this timestamped path under external storage, and
                // onActivityResult reads the same field back to find the photo.
                photoPath = Environment.getExternalStorageDirectory() + "/tutorapp/head/" + System.currentTimeMillis() + "puzzle" + ".jpg";
                ImagePicker.openCamera(this, 1, photoPath);
                break;
            case R.id.take_select_layout:

                //相册
                Intent intent = new Intent(context, HouseSelectImageActivity.class);
                // The picker may return only as many images as are still free. For example, three
                // real images plus the placeholder give a size of 4, so 9 - (4 - 1) = 6.
                intent.putExtra("max_number", 9-(imagePaths.contains(logTag)?imagePaths.size()-1:imagePaths.size()));
                startActivityForResult(intent,
                        301);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the camera, code 2 a single album pick given as a content Uri, and code 301
        // the multi-image picker.
        switch (requestCode) {
            //照相后
            case 1:
                if (resultCode == RESULT_OK) {
                    // The photo's file path is resolved, then uploaded with deletion enabled
                    // because the camera file is temporary.
                    String localPath = ImagePicker.getImagePath(Uri.fromFile(new File(photoPath)), true, OrganProblemAnswerActivity.this);
                    uploadImageFile(localPath, true);
                }
                break;
            //选择本地相册后
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    // A single picked image is resolved from its Uri and uploaded while the source
                    // file is kept.
                    Uri imageUri = data.getData();
                    String localPath = ImagePicker.getImagePath(imageUri, false, OrganProblemAnswerActivity.this);
                    uploadImageFile(localPath, false);
                }
                break;
            case 301:
                //选择多张图片后
                if (data != null) {
                    // No result code is checked here; any returned image paths are added to the
                    // grid as they are, with no upload step, and the placeholder is appended only
                    // while fewer than nine entries remain.
                    if (data.hasExtra("images_data")) {
                        final List<String> imageList = data.getStringArrayListExtra("images_data");
                        if (imageList != null && imageList.size() > 0) {
                            bottomPopup.dismiss();
                            if (imagePaths.contains(logTag)) {
                                imagePaths.remove(logTag);
                            }
                            imagePaths.addAll(imageList);
                            if (!imagePaths.contains(logTag) && imagePaths.size() < 9) {
                                imagePaths.add(logTag);
                            }
                            imageGridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    //推荐习题列表适配器
    class RecommendAdapter extends ItemListAdapter<PProblemDetailData.RecommendEdData> {

        /**
         * Binds recommended questions through the shared item-list base class, which inflates the
         * given row layout for each entry in the list.
         */
        public RecommendAdapter(Context context, List<PProblemDetailData.RecommendEdData> list) {
            super(context, R.layout.org_recommend_question_item, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, final PProblemDetailData.RecommendEdData data, final int position) {
            TextView questionText = (TextView) holder.findView(R.id.recommend_question_text);
            TextView optionText = (TextView) holder.findView(R.id.option_text);
            TextView analysisText = (TextView) holder.findView(R.id.analysis_text);

            // Each of the question, options and analysis is hidden when empty and otherwise
            // rendered as HTML with images; for the analysis, its whole surrounding layout is
            // hidden or shown.
            if (TextUtils.isEmpty(data.getQuestion())) {
                questionText.setVisibility(View.GONE);
            } else {
                questionText.setVisibility(View.VISIBLE);
                HtmlImageLoader.setHtml(OrganProblemAnswerActivity.this, questionText, data.getQuestion(), 320);
            }

            if (TextUtils.isEmpty(data.getOptionContent())) {
                optionText.setVisibility(View.GONE);
            } else {
                optionText.setVisibility(View.VISIBLE);
                HtmlImageLoader.setHtml(OrganProblemAnswerActivity.this, optionText, data.getOptionContent(), 320);
            }

            if (TextUtils.isEmpty(data.getAnalysis())) {
                holder.setVisibility(R.id.recommend_analysis_layout, View.GONE);
            } else {
                holder.setVisibility(R.id.recommend_analysis_layout, View.VISIBLE);
                HtmlImageLoader.setHtml(OrganProblemAnswerActivity.this, analysisText, data.getAnalysis(), 320);
            }

        }

        @Override
        public void convertExtra(CommonViewHolder holder, PProblemDetailData.RecommendEdData data, int position) {

        }
    }

    //同类习题列表适配器
    class SimilarQuestionAdapter extends RecyclerView.Adapter<SimilarQuestionAdapter.SimilarQuestionViewHolder> {

        /**
         * Adapter over the activity's similar-question list; the context argument is not stored,
         * and inflation uses the activity's context field.
         */
        private List<PProblemDetailData.SimilarQuestions> questions;

        public SimilarQuestionAdapter(Context context, List<PProblemDetailData.SimilarQuestions> data) {
            this.questions = data;
        }

        @Override
        public SimilarQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(context).inflate(R.layout.org_similar_question_item, parent, false);

            return new SimilarQuestionViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return questions == null ? 0 : questions.size();
        }

        @Override
        public void onBindViewHolder(final SimilarQuestionViewHolder holder, int position) {
            // Renders the question as HTML, then gathers the answer values of every analysis entry
            // into one list for a nested grid.
            final PProblemDetailData.SimilarQuestions similar = questions.get(position);
            Logger.debug(logTag, "PProblemDetailData.question:" + similar.getQuestion());
            HtmlImageLoader.setHtml(OrganProblemAnswerActivity.this, holder.questionText, similar.getQuestion(), 320);

            List<PProblemDetailData.Value> anwsers = new ArrayList<>();
            Logger.debug(logTag, "PProblemDetailData.Value:" + similar.getAnswers().toString());

            // Entries with null or empty value lists are skipped, so the nested list gets only
            // real values, in their original order.
            if (similar.getAnalysisJsonList() != null && similar.getAnalysisJsonList().size() > 0) {
                for (PProblemDetailData.Anwser anwser : similar.getAnalysisJsonList()) {
                    if (anwser.getList() != null && anwser.getList().size() > 0) {
                        anwsers.addAll(anwser.getList());
                    }
                }
            }

            if (anwsers.size() > 0) {
                holder.analysisLayout.setVisibility(View.VISIBLE);
                // A new flexbox manager and adapter are made on each bind, so a recycled row never
                // shows the previous question's values; items flow left to right and wrap onto new
                // rows.
                FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
                /**
                 * 是否允许换行设置
                 * FlexWrap.NOWRAP:所有元素都压缩在一行，即使需要缩减到小于width-min-content。
                 * FlexWrap.WRAP:每当容器中的下一个元素不适合时，flex项将包装到一个新行上。
                 * FlexWrap.WRAP_REVERSE:行以相反的顺序沿FlexDirection轴堆叠。
                 */
                manager.setFlexWrap(FlexWrap.WRAP);
                /**
                 * 项目沿着主轴排布的方式设置
                 * FlexDirection.ROW:项目从左到右水平排列，如果它们换行，则每个新行位于前一行之下。
                 * FlexDirection.ROW_REVERSE:项目从右向左水平排列，如果它们换行，则每个新行都位于前一行之上。
                 * FlexDirection.COLUMN:项目从上到下垂直排列，如果它们换行，则每个新行都位于前一行之后。
                 * FlexDirection.COLUMN_REVERSE:项目从下到上垂直排列，如果它们换行，则每个新行都位于前一行之前。
                 */
                manager.setFlexDirection(FlexDirection.ROW);
                /**
                 * 该属性用来控制flex容器内flex项在垂直于flex轴的轴上的排布方式
                 * AlignItems.FLEX_START:flex项到flex容器主起始轴的距离等于flex项的margin-box外部主起始边的距离。
                 * AlignItems.FLEX_END:flex项到flex容器主结束轴的距离等于flex项的margin-box的外部主结束边的距离。
                 * AlignItems.CENTER:flex项的边距传递到居中两侧的交叉起始位置和交叉结束位置。
                 * AlignItems.BASELINE:flex项目按它们的基线对齐，在交叉轴上留下尽可能多的空间。
                 * AlignItems.STRETCH:flex项被拉伸以填充流线，但服从最小宽度和最大宽度属性。
                 */
                manager.setAlignItems(AlignItems.STRETCH);
                /**
                 * 控制flex容器中flex项沿flex容器的主轴分布的方式
                 * JustifyContent.FLEX_START:flex容器一行中flex项的左对齐（如果flex-direction属性是RTL，则右对齐）。
                 * JustifyContent.FLEX_END:flex容器一行中flex项的右对齐（如果flex-direction属性是RTL，则左对齐）。
                 * JustifyContent.CENTER:flex容器一行中flex项从它们的重点对齐。
                 * JustifyContent.SPACE_BETWEEN:flex容器一行中的flex项原子等间距分布，对于第一个flex项，第一个flex项与flex容器的边距是0，最后面的flex项到flex容器主结束轴边距也是0
                 * JustifyContent.SPACE_AROUND:flex容器一行中的flex项原子宽度相等，看起来，他们的边距也是均等分布的。
                 */
                manager.setJustifyContent(JustifyContent.FLEX_START);
                holder.analysisList.setLayoutManager(manager);
                AnswerValueAdapter answerAdapter = new AnswerValueAdapter(context, anwsers);
                holder.analysisList.setAdapter(answerAdapter);
            } else {
                holder.analysisLayout.setVisibility(View.GONE);
            }


        }

        /**
         * Holds the question text, the nested answer list and the layout that wraps it.
         */
        class SimilarQuestionViewHolder extends RecyclerView.ViewHolder {

            private TextView questionText;
            private RecyclerView analysisList;
            private LinearLayout analysisLayout;

            public SimilarQuestionViewHolder(View itemView) {
                super(itemView);
                questionText = itemView.findViewById(R.id.question_text);
                analysisList = itemView.findViewById(R.id.analysis_list);
                analysisLayout = itemView.findViewById(R.id.analysis_layout);
            }
        }

        /**
         * Shows one answer value per cell, either as an image or as text, depending on its type.
         */
        class AnswerValueAdapter extends RecyclerView.Adapter<AnswerValueAdapter.AnswerValueViewHolder> {

            private List<PProblemDetailData.Value> values;

            public AnswerValueAdapter(Context context, List<PProblemDetailData.Value> data) {
                this.values = data;
            }

            @Override
            public AnswerValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.org_answer_value_item, null);
                return new AnswerValueViewHolder(itemView);
            }

            @Override
            public int getItemCount() {
                return values == null ? 0 : values.size();
            }

            @Override
            public void onBindViewHolder(final AnswerValueViewHolder holder, int position) {
                final PProblemDetailData.Value value = values.get(position);
                // Type 2 is drawn as an image sized from the width in its style object, and every
                // other type is drawn as text.
                if (value.getType() == 2) {
                    holder.answerEdit.setVisibility(View.GONE);
                    holder.answerImage.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams layoutParams = holder.answerImage.getLayoutParams();
                    int width = value.getStyle().getAsJsonObject().get("width").getAsInt();
                    // The width is treated as dp and capped at 280: a style width of 400 gives 280
                    // dp, while 120 stays 120 dp.
                    layoutParams.width = DisplayUtils.dpToPx(context, width < 280 ? width : 280);
                    holder.answerImage.setLayoutParams(layoutParams);
                    ImageLoader.loadImage(context, value.getValue(), holder.answerImage);
                } else {
                    holder.answerEdit.setVisibility(View.VISIBLE);
                    holder.answerImage.setVisibility(View.GONE);
                    // The value is put into an edit field as its text; the image view is hidden
                    // for these cells.
                    holder.answerEdit.setText(value.getValue());
                }
            }

            class AnswerValueViewHolder extends RecyclerView.ViewHolder {

                private EditText answerEdit;
                private ImageView answerImage;

                public AnswerValueViewHolder(View itemView) {
                    super(itemView);
                    answerEdit = itemView.findViewById(R.id.answer_edit);
                    answerImage = itemView.findViewById(R.id.answer_image);
                }
            }

        }
    }
}
