/*
 * Android screen where a teacher fills in one student's home-study report: check-in photos,
 * per-subject homework pictures and finish state, unfinished items, learning-state scores, voice
 * notes and a written suggestion. refreshHomeworkData loads the report from the server, merges in
 * rows from the local LitePal table LocalUploadPicData, and rebuilds submitData, the object that
 * every later edit is written into; showSubject then renders one subject tab from that state.
 * onResume triggers the load and onStop sends a type-1 submit, while the submit button leads
 * through validation to HouseEditCommentActivity and the toolbar's right action sends a validated
 * type-2 submit. Voice notes are recorded while the voice button is held, uploaded through
 * OssUploader and tracked in the parallel lists voiceList and voiceKeyMaps, with a Timer feeding
 * one-second ticks through uiHandler. EventBus events posted by upload code trigger reloads or
 * insert a single homework picture.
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
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.CheckInPicData;
import com.bralavio.teacher.Mode.Data.FeedbackData;
import com.bralavio.teacher.Mode.Data.HouseEditData;
import com.bralavio.teacher.Mode.Data.HouseEditSubmitData;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.Data.OssEntity;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.Data.ZuoyeData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.LineTeacher.LineCorrectionActivity;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.NoScrollGridView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.LoadingDialog;
import com.bralavio.teacher.Utils.OssUploader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.VoiceRecorder;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.CheckInPicAdapter;
import com.bralavio.teacher.adapter.HousePicAdapter;
import com.bralavio.teacher.adapter.VoiceAdapter;
import com.bralavio.teacher.api.ResultCallback;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Activity that keeps all screen state in fields shared by the network callbacks, the two inner
 * adapters and the click handlers; they run on the main thread, apart from the recording
 * TimerTask, which only posts messages to uiHandler.
 */
public class HouseEditActivity extends BaseActivity {
    private CommenToolBar toolBar;
    private TextView studentNameView;
    private TextView schoolGradeView;
    private RoundedImageView avatarView;
    private NoScrollGridView checkInGrid;
    private CheckInPicAdapter checkInPicAdapter;
    /**
     * Starts empty, and reloadLocalPics rebuilds the homework grid only when this list has
     * entries.
     */
    private List<HouseEditData.ImageData> cachedImages = new ArrayList<>();
    private TextView chineseTab;
    private TextView mathTab;
    private TextView otherTab;
    private ImageView doneStateIcon;
    private ImageView partialStateIcon;
    private ImageView skipStateIcon;
    private ImageView lateStateIcon;
    private TextView doneLabel;
    private TextView skipLabel;
    private TextView partialLabel;
    private TextView lateLabel;
    /**
     * One slot per tab, filled by refreshHomeworkData from the subject names; a subject missing
     * from the response leaves its slot as it was, and showSubject ignores a null slot.
     */
    private HouseEditData.SubjectData chineseSubject;
    private HouseEditData.SubjectData mathSubject;
    private HouseEditData.SubjectData otherSubject;
    /**
     * The subject whose tab is shown. doClick, updateUnfinishedContent, requestCorrection, the
     * camera and album actions and the unfinished adapter all read its name to find the matching
     * entry in submitData, so a tab has to be shown before they run.
     */
    private HouseEditData.SubjectData currentSubject;
    private HousePicAdapter homeworkImageAdapter;
    /**
     * Backing list of homeworkImageAdapter: server pictures first, then local rows, and the
     * TYPE_ADD tile as the last entry; onUploadPics relies on the tile being last when it inserts.
     */
    private List<HouseEditData.ImageData> homeworkImages;
    private NoScrollGridView homeworkGrid;
    /**
     * Backing list of checkInPicAdapter, created in initViews and cleared and refilled in place,
     * so the adapter keeps seeing the same list object.
     */
    private List<CheckInPicData> checkInPics;
    private View popupParent;
    private EditText suggestionInput;
    private LinearLayout unfinishedLayout;
    private TextView hintView;
    /**
     * Shares its element objects with the current subject's unfinished list in submitData, so
     * toggling a row in UnfinishedAdapter changes the submit data directly.
     */
    private List<HouseEditSubmitData.Unfinsih> unfinishedDatas;
    private UnfinishedAdapter unfinishedAdapter;
    private NoScrollGridView unfinishedGrid;
    /**
     * The window attributes object that is edited to dim the screen to 0.6 alpha while actionPopup
     * is showing and restored to 1 when it is dismissed.
     */
    private WindowManager.LayoutParams windowParams;
    private PopupWindow actionPopup;
    private EditText unfinishedInput;
    private LinearLayout learningStateLayout;
    private RecyclerView learningStateList;
    private List<FeedbackData.LearningState> learningStates;
    private LearningStateAdapter learningStateAdapter;
    private Context context;
    /**
     * Report being edited. It is replaced on each successful refresh start and filled from the
     * response; tab, state, learning and unfinished edits write into it, and submit and
     * goToCommentPage read it.
     */
    private HouseEditSubmitData submitData;
    private String logTag = "HouseEditActivity";
    /**
     * Taken from the launching intent's type in onCreate and sent with every request and
     * local-database query for this student.
     */
    private String vipId = "";
    private LinearLayout addPicLayout;
    private RecyclerView voiceRecyclerView;
    private VoiceAdapter voiceAdapter;
    private List<VoiceData> voiceList;
    private VoiceRecorder voiceRecorder;
    /**
     * Path of the file being recorded; stopRecording sets it to null once the file is handed to
     * the upload, so a later stop cannot reuse it.
     */
    private String recordFilePath;
    private TextView voiceButton;
    private LoadingDialog recordingPopup;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only when a recording really starts; stopRecording compares against it to drop presses
     * shorter than 300 ms.
     */
    private long recordStartTime;
    private Timer recordTimer;
    /**
     * Seconds counted by onRecordTick, reset to 0 by startRecording and cancelRecordTimer.
     */
    private int recordSeconds;
    /**
     * Message codes for uiHandler: RECORD_TICK advances the recording counter and DISMISS_ANI
     * closes the recording popup and re-enables the voice button.
     */
    private static final int RECORD_TICK = 103;
    private static final int DISMISS_ANI = 105;
    private Handler uiHandler;
    /**
     * Kept in the same order as voiceList, one map with voiceKey and duration per note; submit
     * sends this list as the voice key list.
     */
    private List<Map<String, String>> voiceKeyMaps = new ArrayList<>();
    /**
     * Volatile so the one-second throttle in refreshHomeworkData reads the latest timestamp.
     */
    private volatile long lastRefreshTime = 0;
    /**
     * At most one delete-confirmation dialog exists; confirmDeleteVoice dismisses and drops any
     * older one before building a new one.
     */
    private Dialog voiceDialog;
    private LinearLayout correctionLayout;
    private TextView submitButton;

