/*
 * Lets a teacher review and edit a comment about a student's home study, add voice clips, and
 * submit it. On creation it reads a HouseEditSubmitData from the intent extra "submit_data" and
 * builds a draft text from its subject homework finish states (1 to 4) and learning scores (1 to
 * 3), which fills the input. Holding the record button records a wav file; a released clip is
 * uploaded to OSS storage, and its remote path and duration are added to voiceList and to
 * voiceKeyList, which are kept in the same order. A Timer thread posts message 103 once a second
 * to the main-thread Handler to drive the countdown, and message 105 resets the recording UI. The
 * toolbar's right button submits the data as JSON with type 2; "save" stores the text as a local
 * LitePal template, and the template screen can send text back.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.HouseEditSubmitData;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.Data.TeacherCommentModeData;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.LoadingDialog;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.PhotoUploadUtil;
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

import org.litepal.crud.DataSupport;

public class HouseEditCommentActivity extends BaseActivity {
    private EditText commentInput;
    private LinearLayout clearButton;
    private LinearLayout saveButton;
    private LinearLayout templateButton;
    private RecyclerView voiceListView;
    private TextView recordButton;
    private CommenToolBar toolBar;
    private Context context;
    private Dialog dialog;
    private VoiceAdapter voiceAdapter;
    private List<VoiceData> voiceList;
    private VoiceRecorder voiceRecorder;
    private String voicePath;
    private LoadingDialog recordingDialog;
    private Timer timer;
    private int recordSeconds;
    private long recordStartTime;
    private Handler handler;
    /**
     * Tag passed to Logger for every log line written by this activity.
     */
    private String TAG = HouseEditCommentActivity.class.getSimpleName();
    /**
     * Set once in onCreate from the intent extra. The draft-text builders read it without a null
     * check, so they rely on the intent carrying it. The quit dialog sets it to null, after which
     * submit does nothing.
     */
    private HouseEditSubmitData submitData;
    /**
     * Runs parallel to voiceList: each uploaded clip adds one map with "voiceKey" and "duration",
     * and deletion removes by the adapter position. Both lists must therefore grow and shrink in
     * the same order.
     */
    private List<Map<String, String>> voiceKeyList = new ArrayList<>();

    /**
     * On Android 6.0 and later, RECORD_AUDIO is a runtime permission. When it is missing, this
     * requests it with request code 6000 and returns false, so the current press does not start
     * recording. Earlier versions grant it at install time, so it returns true.
     */
    private boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean hasRecordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (!hasRecordPermission) {
                Logger.log(TAG, "readStoragePermission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 6000);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * The template screen's reply is handled in onActivityResult, which checks only the result
     * code, not this request code 0.
     */
    private void openCommentMode() {
        startActivityForResult(new Intent(context, HouseTeacherCommentModeActivity.class), 0);
    }

    /**
     * Counts the learning items per score (a weak, b mid, c good) and picks a phrasing. The
     * explicit branches cover count patterns that add up to four items. Any other pattern, for
     * example two items scored 1 and 2 (a=1, b=1, c=0) or an empty list, matches no branch and
     * returns "".
     */
    private String buildLearningSummary(List<HouseEditSubmitData.leandata> learningList) {
        int a = countLearningScore(learningList, 1);
        int b = countLearningScore(learningList, 2);
        int c = countLearningScore(learningList, 3);
        String text = "";
        // Names every item and labels the whole group with the first item's score.
        if (a >= 4 || b >= 4 || c >= 4) {
            for (HouseEditSubmitData.leandata item : learningList) {
                text = text + item.getName() + "、";
            }
            // Drops the trailing "、" left by the loop. The list cannot be empty here, because one
            // count is at least 4.
            text = text.substring(0, text.length() - 1);
            text = text + getScoreText(learningList.get(0).getScore()) + "，";
        } else if (a == 3 || b == 3 || c == 3) {
            text = buildLearningTextByCount(learningList);
        } else if (a == 1 && b == 1 && c == 2) {
            String[] parts = splitNamesByScore(learningList, 3);
            text = parts[0] + parts[1];
        } else if (a == 1 && b == 2 && c == 1) {
            String[] parts = splitNamesByScore(learningList, 2);
            text = parts[0] + parts[1];
        } else if (a == 2 && b == 1 && c == 1) {
            String[] parts = splitNamesByScore(learningList, 1);
            text = parts[0] + parts[1];
        } else if (a == 2 && b == 2) {
            String[] parts = splitNamesByTwoScores(learningList, 1, 2);
            text = parts[0] + parts[1];
        } else if (a == 2 && c == 2) {
            String[] parts = splitNamesByTwoScores(learningList, 1, 3);
            text = parts[0] + parts[1];
        } else if (b == 2 && c == 2) {
            String[] parts = splitNamesByTwoScores(learningList, 2, 3);
            text = parts[0] + parts[1];
        }
        return text;
    }

    /**
     * Counts items whose score equals the given value exactly. An empty list gives 0.
     */
    private int countLearningScore(List<HouseEditSubmitData.leandata> learningList, int score) {
        int count = 0;
        for (HouseEditSubmitData.leandata item : learningList) {
            if (item.getScore() == score) {
                count++;
            }
        }
        return count;
    }

    /**
     * An empty path returns without calling the callback. Otherwise it asks the server for OSS
     * upload info for a ".wav" file, points the returned OssEntity at the local file, and uploads
     * it. The callback receives code 0 with the remote upload path on success, or code 1 with null
     * when the status is not "success", the upload fails, or the request throws.
     */
    private void uploadVoice(final String localKey,final ResultCallback callback) {
        Logger.log(TAG, "getFileImgKey localKey = " + localKey);
        if (TextUtils.isEmpty(localKey)) return;
        // The loading dialog shown here is dismissed by the response and error paths below.
        showLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("fileExt", ".wav");
        RequestBody body = NetworkUtils.buildJsonRequestBody(map);
        RetrofitClient.getInstance().getApiService().getOssUploadInfo(PrefsHelper.getToken(), body).compose(RetrofitClient.getSchedulersTransformer()).subscribe(
                new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) {
                        if ("success".equals(response.getStatus())) {
                            // The response's data field is parsed with the activity's shared gson
                            // instance into the upload descriptor.
                            final OssEntity ossEntity = gson.fromJson(response.getData(), OssEntity.class);
                            Logger.log(TAG, "getFileImgKey:uploadPath =  " + ossEntity.getUploadImgPath());
                            if (ossEntity != null) {
                                String filePath = new File(localKey).getPath();
                                ossEntity.setFilePath(filePath);
                                OssUploader.getInstance(context).upload(ossEntity, new OssUploader.UploadCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        dismissLoading();
                                        // The remote upload path is what stopRecording stores as
                                        // the clip's voice key.
                                        callback.onResult(0, ossEntity.getUploadImgPath());

                                    }

                                    @Override
                                    public void onFailure(ApiResponse response) {
                                        dismissLoading();
                                        callback.onResult(1, null);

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
                Logger.log(TAG, "getFileImgKey accept throwable = " + throwable.getMessage());
                callback.onResult(1, null);
            }
        });
    }

    /**
     * Maps score 1, 2 and 3 to the weak, mid and good label strings. Any other value gives "", so
     * an unknown score adds no label.
     */
    private String getScoreText(int score) {
        switch (score) {
            case 1:
                return getString(R.string.weak_title);
            case 2:
                return getString(R.string.mid_title);
            case 3:
                return getString(R.string.good_title);
            default:
                return "";
        }
    }

    /**
     * Maps finish states 1 to 4 to the strictly complete, partially complete, not complete and
     * absent labels. Other values give "".
     */
    private String getFinishStateText(int state) {
        switch (state) {
            case 1:
                return getString(R.string.strict_complete_title);
            case 2:
                return getString(R.string.partially_complete_title);
            case 3:
                return getString(R.string.not_complete_title);
            case 4:
                return getString(R.string.absent_commit_title);
            default:
                return "";
        }
    }

    /**
     * result[0] joins every subject with the given state by "、" and formats them with that state's
     * label. result[1] holds only the last subject with a different state, because each one
     * overwrites it. For example, with states math=1, English=1, other=3 and state 1, result[0]
     * covers "math、English" and result[1] covers "other" with the not-complete label.
     */
    private String[] buildSubjectSummary(int state) {
        String[] result = new String[]{"", ""};
        for (HouseEditSubmitData.SubhecctData item : submitData.getSubjectHomeworkList()) {
            if (item.getFinishState() == state) {
                result[0] = result[0] + item.getSubject() + "、";
            } else {
                result[1] = String.format(getString(R.string.format_english_state), item.getSubject(), getFinishStateText(item.getFinishState()));
            }
        }
        // At least one subject must have the given state, or this substring gets a negative end
        // and throws. The caller passes only states counted exactly twice.
        result[0] = result[0].substring(0, result[0].length() - 1);
        result[0] = String.format(getString(R.string.format_english_state), result[0], getFinishStateText(state));
        return result;
    }

    /**
     * Counts subjects whose finish state equals the argument. It reads submitData, so it must run
     * after loadSubmitData.
     */
    private int countSubjectFinishState(int state) {
        int count = 0;
        for (HouseEditSubmitData.SubhecctData item : submitData.getSubjectHomeworkList()) {
            if (state == item.getFinishState()) {
                count++;
            }
        }
        return count;
    }

    private void loadSubmitData() {
        // getSerializableExtra returns null when the extra is absent.
        submitData = (HouseEditSubmitData) getIntent().getSerializableExtra("submit_data");
    }


    /**
     * Copies the edited text into submitData and sets the given type. An empty text shows a dialog
     * and nothing is sent. The whole submitData is then serialized with gson and posted with the
     * stored token; the activity closes on "success", and otherwise it shows the server message or
     * a generic service error.
     */
    private void submit(int type) {
        if (submitData == null) return;
        submitData.setType(type);
        submitData.setSuggestion(commentInput.getText().toString());
        if (TextUtils.isEmpty(submitData.getSuggestion())) {
            DialogUtils.showTextDialog(context, getString(R.string.teacher_commit_not));
            return;
        }
        // Voice keys are attached only when clips exist. Otherwise the list that came with the
        // intent data is left as it was.
        if (voiceKeyList != null && !voiceKeyList.isEmpty()) {
            submitData.setVoiceKeyList(voiceKeyList);
        }
        if ((submitData.getSubjectHomeworkList() == null || submitData.getSubjectHomeworkList().isEmpty())
                && (submitData.getLearningState() == null || submitData.getLearningState().isEmpty())
                && (submitData.getVoiceKeyList() == null || submitData.getVoiceKeyList().isEmpty())
                && (submitData.getSuggestion() == null || submitData.getSuggestion().isEmpty())) {
            return;
        }
        // Passing null shows the loading dialog without a message. Each branch of the response and
        // error handlers dismisses it.
        showLoading(null);
        String jsonStr = gson.toJson(submitData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        RetrofitClient.getInstance().getApiService().submitHouseComment(PrefsHelper.getToken(), body).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(
                new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        dismissLoading();
                        if ("success".equals(response.getStatus())) {
                            finish();
                        } else if (!TextUtils.isEmpty(response.getMessage())) {
                            DialogUtils.showTextDialog(context, response.getMessage() + "");
                        }
                    }
                }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                dismissLoading();
                DialogUtils.showTextDialog(context, getString(R.string.service_error));
            }
        });
    }

    /**
     * Closes and forgets any dialog already held in the shared field, so that field refers to only
     * one dialog at a time. Confirming removes the clip from both lists and refreshes the adapter.
     * For example, tapping clip B in A, B, C (position 1) removes B from voiceList by key and from
     * voiceKeyList by index 1.
     */
    private void showDeleteVoiceDialog(final int position, final VoiceData audioData) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        dialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.sure_delete_audio), getString(R.string.sure), getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        // Finds the first entry with the same voice key. The break after remove is
                        // required, because continuing a for-each loop over a list after removing
                        // from it throws ConcurrentModificationException.
                        for (VoiceData data : voiceList
                        ) {
                            if (data.getVoiceKey().equals(audioData.getVoiceKey())) {
                                voiceList.remove(data);
                                break;
                            }

                        }
                        // The bounds check keeps a position outside voiceKeyList from throwing.
                        if (position >= 0 && position < voiceKeyList.size()) {
                            voiceKeyList.remove(position);
                        }
                        voiceAdapter.notifyDataSetChanged();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }
        );
        // Shows the dialog only if the helper has not already shown it.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Runs on the main thread for each message 103. The timer's first tick fires immediately, so
     * recordSeconds is 1 at the start and 51 after 50 seconds, when the countdown first shows 61 -
     * 51 = 10. The tick at 60 seconds makes it 61, which is greater than 60, so recording stops
     * and the clip is kept.
     */
    public void updateRecordTick() {
        recordSeconds++;
        if (recordSeconds > 50) {
            recordingDialog.setMessageVisible(true);
            recordingDialog.setMessage(String.format(getString(R.string.time_to_tecord), Integer.valueOf(61 - recordSeconds)));
        }

        if (recordSeconds > 60) {
            Logger.log(TAG, "time > MAX_TIME:" + recordSeconds);
            recordButton.setClickable(false);
            stopRecording(true);
        }

    }

    /**
     * Stops the tick timer and discards any clip shorter than 300 ms: a release after 200 ms
     * forces save to false. A kept clip is uploaded, and on success it is added to voiceList and
     * voiceKeyList. Every branch sends message 105 to reset the button and dialog, and deletes the
     * local wav file.
     */
    public void stopRecording(boolean save) {
        stopRecordTimer();
        if (handler.hasMessages(103)) {
            handler.removeMessages(103);
        }
        long recordEndTime = System.currentTimeMillis();
        if(recordEndTime - recordStartTime<300L){
            save = false;
        }
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.stop(save);
            if (save) {
                uploadVoice(voicePath, new ResultCallback() {
                    @Override
                    public void onResult(int code, Object data) {
                        if (code == 0) {
                            String voiceKey= (String) data;
                            VoiceData voiceData = new VoiceData();
                            // The duration is read from the recorder when the upload callback
                            // runs, and stored as a string.
                            voiceData.setDuration(voiceRecorder.getDuration() + "");
                            voiceData.setVoiceDownPath(voicePath);
                            voiceData.setVoiceKey(voiceKey);
                            voiceList.add(voiceData);
                            Map<String, String> voiceMap = new HashMap<>();
                            voiceMap.put("voiceKey", voiceData.getVoiceKey());
                            voiceMap.put("duration", voiceData.getDuration());
                            voiceKeyList.add(voiceMap);
                            if (voiceList.size() > 0) {
                                voiceListView.setVisibility(View.VISIBLE);
                                voiceAdapter.notifyDataSetChanged();
                            } else {
                                voiceListView.setVisibility(View.GONE);
                            }
                        }
                        // The local file is deleted whichever result the upload reports. Message
                        // 105 is sent only after the upload answers, so the button stays
                        // unclickable during the upload.
                        FileTextUtils.deleteIfExists(new File(voicePath));
                        handler.sendEmptyMessage(105);

                    }
                });

            } else {
                handler.sendEmptyMessage(105);
                FileTextUtils.deleteIfExists(new File(voicePath));
            }

        } else {
            handler.sendEmptyMessage(105);
            Logger.log(TAG, "not Record");
            // voicePath is still null if no recording was ever started, and new File(null) throws
            // NullPointerException, hence the catch.
            try {
                FileTextUtils.deleteIfExists(new File(voicePath));
            } catch (Exception e) {
                Logger.log(TAG, "delete fail:" + e.getMessage());
            }
        }
    }

    /**
     * Must run after initViews, because it uses the views and the VoiceRecorder created there.
     */
    private void setListeners() {
        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with type 2 to the server's comment endpoint.
                submit(2);

            }
        });
        toolBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks before leaving. Confirming clears submitData and closes without sending
                // anything; cancelling just closes the dialog.
                dialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.quit_comment_data), getString(R.string.sure), getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitData = null;
                                if (dialog != null) dialog.dismiss();
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) dialog.dismiss();
                            }
                        }
                );
                if (dialog != null) {
                    dialog.show();
                }
            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentInput.setText("");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveComment();
            }
        });
        templateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentMode();
            }
        });
        // voice
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.log(TAG, "voice_button_up:" + event.getAction());
                // Called on every touch event, not only on the press.
                voiceAdapter.reset();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Clickability is restored by message 105 once stopping finishes.
                    recordButton.setClickable(false);
                    Logger.log(TAG, "voice_button_up");
                    stopRecording(true);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recordButton.setClickable(false);
                    Logger.log(TAG, "voice_button_cancel");
                    stopRecording(true);

                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.log(TAG, "voice_button_down");
                    startRecord();

                }
                return false;
            }
        });
        // Each amplitude report becomes the recording dialog's progress, truncated to an int.
        voiceRecorder.setAmplitudeListener(new VoiceRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double amplitude) {
                if (recordingDialog != null) {
                    recordingDialog.setProgress((int) amplitude);
                }
            }
        });
    }

    /**
     * Binds the views and wires voiceList into the adapter as the same list instance. Later
     * changes to voiceList only appear after notifyDataSetChanged. It also creates the recorder,
     * the recording dialog and the message handler.
     */
    private void initViews() {
        commentInput = findViewById(R.id.input_comment);
        clearButton = findViewById(R.id.clear_comment_button);
        saveButton = findViewById(R.id.store_comment_button);
        templateButton = findViewById(R.id.template_button);
        voiceListView = findViewById(R.id.voice_list);
        recordButton = findViewById(R.id.voice_button);
        toolBar = findViewById(R.id.tool_bar);
        voiceList = new ArrayList<>();
        voiceAdapter = new VoiceAdapter(context, voiceList);
        voiceAdapter.setShowIndicator(true);
        voiceListView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        voiceListView.setAdapter(voiceAdapter);
        voiceAdapter.setOnItemClickListener(new VoiceAdapter.VoiceItemClickListener() {
            @Override
            public void onItemClick(int position, VoiceData data) {
                showDeleteVoiceDialog(position, data);
            }
        });
        voiceRecorder = new VoiceRecorder();
        recordingDialog = new LoadingDialog(this);
        recordingDialog.setBackgroundAlpha(0.98F);
        // Created on the main thread, so it handles messages on the main looper. This lets the
        // Timer's background thread trigger UI updates through message 103.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 103:
                        updateRecordTick();
                        break;
                    // Resets the recording UI after stopRecording: the button becomes clickable
                    // again, the dialog closes, and the start-record label returns.
                    case 105:
                        recordButton.setClickable(true);
                        recordingDialog.dismiss();
                        recordButton.setText(getString(R.string.begin_record));
                        break;
                }
            }
        };
    }

    private void fillSuggestion() {
        commentInput.setText(buildSuggestionText());
    }

    /**
     * Builds the draft in a fixed order: homework title and homework text; then, for partially
     * finished subjects (state 2), their unfinished items in the order math, English, other; then
     * the learning summary and evaluation. Only the last "other" subject is kept, because each one
     * overwrites it.
     */
    private String buildSuggestionText() {
        String text = "";
        String homeworkText = "";
        String unfinishedMath = "";
        String unfinishedEnglish = "";
        String unfinishedOther = "";
        homeworkText = buildHomeworkText();
        text += (getString(R.string.home_work_title) + homeworkText);
        for (HouseEditSubmitData.SubhecctData item : submitData.getSubjectHomeworkList()) {
            if (item.getFinishState() != 2) continue;
            if (getString(R.string.math_title).equals(item.getSubject())) {
                unfinishedMath = String.format(getString(R.string.format_subject_unfinish), getString(R.string.math_title), buildUnfinishedText(item.getUnfinishedList()));
            } else if (getString(R.string.english_title).equals(item.getSubject())) {
                unfinishedEnglish = String.format(getString(R.string.format_subject_unfinish), getString(R.string.english_title), buildUnfinishedText(item.getUnfinishedList()));
            } else {
                unfinishedOther = String.format(getString(R.string.format_subject_unfinish), getString(R.string.other_title), buildUnfinishedText(item.getUnfinishedList()));
            }
        }
        text += unfinishedMath;
        text += unfinishedEnglish;
        text += unfinishedOther;
        text += buildLearningSummary(submitData.getLearningState());
        String lastText = buildLearningEvaluation(submitData.getLearningState());
        // A plain "。" evaluation replaces the last character of the text, normally the "，" ending
        // the learning summary. For example, "…good，" becomes "…good。" instead of "…good，。".
        if ("。".equals(lastText)) {
            text = text.substring(0, text.length() - 1);
        }
        text += lastText;
        return text;
    }

    /**
     * Counts subjects per finish state 1 to 4. If any state is shared by three or more subjects,
     * one overall sentence uses the first subject's state. If two share a state,
     * buildHomeworkFallbackText groups them. Otherwise each subject is described on its own, in
     * the order math, English, other. An empty list reaches the last branch and gives "".
     */
    private String buildHomeworkText() {
        String text = "";
        int a = countSubjectFinishState(1);
        int b = countSubjectFinishState(2);
        int c = countSubjectFinishState(3);
        int d = countSubjectFinishState(4);
        if (a >= 3 || b >= 3 || c >= 3 || d >= 3) {
            text = String.format(getString(R.string.format_homework_overall), getFinishStateText(submitData.getSubjectHomeworkList().get(0).getFinishState()));
        } else if (a == 2 || b == 2 || c == 2 || d == 2) {
            text = buildHomeworkFallbackText();
        } else {
            String math = "";
            String english = "";
            String other = "";
            for (HouseEditSubmitData.SubhecctData item : submitData.getSubjectHomeworkList()) {
                if (getString(R.string.math_title).equals(item.getSubject())) {
                    math = String.format(getString(R.string.format_english_state), getString(R.string.math_title), getFinishStateText(item.getFinishState()));
                } else if (getString(R.string.english_title).equals(item.getSubject())) {
                    english = String.format(getString(R.string.format_english_state), getString(R.string.english_title), getFinishStateText(item.getFinishState()));
                } else {
                    other = String.format(getString(R.string.format_english_state), getString(R.string.other_title), getFinishStateText(item.getFinishState()));
                }
            }
            text = math + english + other;
        }
        return text;
    }

    /**
     * Called when some score is held by exactly three items. It groups that score, checking 1,
     * then 2, then 3. For example, scores [3,3,1,3] give a=1 and b=0, so score 3 is grouped: the
     * three good names, joined by "、", with the good label, then the weak item with its own label.
     */
    private String buildLearningTextByCount(List<HouseEditSubmitData.leandata> learningList) {
        int a = countLearningScore(learningList, 1);
        int b = countLearningScore(learningList, 2);
        countLearningScore(learningList, 3);
        String[] parts;
        if (a == 3) {
            parts = splitNamesByScore(learningList, 1);
        } else if (b == 3) {
            parts = splitNamesByScore(learningList, 2);
        } else {
            parts = splitNamesByScore(learningList, 3);
        }
        return parts[0] + parts[1];
    }

    /**
     * result[0] holds the names with the given score, joined by "、", plus that score's label and
     * "，". result[1] holds each other name followed by its own label and "，". At least one item
     * must have the score, or the substring throws.
     */
    private String[] splitNamesByScore(List<HouseEditSubmitData.leandata> learningList, int score) {
        String[] result = new String[]{"", ""};
        for (HouseEditSubmitData.leandata item : learningList) {
            if (item.getScore() == score) {
                result[0] = result[0] + item.getName() + "、";
            } else {
                result[1] = result[1] + item.getName() + getScoreText(item.getScore()) + "，";
            }
        }
        result[0] = result[0].substring(0, result[0].length() - 1);
        result[0] = result[0] + getScoreText(score) + "，";
        return result;
    }

    /**
     * Items whose score is neither of the two are left out. Each score must match at least one
     * item, or its substring gets a negative end and throws.
     */
    private String[] splitNamesByTwoScores(List<HouseEditSubmitData.leandata> learningList, int firstScore, int secondScore) {
        String[] result = new String[]{"", ""};
        for (HouseEditSubmitData.leandata item : learningList) {
            if (item.getScore() == firstScore) {
                result[0] = result[0] + item.getName() + "、";
            } else if (item.getScore() == secondScore) {
                result[1] = result[1] + item.getName() + "、";
            }
        }
        result[0] = result[0].substring(0, result[0].length() - 1);
        result[0] = result[0] + getScoreText(firstScore) + "，";
        result[1] = result[1].substring(0, result[1].length() - 1);
        result[1] = result[1] + getScoreText(secondScore) + "，";
        return result;
    }

    /**
     * Reached only when some finish state is shared by exactly two subjects. It picks the first
     * such state in the order 1, 2, 3, so the last branch applies when state 4 is the pair.
     */
    private String buildHomeworkFallbackText() {
        int a = countSubjectFinishState(1);
        int b = countSubjectFinishState(2);
        int c = countSubjectFinishState(3);
        countSubjectFinishState(4);
        String[] parts;
        if (a == 2) {
            parts = buildSubjectSummary(1);
        } else if (b == 2) {
            parts = buildSubjectSummary(2);
        } else if (c == 2) {
            parts = buildSubjectSummary(3);
        } else {
            parts = buildSubjectSummary(4);
        }
        return parts[0] + parts[1];
    }

    /**
     * Lists the active items (active == 1), joined by "、". The vocabulary item contributes its
     * content rather than its name. With no active items it returns "".
     */
    private String buildUnfinishedText(List<HouseEditSubmitData.Unfinsih> unfinishList) {
        String text = "";
        for (HouseEditSubmitData.Unfinsih item : unfinishList) {
            if (item.getActive() == 1) {
                if (getString(R.string.vocabulary_title).equals(item.getName())) {
                    text = text + item.getContent() + "、";
                } else {
                    text = text + item.getName() + "、";
                }
            }
        }
        if (!TextUtils.isEmpty(text)) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Returns the all-good string when every item scored 3. This includes an empty list, where 0
     * >= 0. Otherwise, if any item is weak, it returns the mentor sentence naming those items. If
     * neither applies, it returns "。", which buildSuggestionText treats as a closing full stop.
     */
    private String buildLearningEvaluation(List<HouseEditSubmitData.leandata> learningList) {
        String weakNames = "";
        int excellentCount = 0;
        for (HouseEditSubmitData.leandata item : learningList) {
            if (item.getScore() == 3) {
                excellentCount++;
            } else if (item.getScore() == 1) {
                weakNames = weakNames + item.getName() + "、";
            }
        }
        if (excellentCount >= learningList.size()) {
            return getString(R.string.category_name_day);
        }
        if (!TextUtils.isEmpty(weakNames)) {
            return String.format(getString(R.string.format_mentor), weakNames.substring(0, weakNames.length() - 1));
        }
        return "。";
    }

    /**
     * Stores the current text as a reusable template in the local LitePal database. A template
     * with identical content is not inserted twice. The success toast is shown before the write,
     * and a failing write is only logged.
     */
    private void saveComment() {
        String content = "";
        content += commentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(context, getString(R.string.toast_input_comment));
            return;
        }
        ToastUtils.showToast(context, getString(R.string.toast_save_template_ok));
        try {
            TeacherCommentModeData data = DataSupport.where("content = ?", content).findFirst(TeacherCommentModeData.class);
            if (data == null) {
                data = new TeacherCommentModeData();
                String id = PhotoUploadUtil.getInstance(context).generateUniqueName();
                data.setCommentId(id);
                data.setUserId(PrefsHelper.getUserId());
                data.setCreateTime(System.currentTimeMillis());
                data.setContent(content);
                data.save();
            }
        } catch (Exception e) {
            Logger.log(TAG, "saveCommentData e=" + e.getMessage());
        }
    }

    /**
     * Cancels the tick timer, resets the second counter and drops ticks still queued on the
     * handler. Both stopRecording and onDestroy call it.
     */
    private void stopRecordTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        recordSeconds=0;
        if (handler.hasMessages(103)) {
            handler.removeMessages(103);
        }
    }

    /**
     * Each recording gets a new file name built from the current time in milliseconds. A
     * successful start records the start time used by the 300 ms check, shows the recording dialog
     * centred on the button, and schedules a tick every second starting at once.
     */
    private void startRecord() {
        if (!checkRecordPermission()) {
            return;
        }
        if (voiceRecorder == null) {
            voiceRecorder = new VoiceRecorder();
        }
        Logger.log(TAG, "startRecord");
        voicePath = StoragePaths.VOICE_DIR + System.currentTimeMillis() + "voice.wav";
        boolean ret = voiceRecorder.start(voicePath);
        if (ret) {
            recordStartTime = System.currentTimeMillis();
            recordingDialog.showAtLocation(recordButton, Gravity.CENTER, 0, 0);
            recordingDialog.setMessageVisible(false);
            recordButton.setText(getString(R.string.loose_record));
            recordSeconds = 0;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips posting once stopRecordTimer has cleared the timer field.
                    if (timer != null) {
                        handler.sendEmptyMessage(103);
                    }
                }

            }, 0, 1000);
        } else {
            // A failed start shows a toast and leaves the button label and timer untouched.
            Toast.makeText(HouseEditCommentActivity.this, getString(R.string.record_start_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the input with the template text only when the result code is 1 and a non-empty
     * "data" extra is present. Any other reply leaves the text as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && !TextUtils.isEmpty(data.getStringExtra("data"))) {
            String content = data.getStringExtra("data");
            if (resultCode == 1) {
                commentInput.setText("" + content);
            }
        }

    }

    /**
     * The order matters: context must be set before the adapter and dialogs use it, submitData
     * before the draft is built, and the views before the listeners and fillSuggestion touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        context = this;
        loadSubmitData();
        initViews();
        setListeners();
        fillSuggestion();
    }

    /**
     * Stops a recording still running without saving it, and releases the adapter.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        stopRecordTimer();
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.stop(false);
        }
        voiceAdapter.release();
    }

    /**
     * The adapter is released each time the activity is no longer visible, not only when it is
     * destroyed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        voiceAdapter.release();
    }
}