    /**
     * Loads the report for vipId and rebuilds every section from it. Synchronized plus a
     * one-second window keeps onResume, pull-to-refresh and EventBus events from starting
     * overlapping loads. On success it fills header views, check-in photos (server URLs plus
     * today's local rows), learning states, subject slots, the shown tab and voice notes, writing
     * the same values into a fresh submitData. On a network error it falls back to
     * reloadLocalPics.
     */
    synchronized private void refreshHomeworkData() {
        // Example: calls at 0 ms and 600 ms, the second returns at once; a call at 1000 ms passes,
        // since 1000 is not below 1000.
        if (System.currentTimeMillis() - lastRefreshTime < 1000) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();

        // A new object replaces the old one before the request goes out, so state is rebuilt from
        // the server response rather than merged with local edits; onStop's type-1 submit is what
        // sends edits first.
        submitData = new HouseEditSubmitData();

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("vipId", vipId);

        RetrofitClient.getInstance().getApiService()
                .getHouseEditData(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(mapParams))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Every view and list update below happens only on a "success" status; any
                        // other status shows the server message and leaves the screen as it was.
                        if ("success".equals(response.getStatus())) {
                            //数据清空
                            checkInPics.clear();

                            submitData.setVipId(vipId);

                            HouseEditData data = gson.fromJson(response.getData(), HouseEditData.class);
                            submitData.setPushId(data.getPushId());

                            StudentInfoData studentData = gson.fromJson(data.getChildInfo(), StudentInfoData.class);
                            // An empty image field shows the bundled default avatar instead of
                            // loading a URL.
                            if (TextUtils.isEmpty(studentData.getImage())) {
                                avatarView.setImageResource(R.drawable.default_avatar_man);
                            } else {
                                ImageLoader.loadImage(context, studentData.getImage(), avatarView);
                            }

                            // An empty suggestion leaves the input's current text and the new
                            // submitData's suggestion untouched; submit later copies the input's
                            // text in any case.
                            if (!TextUtils.isEmpty(data.getSuggestion())) {
                                suggestionInput.setText(data.getSuggestion() + "");
                                submitData.setSuggestion(data.getSuggestion());
                            }

                            studentNameView.setText(studentData.getStudentName());
                            toolBar.setTitleText(studentData.getStudentName());
                            // School and grade are joined with no separator.
                            schoolGradeView.setText(studentData.getSchool() + studentData.getGrade());

                            // Server check-in pictures carry only a URL and an empty type, which
                            // sets them apart from the TYPE_ADD tile added below.
                            for (JsonElement o : data.getCheckInPictureList()) {
                                CheckInPicData item = new CheckInPicData();
                                item.setPicUrl(o.getAsString());
                                item.setType("");
                                checkInPics.add(item);
                            }

                            // Midnight of the current day in the device's time zone; all four
                            // fields are zeroed so the bound is exact to the millisecond.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.MILLISECOND, 0);

                            long todayBegin = calendar.getTimeInMillis(); // 今日开始时间戳
                            // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in int arithmetic
                            // before being added to the long, so todayEnd is the next midnight and
                            // the queries use a half-open day [todayBegin, todayEnd).
                            long todayEnd = todayBegin + 24 * 60 * 60 * 1000; // 今日结束时间戳

                            // Today's check-in rows for this student with isUpload "-1" are shown
                            // from their local file path with upload flag -1; the time bounds are
                            // passed as strings like every other query argument.
                            List<LocalUploadPicData> pendingCheckIns = DataSupport.where("type = ? and picFrom = ? and vipId = ? and isUpload = ? and createTime >= ? and createTime < ?",
                                    "DENGJI", "TEACHER_PIC", vipId, "-1", todayBegin + "", todayEnd + "").find(LocalUploadPicData.class);
                            if (pendingCheckIns != null && pendingCheckIns.size() > 0) {
                                for (LocalUploadPicData localPic : pendingCheckIns) {
                                    CheckInPicData item = new CheckInPicData();
                                    item.setFileLocalPath(localPic.getFileLocalPath());
                                    item.setDerverFileId(localPic.getDerverFileId());
                                    item.setUpload(-1);
                                    checkInPics.add(item);
                                }
                            }

                            // Counts all of today's check-in rows whatever their upload state;
                            // only this count decides whether the add tile appears.
                            List<LocalUploadPicData> todayCheckIns = DataSupport.where("type = ? and picFrom = ? and vipId = ? and createTime >= ? and createTime < ?",
                                    "DENGJI", "TEACHER_PIC", vipId, todayBegin + "", todayEnd + "").find(LocalUploadPicData.class);

                            // Example: with 0 or 1 rows today the add tile is appended; with 2 or
                            // more no tile is shown, so no further check-in photo can be added
                            // today.
                            if (todayCheckIns == null || todayCheckIns.size() < 2) {
                                CheckInPicData item = new CheckInPicData();
                                item.setPicUrl("");
                                item.setType("TYPE_ADD");
                                checkInPics.add(item);
                            }
                            checkInPicAdapter.notifyDataSetChanged();


                            // Each server learning state becomes two objects: a name and score
                            // entry in submitData and a display item for the adapter;
                            // LearningStateAdapter later copies scores from the display item into
                            // submitData by matching names.
                            submitData.getLearningState().clear();
                            learningStates.clear();
                            for (JsonElement o : data.getLearningState()) {
                                FeedbackData.LearningState item = gson.fromJson(o, FeedbackData.LearningState.class);

                                HouseEditSubmitData.leandata state = new HouseEditSubmitData.leandata();
                                state.setName(item.getName());
                                state.setScore(item.getScore());
                                submitData.getLearningState().add(state);

                                learningStates.add(item);
                            }

                            // The whole learning-state section is hidden when the response has
                            // none.
                            if (learningStates.size() > 0) {
                                learningStateLayout.setVisibility(View.VISIBLE);
                                learningStateAdapter.notifyDataSetChanged();
                            } else {
                                learningStateLayout.setVisibility(View.GONE);
                            }


                            // Each subject becomes a SubhecctData in submitData with its finish
                            // state and a copy of its unfinished items; the raw SubjectData is
                            // kept in a tab slot for picture lists and correction info.
                            submitData.getSubjectHomeworkList().clear();
                            for (JsonElement obj : data.getSubjectHomeworkList()) {
                                HouseEditData.SubjectData item = gson.fromJson(obj, HouseEditData.SubjectData.class);

                                HouseEditSubmitData.SubhecctData subitem = new HouseEditSubmitData.SubhecctData();
                                subitem.setSubject(item.getSubject());
                                subitem.setFinishState(item.getFinishState());

                                for (JsonElement unfinishedObj : item.getUnfinishedList()) {
                                    HouseEditData.UnfinisheData unitem = gson.fromJson(unfinishedObj, HouseEditData.UnfinisheData.class);
                                    HouseEditSubmitData.Unfinsih un = new HouseEditSubmitData.Unfinsih();
                                    un.setName(unitem.getName());
                                    un.setActive(unitem.getActive());
                                    un.setContent(unitem.getContent());
                                    subitem.getUnfinishedList().add(un);
                                }

                                // Names are matched with contains against the string resources;
                                // every subject that matches neither goes to otherSubject, so with
                                // several such subjects the last one in the response wins.
                                if (item.getSubject().contains(getString(R.string.text_languages))) {
                                    chineseSubject = item;
                                } else if (item.getSubject().contains(getString(R.string.text_math))) {
                                    mathSubject = item;
                                } else {
                                    otherSubject = item;
                                }

                                submitData.getSubjectHomeworkList().add(subitem);
                            }

                            // First load selects the first available tab in order Chinese, math,
                            // other; later loads reselect the tab of currentSubject. performClick
                            // goes through the tab's click handling, and doClick's case for that
                            // id restyles the tabs and calls showSubject.
                            if (currentSubject == null) {
                                if (chineseSubject != null) {
                                    chineseTab.performClick();
                                } else if (mathSubject != null) {
                                    mathTab.performClick();
                                } else if (otherSubject != null) {
                                    otherTab.performClick();
                                }
                            } else {
                                // Here the saved subject name is compared with equals against the
                                // resource strings, and any name equal to neither selects the
                                // other tab.
                                if (getString(R.string.text_languages).equals(currentSubject.getSubject())) {
                                    chineseTab.performClick();
                                } else if (getString(R.string.text_math).equals(currentSubject.getSubject())) {
                                    mathTab.performClick();
                                } else {
                                    otherTab.performClick();
                                }
                            }

                            // 这里开始处理语音
                            if (data.getVoiceKeyList() != null && data.getVoiceKeyList().size() > 0) {
                                // Both lists are cleared and refilled in the same order, so index
                                // i in voiceKeyMaps describes voiceList's i-th note, which
                                // confirmDeleteVoice depends on; a response without voice keys
                                // leaves both lists and the adapter unchanged.
                                voiceList.clear();
                                voiceKeyMaps.clear();
                                for (JsonElement obj : data.getVoiceKeyList()) {
                                    VoiceData it = gson.fromJson(obj, VoiceData.class);
                                    voiceList.add(it);

                                    Map<String, String> submitMap = new HashMap<>();
                                    submitMap.put("voiceKey", it.getVoiceKey());
                                    submitMap.put("duration", it.getDuration());

                                    voiceKeyMaps.add(submitMap);
                                }
                                voiceAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.show(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // After ErrorConsumer's own handling, check-in and homework pictures are
                        // rebuilt from the local database so locally taken photos still show
                        // offline.
                        reloadLocalPics();
                    }
                });
    }

    /**
     * Returns true when recording may start. On API 23 and later without RECORD_AUDIO it asks for
     * the permission and returns false, so the current press records nothing and the user must
     * press again after granting; below API 23 it always returns true.
     */
    private boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canRecord =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            if (!canRecord) {
                Logger.log(logTag, "readStoragePermission");
                String[] permissions = {Manifest.permission.RECORD_AUDIO}; //添加要申请的权限
                ActivityCompat.requestPermissions(this, permissions, 6000);
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads a recorded file in two steps: asks the server for an upload key for a ".wav" file,
     * then hands the returned entity with the local path to OssUploader. The callback gets code 0
     * with the remote upload path on success, or code 1 with null when the key request fails,
     * returns a non-success status or the upload fails. An empty localKey returns before anything
     * happens and the callback is never called.
     */
    private void uploadVoiceFile(String localKey, ResultCallback callback) {

        Logger.log(logTag, "getFileImgKey localKey = " + localKey);

        if (TextUtils.isEmpty(localKey)) {
            return;
        }

        // The loading dialog shown here is dismissed on each path that reports to the callback.
        showLoading("");

        Map<String, Object> map = new HashMap<>();
        map.put("fileExt", ".wav");
        RetrofitClient.getInstance().getApiService()
                .getUploadFileKey(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) {
                        if ("success".equals(response.getStatus())) {
                            OssEntity entity = gson.fromJson(response.getData(), OssEntity.class);
                            Logger.log(logTag, "getFileImgKey:uploadPath =  " + entity.getUploadImgPath());

                            if (entity != null) {
                                File file = new File(localKey);
                                // The uploader reads the file from the path stored on the entity,
                                // so it is set before upload is called.
                                entity.setFilePath(file.getPath());
                                OssUploader.getInstance(context).upload(entity, new OssUploader.UploadCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        dismissLoading();
                                        // The remote path is taken from the entity the server
                                        // returned, not from the uploader's response.
                                        callback.onResult(0, entity.getUploadImgPath());
                                    }

                                    @Override
                                    public void onFailure(ApiResponse error) {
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
                        Logger.log(logTag, "getFileImgKey accept throwable = " + throwable.getMessage());
                        callback.onResult(1, null);


                    }
                });
    }


    /**
     * Renders one subject tab: resets the unfinished input, records the subject as current,
     * rebuilds the homework picture grid from server pictures plus local rows, then restyles the
     * four finish-state options and the unfinished items from the matching submitData entry. A
     * null subject returns at once and leaves the screen on the previous tab.
     */
    private void showSubject(HouseEditData.SubjectData subject) {
        if (subject == null) {
            return;
        }
        // Clearing the input runs the TextWatcher, but it ignores empty text, so the stored
        // unfinished content is not overwritten here.
        unfinishedInput.setText("");

        currentSubject = subject;

        // The correction entry is shown only for subjects the server marks as correctable.
        if (currentSubject.isCanCorrect()) {
            correctionLayout.setVisibility(View.VISIBLE);
        } else {
            correctionLayout.setVisibility(View.GONE);
        }

        // Gives the picture adapter the student, subject and shown student name it needs for
        // pictures taken from the grid.
        homeworkImageAdapter.setUploadInfo(vipId, currentSubject.getSubject(), studentNameView.getText().toString());

        //移除当前科目下作业
        homeworkImages.clear();
        // Server pictures come first, decoded straight from the subject's picture list.
        for (JsonElement obj : subject.getHomeworkPictureList()) {
            homeworkImages.add(gson.fromJson(obj, HouseEditData.ImageData.class));
        }

        try {
            // Local homework rows for this student and subject with isUpload "-1" follow; each
            // that matches a picture already in the list is deleted instead of shown.
            List<LocalUploadPicData> pendingPics = DataSupport.where("type = ? and isUpload = ? and picFrom = ? and vipId = ? and subject = ?",
                    "HOMEWORK", "-1", "TEACHER_PIC", vipId, currentSubject.getSubject()).find(LocalUploadPicData.class);
            if (pendingPics != null && pendingPics.size() > 0) {
                for (LocalUploadPicData localUpdatePic : pendingPics) {
                    if (localUpdatePic != null) {

                        if (deleteIfDuplicate(localUpdatePic)) {
                            continue;
                        }

                        HouseEditData.ImageData imageData = new HouseEditData.ImageData();
                        if (!TextUtils.isEmpty(localUpdatePic.getFilekeys())) {
                            imageData.setImage(localUpdatePic.getFilekeys());
                        }

                        if (!TextUtils.isEmpty(localUpdatePic.getFileLocalPath())) {
                            imageData.setLocalPath(localUpdatePic.getFileLocalPath());
                        }
                        // Rows from the isUpload "-1" query are marked with status 5 and rows from
                        // the isUpload "0" query below with 11; the adapter reads these values.
                        imageData.setCorrectStatus(5);
                        imageData.setHomeworkPictureId(localUpdatePic.getDerverFileId());
                        homeworkImages.add(imageData);
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, so the grid still shows server pictures and the add
            // tile.
            Logger.log(logTag, "添加本地图片异常e=" + e.getMessage());
        }

        try {
            List<LocalUploadPicData> savedPics = DataSupport.where("type = ? and isUpload = ? and picFrom = ? and vipId = ? and subject = ?",
                    "HOMEWORK", "0", "TEACHER_PIC", vipId, currentSubject.getSubject()).find(LocalUploadPicData.class);
            if (savedPics != null && savedPics.size() > 0) {
                for (LocalUploadPicData localUpdatePic : savedPics) {
                    if (localUpdatePic != null) {
                        if (deleteIfDuplicate(localUpdatePic)) {
                            continue;
                        }

                        HouseEditData.ImageData imageData = new HouseEditData.ImageData();
                        if (!TextUtils.isEmpty(localUpdatePic.getFilekeys())) {
                            imageData.setImage(localUpdatePic.getFilekeys());
                        }

                        if (!TextUtils.isEmpty(localUpdatePic.getFileLocalPath())) {
                            imageData.setLocalPath(localUpdatePic.getFileLocalPath());
                        }
                        imageData.setCorrectStatus(11);
                        imageData.setHomeworkPictureId(localUpdatePic.getDerverFileId());
                        homeworkImages.add(imageData);
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(logTag, "添加本地图片异常e=" + e.getMessage());
        }


        // The add tile is always appended last, after every picture.
        HouseEditData.ImageData imageData = new HouseEditData.ImageData();
        imageData.setType("TYPE_ADD");
        homeworkImages.add(imageData);

        homeworkImageAdapter.notifyDataSetChanged();

        // Example: two pictures plus the tile give size 3, so the empty-state layout is hidden;
        // with only the tile, size 1, it is shown.
        if (homeworkImages.size() > 1) {
            addPicLayout.setVisibility(View.INVISIBLE);
        } else {
            addPicLayout.setVisibility(View.VISIBLE);
        }

        // Finds the submitData entry whose subject equals this tab's subject, restyles from its
        // finish state and loads its unfinished items; only the first match is used, because of
        // the break at the end.
        for (int i = 0; i < submitData.getSubjectHomeworkList().size(); i++) {
            if (subject.getSubject().equals(submitData.getSubjectHomeworkList().get(i).getSubject())) {
                // Finish state 1 to 4 selects one option as marked by the case comments; 0 or any
                // other value falls to default, which deselects all four. Cases 3 and 4 also hide
                // the picture grid and hint, as doClick does.
                switch (submitData.getSubjectHomeworkList().get(i).getFinishState()) {
                    default:
                        // none
                        unfinishedLayout.setVisibility(View.GONE);

                        doneStateIcon.setSelected(false);
                        partialStateIcon.setSelected(false);
                        skipStateIcon.setSelected(false);
                        lateStateIcon.setSelected(false);

                        doneStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        partialStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        skipStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        lateStateIcon.setImageResource(R.drawable.not_select_edit_state_house);

                        doneLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        partialLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        skipLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        lateLabel.setTextColor(getResources().getColor(R.color.color_848484));

                        homeworkGrid.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        //done
                        unfinishedLayout.setVisibility(View.GONE);

                        doneStateIcon.setSelected(true);
                        partialStateIcon.setSelected(false);
                        skipStateIcon.setSelected(false);
                        lateStateIcon.setSelected(false);

                        doneStateIcon.setImageResource(R.drawable.select_edit_state_house);
                        partialStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        skipStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        lateStateIcon.setImageResource(R.drawable.not_select_edit_state_house);

                        doneLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                        partialLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        skipLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        lateLabel.setTextColor(getResources().getColor(R.color.color_848484));

                        homeworkGrid.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        //partial
                        unfinishedLayout.setVisibility(View.VISIBLE);

                        doneStateIcon.setSelected(false);
                        partialStateIcon.setSelected(true);
                        skipStateIcon.setSelected(false);
                        lateStateIcon.setSelected(false);

                        doneStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        partialStateIcon.setImageResource(R.drawable.select_edit_state_house);
                        skipStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        lateStateIcon.setImageResource(R.drawable.not_select_edit_state_house);


                        doneLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        partialLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                        skipLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        lateLabel.setTextColor(getResources().getColor(R.color.color_848484));

                        homeworkGrid.setVisibility(View.VISIBLE);
                        hintView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        //latter
                        unfinishedLayout.setVisibility(View.GONE);

                        doneStateIcon.setSelected(false);
                        partialStateIcon.setSelected(false);
                        skipStateIcon.setSelected(false);
                        lateStateIcon.setSelected(true);

                        doneStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        partialStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        skipStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        lateStateIcon.setImageResource(R.drawable.select_edit_state_house);

                        doneLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        partialLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        skipLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        lateLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));

                        homeworkGrid.setVisibility(View.GONE);
                        hintView.setVisibility(View.GONE);
                        break;
                    case 4:
                        //skip
                        unfinishedLayout.setVisibility(View.GONE);

                        doneStateIcon.setSelected(false);
                        partialStateIcon.setSelected(false);
                        skipStateIcon.setSelected(true);
                        lateStateIcon.setSelected(false);

                        doneStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        partialStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                        skipStateIcon.setImageResource(R.drawable.select_edit_state_house);
                        lateStateIcon.setImageResource(R.drawable.not_select_edit_state_house);


                        doneLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        partialLabel.setTextColor(getResources().getColor(R.color.color_848484));
                        skipLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                        lateLabel.setTextColor(getResources().getColor(R.color.color_848484));

                        homeworkGrid.setVisibility(View.GONE);
                        hintView.setVisibility(View.GONE);
                        break;
                }

                // addAll copies references, so these rows are the same objects as in submitData
                // and toggles in UnfinishedAdapter edit submitData directly.
                unfinishedDatas.clear();
                unfinishedDatas.addAll(submitData.getSubjectHomeworkList().get(i).getUnfinishedList());

                // 定位未完成内容
                HouseEditSubmitData.Unfinsih content = null;
                // The loop keeps going after a match, so the last item whose name contains the
                // content string is the one used.
                Iterator<HouseEditSubmitData.Unfinsih> iterator = unfinishedDatas.iterator();
                while (iterator.hasNext()) {
                    HouseEditSubmitData.Unfinsih unfinisheData = iterator.next();
                    if (unfinisheData.getName().contains(getString(R.string.text_content))) {
                        content = unfinisheData;
                    }
                }

                // The free-text input is shown, prefilled with the stored text, only when the
                // content item is active (1); setText also runs the TextWatcher, which writes the
                // same non-empty text back.
                if (content != null && content.getActive() == 1) {
                    unfinishedInput.setText(content.getContent());
                    unfinishedInput.setVisibility(View.VISIBLE);
                } else {
                    unfinishedInput.setVisibility(View.GONE);
                }

                if (unfinishedDatas.size() > 0) {
                    unfinishedAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Grid adapter for the unfinished items of the current subject. Each bind draws the active
     * icon and copies the item's active flag into submitData by name, and a tap flips the flag and
     * shows or hides the free-text input for the content item.
     */
    class UnfinishedAdapter extends BaseAdapter {

        private List<HouseEditSubmitData.Unfinsih> items;

        public UnfinishedAdapter(List<HouseEditSubmitData.Unfinsih> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses the holder stored in the recycled view's tag, so findViewById runs only when
            // a row is first inflated.
            UnfinishedViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_unfinished_item, null);
                viewHolder = new UnfinishedViewHolder();

                viewHolder.name = convertView.findViewById(R.id.unfinished_name);
                viewHolder.icon = convertView.findViewById(R.id.status);
                viewHolder.container = convertView.findViewById(R.id.container);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UnfinishedViewHolder) convertView.getTag();
            }

            HouseEditSubmitData.Unfinsih item = items.get(position);

            if (item != null) {
                viewHolder.name.setText(item.getName());
                // Active 1 draws the selected icon; any other value draws the unselected one.
                if (item.getActive() == 1) {
                    viewHolder.icon.setImageResource(R.drawable.select_edit_state_house);
                } else {
                    viewHolder.icon.setImageResource(R.drawable.not_select_unfinished_house);
                }
            }


            // 刷新数据
            for (int i = 0; i < submitData.getSubjectHomeworkList().size(); i++) {
                // Runs on every bind: copies this row's active flag into the unfinished entry with
                // the same name under the current subject in submitData, so currentSubject must be
                // set before the grid binds.
                if (submitData.getSubjectHomeworkList().get(i).getSubject().equals(currentSubject.getSubject())) {
                    for (int k = 0; k < submitData.getSubjectHomeworkList().get(i).getUnfinishedList().size(); k++) {
                        if (submitData.getSubjectHomeworkList().get(i).getUnfinishedList().get(k).getName().equals(item.getName())) {
                            submitData.getSubjectHomeworkList().get(i).getUnfinishedList().get(k).setActive(item.getActive());
                        }
                    }
                }
            }

            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Active 0 becomes 1 and anything else becomes 0; the free-text input follows
                    // only when the name equals the content string exactly, while showSubject
                    // matches it with contains.
                    if (items.get(position).getActive() == 0) {
                        items.get(position).setActive(1);
                        if (items.get(position).getName().equals(getString(R.string.text_content))) {
                            unfinishedInput.setVisibility(View.VISIBLE);
                        }
                    } else {
                        items.get(position).setActive(0);
                        if (items.get(position).getName().equals(getString(R.string.text_content))) {
                            unfinishedInput.setVisibility(View.GONE);

                            // Switching the content item off empties both the input and the stored
                            // text; the watcher skips empty text, so updateUnfinishedContent is
                            // called directly.
                            unfinishedInput.setText("");
                            updateUnfinishedContent("");
                        }
                    }
                    // Redraws the grid so the new icon shows and the bind loop copies the flag
                    // into submitData.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class UnfinishedViewHolder {
            ImageView icon;
            TextView name;
            LinearLayout container;
        }
    }


    /**
     * Row adapter for learning states. convertExtra draws the three choices for the item's score
     * and copies the score into submitData by name; convertItem attaches the three tap handlers
     * that change the score.
     */
    class LearningStateAdapter extends ItemListAdapter<FeedbackData.LearningState> {

        public LearningStateAdapter(List<FeedbackData.LearningState> items) {
            super(context, R.layout.item_learning_state, items);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final FeedbackData.LearningState item, int position) {
            holder.setText(R.id.title, item.getName());
            // Score 3 highlights the state_better choice, 2 the state_good choice and 1 the
            // state_no choice; 0 or any other value highlights none, and such a score later blocks
            // submission.
            switch (item.getScore()) {
                case 1:
                    holder.setTextColorRes(R.id.state_better, HouseEditActivity.this.context, R.color.color_333333);
                    holder.setTextColorRes(R.id.state_goog, HouseEditActivity.this.context, R.color.color_333333);
                    holder.setTextColorRes(R.id.state_no, HouseEditActivity.this.context, R.color.color_333333);

                    holder.setImageRes(R.id.state_better_icon, R.drawable.icon_state_better_unselect);
                    holder.setImageRes(R.id.state_good_icon, R.drawable.icon_state_good_unselect);
                    holder.setImageRes(R.id.state_no_icon, R.drawable.icon_state_bad_select);
                    break;
                case 2:
                    holder.setTextColorRes(R.id.state_better, HouseEditActivity.this.context, R.color.color_333333);
                    holder.setTextColorRes(R.id.state_goog, HouseEditActivity.this.context, R.color.color_f55b87);
                    holder.setTextColorRes(R.id.state_no, HouseEditActivity.this.context, R.color.color_333333);

                    holder.setImageRes(R.id.state_better_icon, R.drawable.icon_state_better_unselect);
                    holder.setImageRes(R.id.state_good_icon, R.drawable.icon_state_good_select);
                    holder.setImageRes(R.id.state_no_icon, R.drawable.icon_state_bad_unselect);
                    break;
                case 3:
                    holder.setTextColorRes(R.id.state_better, HouseEditActivity.this.context, R.color.color_ffc000);
                    holder.setTextColorRes(R.id.state_goog, HouseEditActivity.this.context, R.color.color_333333);
                    holder.setTextColorRes(R.id.state_no, HouseEditActivity.this.context, R.color.color_333333);

                    holder.setImageRes(R.id.state_better_icon, R.drawable.icon_state_better_select);
                    holder.setImageRes(R.id.state_good_icon, R.drawable.icon_state_good_unselect);
                    holder.setImageRes(R.id.state_no_icon, R.drawable.icon_state_bad_unselect);
                    break;
                default:
                    holder.setTextColorRes(R.id.state_better, HouseEditActivity.this.context, R.color.color_333333);
                    holder.setTextColorRes(R.id.state_goog, HouseEditActivity.this.context, R.color.color_333333);
                    holder.setTextColorRes(R.id.state_no, HouseEditActivity.this.context, R.color.color_333333);

                    holder.setImageRes(R.id.state_better_icon, R.drawable.icon_state_better_unselect);
                    holder.setImageRes(R.id.state_good_icon, R.drawable.icon_state_good_unselect);
                    holder.setImageRes(R.id.state_no_icon, R.drawable.icon_state_bad_unselect);
                    break;
            }

            // Every submitData entry with the same name gets this item's score, so a tapped score
            // reaches the submit data when the row is bound again.
            for (int j = 0; j < submitData.getLearningState().size(); j++) {
                if (submitData.getLearningState().get(j).getName().equals(item.getName())) {
                    submitData.getLearningState().get(j).setScore(item.getScore());
                }
            }
        }

        @Override
        public void convertItem(CommonViewHolder holder, final FeedbackData.LearningState item, int position) {
            holder.setOnClick(R.id.state_better_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current choice again does nothing; otherwise the score changes
                    // and notifyDataSetChanged rebinds the rows, which runs convertExtra and
                    // copies the new score into submitData.
                    if (item.getScore() == 3) {
                        return;
                    } else {
                        item.setScore(3);
                    }

                    notifyDataSetChanged();
                }
            });

            holder.setOnClick(R.id.state_good_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getScore() == 2) {
                        return;
                    } else {
                        item.setScore(2);
                    }

                    notifyDataSetChanged();
                }
            });

            holder.setOnClick(R.id.state_no_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getScore() == 1) {
                        return;
                    } else {
                        item.setScore(1);
                    }

                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Click handler keyed by view id for the finish-state options, subject tabs, picture source
     * popup, correction, back, submit and history entries.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.correction:

                requestCorrection();
                break;
            case R.id.back:

                finish();
                break;
            case R.id.done_state_layout:
                // Reselecting the chosen state returns early. Each state case then restyles all
                // four options and writes its number into the first submitData entry for the
                // current subject: 1 here, 2 partial, 4 skip, 3 late, the same numbers showSubject
                // reads. currentSubject is dereferenced, so a tab must be shown first.
                if (doneStateIcon.isSelected()) {
                    return;
                }

                unfinishedLayout.setVisibility(View.GONE);

                doneStateIcon.setSelected(true);
                partialStateIcon.setSelected(false);
                skipStateIcon.setSelected(false);
                lateStateIcon.setSelected(false);

                doneStateIcon.setImageResource(R.drawable.select_edit_state_house);
                partialStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                skipStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                lateStateIcon.setImageResource(R.drawable.not_select_edit_state_house);

                doneLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                partialLabel.setTextColor(getResources().getColor(R.color.color_848484));
                skipLabel.setTextColor(getResources().getColor(R.color.color_848484));
                lateLabel.setTextColor(getResources().getColor(R.color.color_848484));

                // A null submitData only skips the write; the restyling above has already
                // happened.
                if (submitData != null) {
                    for (int i = 0; i < submitData.getSubjectHomeworkList().size(); i++) {
                        if (currentSubject.getSubject().equals(submitData.getSubjectHomeworkList().get(i).getSubject())) {
                            submitData.getSubjectHomeworkList().get(i).setFinishState(1);
                            break;
                        }
                    }
                }
                homeworkGrid.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                break;
            case R.id.partial_state_layout:
                if (partialStateIcon.isSelected()) {
                    return;
                }

                // Only the partial state opens the unfinished-item section.
                unfinishedLayout.setVisibility(View.VISIBLE);

                doneStateIcon.setSelected(false);
                partialStateIcon.setSelected(true);
                skipStateIcon.setSelected(false);
                lateStateIcon.setSelected(false);

                doneStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                partialStateIcon.setImageResource(R.drawable.select_edit_state_house);
                skipStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                lateStateIcon.setImageResource(R.drawable.not_select_edit_state_house);

                doneLabel.setTextColor(getResources().getColor(R.color.color_848484));
                partialLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                skipLabel.setTextColor(getResources().getColor(R.color.color_848484));
                lateLabel.setTextColor(getResources().getColor(R.color.color_848484));

                if (submitData != null) {
                    for (int i = 0; i < submitData.getSubjectHomeworkList().size(); i++) {
                        if (currentSubject.getSubject().equals(submitData.getSubjectHomeworkList().get(i).getSubject())) {
                            submitData.getSubjectHomeworkList().get(i).setFinishState(2);
                            break;
                        }
                    }
                }

                homeworkGrid.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                break;
            case R.id.skip_state_layout:
                if (skipStateIcon.isSelected()) {
                    return;
                }

                unfinishedLayout.setVisibility(View.GONE);
                doneStateIcon.setSelected(false);
                partialStateIcon.setSelected(false);
                skipStateIcon.setSelected(true);
                lateStateIcon.setSelected(false);

                doneStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                partialStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                skipStateIcon.setImageResource(R.drawable.select_edit_state_house);
                lateStateIcon.setImageResource(R.drawable.not_select_edit_state_house);

                doneLabel.setTextColor(getResources().getColor(R.color.color_848484));
                partialLabel.setTextColor(getResources().getColor(R.color.color_848484));
                skipLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));
                lateLabel.setTextColor(getResources().getColor(R.color.color_848484));

                if (submitData != null) {
                    for (int i = 0; i < submitData.getSubjectHomeworkList().size(); i++) {
                        if (currentSubject.getSubject().equals(submitData.getSubjectHomeworkList().get(i).getSubject())) {
                            submitData.getSubjectHomeworkList().get(i).setFinishState(4);
                            break;
                        }
                    }
                }

                // Skip and late hide the picture grid and hint; done and partial show them.
                homeworkGrid.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                break;
            case R.id.late_state_layout:
                if (lateStateIcon.isSelected()) {
                    return;
                }

                unfinishedLayout.setVisibility(View.GONE);
                doneStateIcon.setSelected(false);
                partialStateIcon.setSelected(false);
                skipStateIcon.setSelected(false);
                lateStateIcon.setSelected(true);

                doneStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                partialStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                skipStateIcon.setImageResource(R.drawable.not_select_edit_state_house);
                lateStateIcon.setImageResource(R.drawable.select_edit_state_house);

                doneLabel.setTextColor(getResources().getColor(R.color.color_848484));
                partialLabel.setTextColor(getResources().getColor(R.color.color_848484));
                skipLabel.setTextColor(getResources().getColor(R.color.color_848484));
                lateLabel.setTextColor(getResources().getColor(R.color.color_2c2c2c));

                if (submitData != null) {
                    for (int i = 0; i < submitData.getSubjectHomeworkList().size(); i++) {
                        if (currentSubject.getSubject().equals(submitData.getSubjectHomeworkList().get(i).getSubject())) {
                            submitData.getSubjectHomeworkList().get(i).setFinishState(3);
                            break;
                        }
                    }
                }

                homeworkGrid.setVisibility(View.GONE);
                hintView.setVisibility(View.GONE);
                break;
            // The three tab cases select one tab, restyle all three and call showSubject with its
            // slot; a slot that is still null leaves the previous subject's content in place while
            // the new tab looks selected.
            case R.id.chinese_content:
                chineseTab.setSelected(true);
                mathTab.setSelected(false);
                otherTab.setSelected(false);

                chineseTab.setTextColor(getResources().getColor(R.color.color_white));
                mathTab.setTextColor(getResources().getColor(R.color.color_848484));
                otherTab.setTextColor(getResources().getColor(R.color.color_848484));

                chineseTab.setBackgroundResource(R.drawable.icon_language_middle_select);
                mathTab.setBackgroundResource(R.drawable.icon_language_middle_unselect);
                otherTab.setBackgroundResource(R.drawable.icon_language_middle_unselect);
                showSubject(chineseSubject);
                break;
            case R.id.math_content:
                chineseTab.setSelected(false);
                mathTab.setSelected(true);
                otherTab.setSelected(false);


                chineseTab.setTextColor(getResources().getColor(R.color.color_848484));
                mathTab.setTextColor(getResources().getColor(R.color.color_white));
                otherTab.setTextColor(getResources().getColor(R.color.color_848484));

                chineseTab.setBackgroundResource(R.drawable.icon_language_middle_unselect);
                mathTab.setBackgroundResource(R.drawable.icon_language_middle_select);
                otherTab.setBackgroundResource(R.drawable.icon_language_middle_unselect);
                showSubject(mathSubject);
                break;
            case R.id.other_content:
                chineseTab.setSelected(false);
                mathTab.setSelected(false);
                otherTab.setSelected(true);

                chineseTab.setTextColor(getResources().getColor(R.color.color_848484));
                mathTab.setTextColor(getResources().getColor(R.color.color_848484));
                otherTab.setTextColor(getResources().getColor(R.color.color_white));

                chineseTab.setBackgroundResource(R.drawable.icon_language_middle_unselect);
                mathTab.setBackgroundResource(R.drawable.icon_language_middle_unselect);
                otherTab.setBackgroundResource(R.drawable.icon_language_middle_select);
                showSubject(otherSubject);
                break;
            case R.id.submit_feedback:

                // Same validated final submit as the toolbar's right action.
                submit(2);
                break;
            case R.id.cancel_btn:
                if (actionPopup != null && actionPopup.isShowing()) {
                    actionPopup.dismiss();
                }


                break;
            // Camera and album both dismiss the popup first; each passes the current subject and
            // student, so currentSubject must be set.
            case R.id.camera:
                actionPopup.dismiss();
                Intent intent = new Intent(context, CameraActivity.class);
                intent.putExtra("uploadType", "HOMEWORK");
                intent.putExtra("vipId", vipId);
                intent.putExtra("subject", currentSubject.getSubject());
                intent.putExtra("page_from", "FROM_EDIT_HOUSE_HOMEWORK");
                context.startActivity(intent);
                break;
            case R.id.album:
                actionPopup.dismiss();
                Intent albumIntent = new Intent(context, HouseWorkSelectPhotoActivity.class);
                albumIntent.putExtra("subject", currentSubject.getSubject());
                albumIntent.putExtra("vipId", vipId);
                // The result is not read in onActivityResult; when this screen returns, onResume's
                // refresh reloads the pictures.
                startActivityForResult(albumIntent, 43);
                break;
            case R.id.teacher_history_task:
                Intent historyIntent = new Intent(context, HouseHistoryTaskActivity.class);
                // Passes the student id on in the intent type, the same way this screen receives
                // it.
                historyIntent.setType(getIntent().getType());
                startActivity(historyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the row's non-empty derverFileId equals that of a picture already in
     * homeworkImages, and then deletes every local row with that id so it is not offered again; an
     * empty id never counts as a duplicate.
     */
    private boolean deleteIfDuplicate(LocalUploadPicData localUpdatePic) {
        if (homeworkImages != null) {
            for (HouseEditData.ImageData imageData : homeworkImages) {
                if (!TextUtils.isEmpty(localUpdatePic.getDerverFileId()) && localUpdatePic.getDerverFileId().equals(imageData.getDerverFileId())) {
                    DataSupport.deleteAll(LocalUploadPicData.class, "derverFileId = ?", localUpdatePic.getDerverFileId());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Ends a recording. The tick timer and queued ticks are cancelled first, a press shorter than
     * 300 ms is always discarded, and a kept file is uploaded and added as a voice note when the
     * upload succeeds. Every path finally posts DISMISS_ANI, which closes the popup and makes the
     * voice button clickable again.
     */
    public void stopRecording(boolean saveFile) {
        cancelRecordTimer();
        if (uiHandler.hasMessages(RECORD_TICK)) {
            uiHandler.removeMessages(RECORD_TICK);
        }
        // Example: releasing 200 ms after the start turns saveFile to false, so the file is
        // deleted instead of uploaded.
        if (System.currentTimeMillis() - recordStartTime < 300) { // 时间太短不做提交处理
            saveFile = false;
        }
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.stop(saveFile);
            if (saveFile) {
                // The path is copied to a final local and the field cleared, so the callback keeps
                // the right file even if a new recording starts before the upload ends.
                final String uploadPath = recordFilePath;
                recordFilePath = null;
                uploadVoiceFile(uploadPath, new ResultCallback() {
                    @Override
                    public void onResult(int code, Object result) {
                        if (code == 0) {
                            String voiceRemoteKey = (String) result;
                            VoiceData item = new VoiceData();
                            // Duration is read from the recorder when the upload finishes, so it
                            // reflects the recorder's state at that time.
                            item.setDuration(voiceRecorder.getDuration() + "");
                            item.setVoiceDownPath(uploadPath);
                            item.setVoiceKey(voiceRemoteKey);

                            // 添加到视图
                            voiceList.add(item);

                            // 添加到提交列表
                            Map<String, String> submitMap = new HashMap<>();
                            submitMap.put("voiceKey", item.getVoiceKey());
                            submitMap.put("duration", item.getDuration());

                            voiceKeyMaps.add(submitMap);

                            if (voiceList.size() > 0) {
                                voiceRecyclerView.setVisibility(View.VISIBLE);
                                voiceAdapter.notifyDataSetChanged();
                            } else {
                                voiceRecyclerView.setVisibility(View.GONE);
                            }
                        }
                        // The local file is deleted after the upload whether it succeeded or
                        // failed; a failed upload therefore loses the recording.
                        FileTextUtils.deleteFile(new File(uploadPath));
                        uiHandler.sendEmptyMessage(DISMISS_ANI);
                    }
                });

            } else { // 取消录音， 删除文件
                uiHandler.sendEmptyMessage(DISMISS_ANI);
                FileTextUtils.deleteFile(new File(recordFilePath));
            }
        } else { // 没有正常开始录音 出现异常， 按最快速度取消动画
            uiHandler.sendEmptyMessage(DISMISS_ANI);
            Logger.log(logTag, "not Record");
            // recordFilePath is null if no recording was ever started or its file went to the
            // upload, and new File(null) throws, hence the try.
            try {
                FileTextUtils.deleteFile(new File(recordFilePath));
            } catch (Exception ex) {
                Logger.log(logTag, "delete fail:" + ex.getMessage());
            }

        }
    }

    /**
     * Starts recording on button press: checks the permission, records to a new file named from
     * the current time in milliseconds followed by "voice.wav" in StoragePaths.voiceDir, shows the
     * recording popup and starts a one-second tick. If the recorder refuses to start, a toast is
     * shown and no timer or popup is started.
     */
    private void startRecording() {
        if (!checkRecordPermission()) {
            return;
        }

        if (voiceRecorder == null) {
            voiceRecorder = new VoiceRecorder();
        }
        Logger.log(logTag, "startRecord");

        recordFilePath = StoragePaths.voiceDir + System.currentTimeMillis() + "voice" + ".wav";
        boolean support = voiceRecorder.start(recordFilePath);
        if (support) {
            // Set only on a successful start; stopRecording uses it for the 300 ms minimum.
            recordStartTime = System.currentTimeMillis();
            recordingPopup.showAtLocation(voiceButton, Gravity.CENTER, 0, 0);
            recordingPopup.setMessageVisible(false);
            voiceButton.setText(getString(R.string.text_release_stop));
            // show tick
            recordSeconds = 0;
            recordTimer = new Timer();
            // The first tick fires at once (delay 0) and then every 1000 ms, on the Timer's
            // thread, so it only posts a message and onRecordTick runs on the main thread.
            recordTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // cancelRecordTimer nulls the field, so a task already running after
                    // cancellation sends no further tick.
                    if (recordTimer != null) {
                        uiHandler.sendEmptyMessage(RECORD_TICK);
                    }
                }
            }, 0, 1000);
        } else {
            Toast.makeText(this, getString(R.string.no_support_voice), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks before deleting a voice note. The first listener passed removes the note from voiceList
     * by voice key and from voiceKeyMaps by position, which works because both lists are kept in
     * the same order; the second listener only closes the dialog.
     */
    private void confirmDeleteVoice(final int position, final VoiceData voice) {
        if (voiceDialog != null) {
            if (voiceDialog.isShowing()) {
                voiceDialog.dismiss();
            }
            voiceDialog = null;
        }
        voiceDialog = DialogUtils.showTwoButtonDialog(context, getString(R.string.text_voice), getString(R.string.text_sure_delete_voice),
                getString(R.string.btn_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceDialog != null && voiceDialog.isShowing()) {
                            voiceDialog.dismiss();
                            voiceDialog = null;
                        }

                        // Leaving the for-each loop right after remove avoids a
                        // ConcurrentModificationException from the iterator.
                        for (VoiceData item : voiceList) {
                            if (item.getVoiceKey().equals(voice.getVoiceKey())) {
                                voiceList.remove(item);
                                break;
                            }
                        }

                        // The position is range-checked, so an out-of-range index leaves
                        // voiceKeyMaps unchanged.
                        if (position >= 0 && position < voiceKeyMaps.size()) {
                            voiceKeyMaps.remove(position);
                        }

                        voiceAdapter.notifyDataSetChanged();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (voiceDialog != null && voiceDialog.isShowing()) {
                            voiceDialog.dismiss();
                            voiceDialog = null;
                        }
                    }
                });

        // The dialog is shown only if the helper returned one that is not already visible.
        if (voiceDialog != null && !voiceDialog.isShowing()) {
            voiceDialog.show();
        }
    }

    /**
     * Finds every view, creates the lists and adapters, and wires the popup, handler, refresh,
     * recording, text and click listeners. It must run after vipId and context are set, because
     * the check-in adapter takes vipId here and every adapter is built with context.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {
        RelativeLayout rootView = findViewById(R.id.root_view);
        hintView = findViewById(R.id.hint_title);
        toolBar = findViewById(R.id.toolbar);
        studentNameView = findViewById(R.id.name);
        schoolGradeView = findViewById(R.id.school_grade);
        avatarView = findViewById(R.id.head_portrait);
        checkInGrid = findViewById(R.id.checkin_content);
        LinearLayout contentView = findViewById(R.id.content_view);

        learningStateList = findViewById(R.id.grid_content);
        learningStateList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        learningStates = new ArrayList<>();
        // The adapter holds this list object, which refreshHomeworkData later clears and refills
        // in place.
        learningStateAdapter = new LearningStateAdapter(learningStates);
        learningStateList.setAdapter(learningStateAdapter);

        chineseTab = findViewById(R.id.chinese_content);
        mathTab = findViewById(R.id.math_content);
        otherTab = findViewById(R.id.other_content);
        doneStateIcon = findViewById(R.id.done_state_icon);
        doneLabel = findViewById(R.id.done_state_text);
        skipLabel = findViewById(R.id.skip_state_text);
        partialLabel = findViewById(R.id.partial_state_text);
        lateLabel = findViewById(R.id.late_state_text);
        partialStateIcon = findViewById(R.id.partial_state_icon);
        skipStateIcon = findViewById(R.id.skip_state_icon);
        lateStateIcon = findViewById(R.id.late_state_icon);

        homeworkGrid = findViewById(R.id.homework_content);
        suggestionInput = findViewById(R.id.suggestion_input);

        LinearLayout unfinishedContainer = findViewById(R.id.unfinished_container);
        unfinishedGrid = findViewById(R.id.unfinished_content);
        unfinishedInput = findViewById(R.id.unfinished_input);
        learningStateLayout = findViewById(R.id.learnging_state_layout);
        unfinishedLayout = findViewById(R.id.unfinished_layout);
        final NestedScrollView scrollView = findViewById(R.id.scroll_view);
        addPicLayout = findViewById(R.id.add_pic_layout);

        voiceRecyclerView = (RecyclerView) findViewById(R.id.voice_recycler);
        voiceButton = (TextView) findViewById(R.id.voice_button);

        refreshLayout = findViewById(R.id.swipe_refresh_layout);

        correctionLayout = findViewById(R.id.correction);
        submitButton = findViewById(R.id.submit);

        // The unfinished items are laid out in two columns.
        unfinishedGrid.setNumColumns(2);
        checkInPics = new ArrayList<>();
        checkInPicAdapter = new CheckInPicAdapter(context, checkInPics);
        checkInPicAdapter.setVipId(vipId);
        checkInGrid.setAdapter(checkInPicAdapter);

        homeworkImages = new ArrayList<>();
        homeworkImageAdapter = new HousePicAdapter(context, homeworkImages);
        homeworkGrid.setAdapter(homeworkImageAdapter);

        unfinishedDatas = new ArrayList<>();
        unfinishedAdapter = new UnfinishedAdapter(unfinishedDatas);
        unfinishedGrid.setAdapter(unfinishedAdapter);

        voiceList = new ArrayList<>();
        voiceAdapter = new VoiceAdapter(context, voiceList);
        voiceAdapter.setShowIndicator(true);
        voiceRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        voiceRecyclerView.setAdapter(voiceAdapter);
        voiceAdapter.setOnItemClickListener(new VoiceAdapter.VoiceItemClickListener() {
            @Override
            public void onItemClick(int position, VoiceData voice) {
                confirmDeleteVoice(position, voice);
            }
        });
        // A fresh recorder is built here, and the amplitude listener below is attached to this
        // instance.
        voiceRecorder = new VoiceRecorder();
        recordingPopup = new LoadingDialog(HouseEditActivity.this);
        recordingPopup.setBackgroundAlpha(0.98f);

        // The window's root view anchors the bottom popup for choosing a picture source.
        popupParent = this.findViewById(android.R.id.content).getRootView();
        windowParams = this.getWindow().getAttributes();

        // The last argument makes the popup focusable, so it takes input while shown.
        actionPopup = new PopupWindow(popupParent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_submit_option, null);

        ((TextView) popView.findViewById(R.id.cancel_btn)).setTextColor(getResources().getColor(R.color.colorPrimary));
        actionPopup.setContentView(popView);

        actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1f;
                HouseEditActivity.this.getWindow().setAttributes(windowParams);
            }
        });
        // Created on the main thread, so its messages run there: RECORD_TICK calls onRecordTick,
        // and DISMISS_ANI closes the recording popup, restores the button text and re-enables the
        // button.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case RECORD_TICK:
                        onRecordTick();
                        break;
                    case DISMISS_ANI:
                        voiceButton.setClickable(true);
                        recordingPopup.dismiss();
                        voiceButton.setText(getString(R.string.text_press_and_drag));
                        break;
                }
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHomeworkData();
                // The spinner is stopped at once rather than when the response arrives, and a
                // refresh within one second of the last is skipped by the throttle.
                refreshLayout.setRefreshing(false);
            }
        });

        // Press starts recording, and release or cancel stops it and keeps the file. Each event
        // also resets the voice adapter, and the button is made unclickable until DISMISS_ANI
        // arrives. Returning false leaves the view's own touch handling in place.
        voiceButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.log(logTag, "voice_button_up:" + event.getAction());
                voiceAdapter.reset();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    voiceButton.setClickable(false);
                    Logger.log(logTag, "voice_button_up");
                    stopRecording(true);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    voiceButton.setClickable(false);
                    Logger.log(logTag, "voice_button_cancel");
                    stopRecording(true);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logger.log(logTag, "voice_button_down");
                    startRecording();
                }
                return false;
            }
        });

        // Each amplitude value is truncated to int and drawn as the popup's progress.
        voiceRecorder.setAmplitudeListener(new VoiceRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double db) {
                if (recordingPopup != null) {
                    recordingPopup.setProgress((int) db);
                }
            }
        });

        toolBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(2);
            }
        });

        unfinishedInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is stored; clearing the field is handled by the content
                // item's toggle in UnfinishedAdapter.
                if (currentSubject != null && !TextUtils.isEmpty(s)) {
                    updateUnfinishedContent(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        homeworkImageAdapter.setListener(new HousePicAdapter.OnAddClickListener() {
            @Override
            public void onAddClick() {
                // Opens the camera or album choice at the bottom of the screen and dims the window
                // behind it.
                actionPopup.showAtLocation(popupParent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                windowParams.alpha = 0.6f;
                HouseEditActivity.this.getWindow().setAttributes(windowParams);
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button goes to the comment page instead of submitting directly.
                goToCommentPage();
            }
        });
    }

    /**
     * Stores the free-text unfinished content on the item named exactly as the content string
     * under the current subject's entry in submitData. It stops at the first subject match,
     * whether or not that subject has such an item.
     */
    private void updateUnfinishedContent(String s) {
        for (int i = 0; i < submitData.getSubjectHomeworkList().size(); i++) {
            if (currentSubject.getSubject().equals(submitData.getSubjectHomeworkList().get(i).getSubject())) {
                for (int k = 0; k < submitData.getSubjectHomeworkList().get(i).getUnfinishedList().size(); k++) {
                    if (getString(R.string.text_content).equals(submitData.getSubjectHomeworkList().get(i).getUnfinishedList().get(k).getName())) {
                        submitData.getSubjectHomeworkList().get(i).getUnfinishedList().get(k).setContent(s);
                        return;
                    }
                }
                return;
            }
        }
    }

    /**
     * Checks the report before moving on to the comment page: submitData must exist, every
     * learning state needs a score of at least 1, every subject needs a finish state, and a done
     * or partial subject needs at least one picture. The first failed check shows a tip and
     * returns.
     */
    private void goToCommentPage() {
        if (submitData == null) {
            DialogUtils.showTip(context, getString(R.string.text_submit_empty));
            return;
        }

        boolean leanmOk = true;
        String leanName = "";
        for (HouseEditSubmitData.leandata leandata : submitData.getLearningState()) {
            // Example: scores 3, 0 and 2 stop at the second state and show its name followed by
            // the learning-data message.
            if (leandata.getScore() < 1) {
                leanName = leandata.getName();
                leanmOk = false;
                break;
            }
        }

        if (!leanmOk) {
            DialogUtils.showTip(context, leanName + getString(R.string.text_learning_data));
            return;
        }

        for (HouseEditSubmitData.SubhecctData data : submitData.getSubjectHomeworkList()) {
            if (data.getFinishState() == 0) {
                DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title), data.getSubject()));
                return;
            }

            // Only done (1) and partial (2) need pictures, and only pictures in the
            // server-returned list of the matching subject slot are counted.
            if (data.getFinishState() == 1 || data.getFinishState() == 2) {
                if (chineseSubject != null && data.getSubject().equals(chineseSubject.getSubject()) && (chineseSubject == null || chineseSubject.getHomeworkPictureList() == null || chineseSubject.getHomeworkPictureList().size() < 1)) {
                    DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title2), chineseSubject.getSubject()));
                    return;
                }

                if (mathSubject != null && data.getSubject().equals(mathSubject.getSubject()) && (mathSubject == null || mathSubject.getHomeworkPictureList() == null || mathSubject.getHomeworkPictureList().size() < 1)) {
                    DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title2), mathSubject.getSubject()));
                    return;
                }

                if (otherSubject != null && data.getSubject().equals(otherSubject.getSubject()) && (otherSubject == null || otherSubject.getHomeworkPictureList() == null || otherSubject.getHomeworkPictureList().size() < 1)) {
                    DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title2), otherSubject.getSubject()));
                    return;
                }
            }
        }

        Intent intent = new Intent(context, HouseEditCommentActivity.class);
        // The whole submitData object travels to HouseEditCommentActivity as an intent extra.
        intent.putExtra("submit_data", submitData);
        startActivity(intent);

        // Finishing stops this activity, so onStop also sends a type-1 submit of the same data.
        finish();
    }

    /**
     * Sends submitData to the server. Type 2 is the final submit and runs the same checks as
     * goToCommentPage plus a required suggestion; type 1 comes from onStop and skips all checks.
     * The request goes out only when at least one list or the suggestion has content.
     */
    private void submit(final int type) {

        if (type == 2) {
            if (submitData == null) {
                DialogUtils.showTip(context, getString(R.string.text_submit_empty));
                return;
            }


            boolean leanmOk = true;
            String leanName = "";
            for (HouseEditSubmitData.leandata leandata : submitData.getLearningState()) {
                if (leandata.getScore() < 1) {
                    leanName = leandata.getName();
                    leanmOk = false;
                    break;
                }
            }

            if (!leanmOk) {
                DialogUtils.showTip(context, leanName + getString(R.string.text_learning_data));
                return;
            }

            // The suggestion is required only for type 2.
            if (TextUtils.isEmpty(suggestionInput.getText())) {
                DialogUtils.showTip(context, getString(R.string.text_suggestion));
                return;
            }

            for (HouseEditSubmitData.SubhecctData data : submitData.getSubjectHomeworkList()) {
                if (data.getFinishState() == 0) {
                    DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title), data.getSubject()));
                    return;
                }

                if (data.getFinishState() == 1 || data.getFinishState() == 2) {
                    if (chineseSubject != null && data.getSubject().equals(chineseSubject.getSubject()) && (chineseSubject == null || chineseSubject.getHomeworkPictureList() == null || chineseSubject.getHomeworkPictureList().size() < 1)) {
                        DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title2), chineseSubject.getSubject()));
                        return;
                    }

                    if (mathSubject != null && data.getSubject().equals(mathSubject.getSubject()) && (mathSubject == null || mathSubject.getHomeworkPictureList() == null || mathSubject.getHomeworkPictureList().size() < 1)) {
                        DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title2), mathSubject.getSubject()));
                        return;
                    }

                    if (otherSubject != null && data.getSubject().equals(otherSubject.getSubject()) && (otherSubject == null || otherSubject.getHomeworkPictureList() == null || otherSubject.getHomeworkPictureList().size() < 1)) {
                        DialogUtils.showTip(context, String.format(getString(R.string.text_modal_title2), otherSubject.getSubject()));
                        return;
                    }
                }
            }
        }


        // Type 1 reaches this point without the earlier check, so a null submitData ends the call
        // here.
        if (submitData == null) {
            return;
        }

        submitData.setType(type);
        submitData.setSuggestion(suggestionInput.getText().toString());

        // The voice list on submitData is replaced only when notes exist, so an empty voiceKeyMaps
        // leaves any earlier list on submitData in place.
        if (voiceKeyMaps != null && !voiceKeyMaps.isEmpty()) {
            submitData.setVoiceKeyList(voiceKeyMaps);
        }

        if ((submitData.getSubjectHomeworkList() != null && !submitData.getSubjectHomeworkList().isEmpty()) || (submitData.getLearningState() != null && !submitData.getLearningState().isEmpty()) || (submitData.getVoiceKeyList() != null && !submitData.getVoiceKeyList().isEmpty()) || (submitData.getSuggestion() != null && !submitData.getSuggestion().isEmpty())) {
            showLoading(null);
            String data = gson.toJson(submitData);
            // The report is serialized with the activity's gson and sent as a UTF-8 JSON body.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);
            RetrofitClient.getInstance().getApiService()
                    .submitHouseEdit(PrefsHelper.getToken(), body)
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse response) throws Exception {
                            dismissLoading();
                            if ("success".equals(response.getStatus())) {
                                // Only the final submit closes the screen; a type-1 submit on
                                // success changes nothing visible.
                                if (type == 2) {
                                    finish();
                                }
                            } else {
                                ToastUtils.show(context, response.getMessage());
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            dismissLoading();
                            ToastUtils.show(context, throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * vipId and context are set before initViews because the adapters built there use both;
     * EventBus registration is checked first because registering the same subscriber twice throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house_homework_new);
        context = this;
        // The student id travels in the intent's type, not in an extra.
        vipId = getIntent().getType();

        initViews();

        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * Rebuilds check-in pictures from today's local rows, as refreshHomeworkData does but without
     * server URLs, and rebuilds the homework grid from cachedImages plus local rows when
     * cachedImages has entries. It runs when the refresh request fails.
     */
    private void reloadLocalPics() {
        checkInPics.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long todayBegin = calendar.getTimeInMillis(); // 今日开始时间戳
        long todayEnd = todayBegin + 24 * 60 * 60 * 1000; // 今日结束时间戳

        List<LocalUploadPicData> pendingCheckIns = DataSupport.where("type = ? and picFrom = ? and vipId = ? and isUpload = ? and createTime >= ? and createTime < ?",
                "DENGJI", "TEACHER_PIC", vipId, "-1", todayBegin + "", todayEnd + "").find(LocalUploadPicData.class);
        if (pendingCheckIns != null && pendingCheckIns.size() > 0) {
            for (LocalUploadPicData data : pendingCheckIns) {
                CheckInPicData item = new CheckInPicData();
                item.setFileLocalPath(data.getFileLocalPath());
                item.setDerverFileId(data.getDerverFileId());
                item.setUpload(-1);
                checkInPics.add(item);
            }
        }

        List<LocalUploadPicData> todayCheckIns = DataSupport.where("type = ? and picFrom = ? and vipId = ? and createTime >= ? and createTime < ?",
                "DENGJI", "TEACHER_PIC", vipId, todayBegin + "", todayEnd + "").find(LocalUploadPicData.class);

        if (todayCheckIns == null || todayCheckIns.size() < 2) {
            CheckInPicData item = new CheckInPicData();
            item.setPicUrl("");
            item.setType("TYPE_ADD");
            checkInPics.add(item);
        }
        checkInPicAdapter.notifyDataSetChanged();


        // With no cached pictures the homework grid keeps whatever it already shows.
        if (cachedImages != null && cachedImages.size() > 0) {
            homeworkImages.clear();
            homeworkImages.addAll(cachedImages);

            try {
                // currentSubject is dereferenced inside the try, so a missing subject ends that
                // query with a logged exception and the grid still gets the cached pictures and
                // the add tile.
                List<LocalUploadPicData> pendingPics = DataSupport.where("type = ? and isUpload = ? and picFrom = ?  and vipId = ? and subject = ?",
                        "HOMEWORK", "-1", "TEACHER_PIC", vipId, currentSubject.getSubject()).find(LocalUploadPicData.class);
                if (pendingPics != null && pendingPics.size() > 0) {
                    for (LocalUploadPicData localUpdatePic : pendingPics) {
                        if (localUpdatePic != null) {
                            if (deleteIfDuplicate(localUpdatePic)) {
                                continue;
                            }

                            HouseEditData.ImageData imageData = new HouseEditData.ImageData();
                            if (!TextUtils.isEmpty(localUpdatePic.getFilekeys())) {
                                imageData.setImage(localUpdatePic.getFilekeys());
                            }

                            if (!TextUtils.isEmpty(localUpdatePic.getFileLocalPath())) {
                                imageData.setLocalPath(localUpdatePic.getFileLocalPath());
                            }
                            imageData.setCorrectStatus(5);
                            imageData.setHomeworkPictureId(localUpdatePic.getDerverFileId());
                            homeworkImages.add(imageData);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(logTag, "添加本地图片异常e=" + e.getMessage());
            }


            try {
                List<LocalUploadPicData> savedPics = DataSupport.where("type = ? and isUpload = ? and picFrom = ? and vipId = ? and subject = ?",
                        "HOMEWORK", "0", "TEACHER_PIC", vipId, currentSubject.getSubject()).find(LocalUploadPicData.class);
                if (savedPics != null && savedPics.size() > 0) {
                    for (LocalUploadPicData localUpdatePic : savedPics) {
                        if (localUpdatePic != null) {
                            if (deleteIfDuplicate(localUpdatePic)) {
                                continue;
                            }

                            HouseEditData.ImageData imageData = new HouseEditData.ImageData();
                            if (!TextUtils.isEmpty(localUpdatePic.getFilekeys())) {
                                imageData.setImage(localUpdatePic.getFilekeys());
                            }

                            if (!TextUtils.isEmpty(localUpdatePic.getFileLocalPath())) {
                                imageData.setLocalPath(localUpdatePic.getFileLocalPath());
                            }
                            imageData.setCorrectStatus(11);
                            imageData.setHomeworkPictureId(localUpdatePic.getDerverFileId());
                            homeworkImages.add(imageData);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(logTag, "添加本地图片异常e=" + e.getMessage());
            }

            HouseEditData.ImageData imageData = new HouseEditData.ImageData();
            imageData.setType("TYPE_ADD");
            homeworkImages.add(imageData);
            homeworkImageAdapter.notifyDataSetChanged();

            if (homeworkImages.size() > 1) {
                addPicLayout.setVisibility(View.INVISIBLE);
            } else {
                addPicLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick timer and any running recording without keeping its file, releases the
        // voice adapter and unregisters from EventBus.
        cancelRecordTimer();
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.stop(false);
        }
        voiceAdapter.release();

        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads the report, subject to the one-second throttle.
        refreshHomeworkData();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen sends a type-1 submit without validation, so edits are saved before
        // the next load replaces submitData.
        submit(1);

        voiceAdapter.release();
    }

    /**
     * Receives EventBus events on the main thread. An UPDATE_HOUSE_EDIT event for "DENGJI" or
     * "HOMEWORK" reloads the report; an UPDATE_HOUSE_EDIT_TIME_OUT event for "HOMEWORK" whose
     * second value matches the shown subject adds the newest local homework row to the grid
     * without a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadPics(BaseEvent event) {
        if ("UPDATE_HOUSE_EDIT".equals(event.getName())) {
            String object = (String) event.getObject();
            if ("DENGJI".equals(object)) {
                refreshHomeworkData();
            } else if ("HOMEWORK".equals(object)) {
                refreshHomeworkData();
            }
        } else if ("UPDATE_HOUSE_EDIT_TIME_OUT".equals(event.getName())) {

            String object = (String) event.getObject();
            String data2 = (String) event.getData2();
            if ("HOMEWORK".equals(object) && !TextUtils.isEmpty(data2) && currentSubject != null
                    && data2.equals(currentSubject.getSubject())) {
                try {
                    // findLast returns only the most recent row with isUpload "0" for this student
                    // and subject, so at most one picture is added per event.
                    LocalUploadPicData localUpdatePic = DataSupport.where("type = ? and isUpload = ? and picFrom = ? " +
                            " and vipId = ? and subject = ?", "HOMEWORK", "0",
                            "TEACHER_PIC", vipId, currentSubject.getSubject()).findLast(LocalUploadPicData.class);
                    if (localUpdatePic != null) {
                        if (deleteIfDuplicate(localUpdatePic)) {
                            return;
                        }

                        HouseEditData.ImageData imageData = new HouseEditData.ImageData();
                        if (!TextUtils.isEmpty(localUpdatePic.getFilekeys())) {
                            imageData.setImage(localUpdatePic.getFilekeys());
                        }

                        if (!TextUtils.isEmpty(localUpdatePic.getFileLocalPath())) {
                            imageData.setLocalPath(localUpdatePic.getFileLocalPath());
                        }
                        imageData.setCorrectStatus(5);
                        imageData.setHomeworkPictureId(localUpdatePic.getDerverFileId());
                        // The row is inserted just before the add tile, which is the last entry.
                        // With 4 entries (three pictures and the add tile), it goes to index 3.
                        int size = homeworkImages.size();
                        // An empty list, where even the add tile is missing, skips the insert but
                        // still notifies the adapter.
                        if (size > 0) {
                            homeworkImages.add(size - 1, imageData);
                            addPicLayout.setVisibility(View.INVISIBLE);
                        }

                        homeworkImageAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Logger.log(logTag, "添加本地图片异常e=" + e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the default handling runs; results from the album screen are picked up by
        // onResume's refresh.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels the Timer and sets the field to null so a task mid-run sends nothing, resets the
     * second counter, and drops any tick already queued on uiHandler.
     */
    private void cancelRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        recordSeconds = 0;
        if (uiHandler.hasMessages(RECORD_TICK)) {
            uiHandler.removeMessages(RECORD_TICK);
        }
    }

    /**
     * Asks the server for the correction data of the current subject, stores the parsed result in
     * the static SSApplication.zuoyeData and then opens LineCorrectionActivity, so the data is
     * handed over through that field rather than the intent. On failure a toast is shown and
     * nothing opens.
     */
    private void requestCorrection() {
        showLoading("");

        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("vipId", vipId);
        mapParams.put("subject", currentSubject.getSubject() + "");

        RetrofitClient.getInstance().getApiService()
                .getCorrectionHomework(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(mapParams))
                .compose(RetrofitClient.getSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse homeworkData) {
                        dismissLoading();
                        Logger.log(logTag, "homeworkData data = " + homeworkData);
                        if ("success".equals(homeworkData.getStatus())) {
                            SSApplication.zuoyeData = gson.fromJson(homeworkData.getData(), ZuoyeData.class);

                            startActivity(new Intent(context, LineCorrectionActivity.class));
                        } else {
                            ToastUtils.show(context, homeworkData.getMessage() + "");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        Logger.log(logTag, "homeworkData accept throwable = " + throwable.getMessage());
                        ToastUtils.show(context, HouseEditActivity.this.getString(R.string.text_fail_error));
                    }
                });
    }

    /**
     * Runs once per second on the main thread during a recording. After 50 seconds a countdown
     * appears, and once the count passes 60 the recording is stopped and kept, as if the button
     * had been released.
     */
    public void onRecordTick() {
        recordSeconds++;
        if (recordSeconds > 50) {
            recordingPopup.setMessageVisible(true);
            // Example: at recordSeconds 51 the message shows 60 - 51 + 1 = 10 seconds left, and at
            // 60 it shows 1.
            recordingPopup.setMessage(String.format(getString(R.string.msg_seconds_left), 60 - recordSeconds + 1));
        }
        // The first tick arrives at time 0, so recordSeconds reaches 61 after about 60 seconds;
        // the button is made unclickable until stopRecording's DISMISS_ANI re-enables it.
        if (recordSeconds > 60) {
            Logger.log(logTag, "time > MAX_TIME:" + recordSeconds);
            voiceButton.setClickable(false);
            stopRecording(true);
        }
    }
}
