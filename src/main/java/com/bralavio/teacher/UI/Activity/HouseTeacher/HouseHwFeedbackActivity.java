/*
 * Fetches one homework feedback report from the server, shows it in up to three subject tabs, and
 * lets the user share a report link to WeChat. onCreate reads the intent extras and builds the
 * share URL, then finds views, attaches each list field to its adapter, builds the share popup,
 * sets listeners, and only then sends the request. A successful response is parsed into
 * feedbackData. Each correct-list entry is placed in one of three tab slots by subject, and the
 * first visible tab is clicked. That click binds homework images, correction status, comments, the
 * knowledge pie, wrong items and, outside page type 5, learning state, advice, voices and
 * unfinished work, refilling the shared lists in place.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CommentData;
import com.bralavio.teacher.Mode.Data.HwDetailData;
import com.bralavio.teacher.Mode.Data.HwFeedbackData;
import com.bralavio.teacher.Mode.Data.PieCartEntity;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.PieChartView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.HomeworkCommentAdapter;
import com.bralavio.teacher.adapter.KnowledgeAdapter2;
import com.bralavio.teacher.adapter.LearningStateAdapter;
import com.bralavio.teacher.adapter.UnfinishedAdapter;
import com.bralavio.teacher.adapter.VoiceAdapter;
import com.bralavio.teacher.adapter.WrongItemAdapter2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseHwFeedbackActivity extends BaseActivity {

    /**
     * Set to the activity itself at the very start of onCreate, before anything else runs; used
     * for inflation, dp conversion, adapters and toasts.
     */
    private Context context;
    private String logTag = "HouseHwFeedbackActivity";
    /**
     * The only request parameter; parseIntentExtras fills it from the launching intent's type
     * rather than from an extra.
     */
    private String pushId = "";

    private RelativeLayout rlLoading;
    private ImageView ivBack, ivClose;
    private TextView tvTaskStatus1, tvTaskStatus2, tvTaskStatus3, tvTab1, tvTab2, tvTab3;
    private View indicator1, indicator2, indicator3;
    private LinearLayout llSubjectTab1, llSubjectTab2, llSubjectTab3;
    private LinearLayout llSubjectTabs, llSubjectTasks;
    private RecyclerView rvHomework, rvTeacherComments;
    private FrameLayout flStatus;
    private LinearLayout llStatusText, llHomework, llTeacherComments;
    private ImageView ivStatusIcon;
    private TextView tvStatusText;
    private HomeworkCommentAdapter homeworkAdapter, teacherCommentAdapter;

    /**
     * Backing list for homeworkAdapter; bindDetail clears and refills this same object and then
     * notifies the adapter built in bindViews.
     */
    private List<CommentData> homeworkComments = new ArrayList<>();
    /**
     * Backing list for teacherCommentAdapter; it is rebuilt only when the correction status is
     * neither 0 nor 7.
     */
    private List<CommentData> teacherComments = new ArrayList<>();

    // ====================== 饼图与知识点 ======================
    private PieChartView pieChart;
    private RecyclerView rvKnowledge;
    private KnowledgeAdapter2 knowledgeAdapter;
    /**
     * Rows listed under the pie; filled from the same list that bindKnowledgePie has just stripped
     * of nulls.
     */
    private List<HwDetailData.WrongQuestionKnowledgeListBean> knowledgeList = new ArrayList<>();

    // 饼图颜色
    private String[] pieColors = {"#54B3EC", "#FDE466", "#FF6465", "#59DD7A", "#EE7D0F", "#0F92EE",
            "#778ADC", "#F7BA43"};

    // ====================== 错题 ======================
    private RecyclerView rvWrongItems;
    private WrongItemAdapter2 wrongItemAdapter;
    private List<HwDetailData.WrongItemListBean> wrongItemList = new ArrayList<>();

    // ====================== 日常与未完成 ======================
    private RelativeLayout rlTeacherAdvice;
    private TextView tvTeacherAdvice;
    private RecyclerView rvVoice, rvLearningState, rvUnfinished;
    private LinearLayout llKnowledge, llWrongItems, llUnfinished;
    private VoiceAdapter voiceAdapter;
    private UnfinishedAdapter unfinishedAdapter;
    private LearningStateAdapter learningStateAdapter;
    private LinearLayout llLearningState;
    private List<HwFeedbackData.LearningStateBean> learningStates = new ArrayList<>();
    private List<VoiceData> voiceList = new ArrayList<>();
    private List<String> unfinishedList = new ArrayList<>();
    /**
     * One slot per subject tab. Slot 1 takes the subject_libal entry, slot 2 the subject_AP entry,
     * and slot 3 any other subject. A null slot hides its tab, and when two entries map to one
     * slot the later entry wins.
     */
    private HwFeedbackData.CorrectListBean correctBean1, correctBean2, correctBean3;
    /**
     * Task entries, placed into slots with the same subject rule as the correct-list slots, used
     * only for the three status labels.
     */
    private HwFeedbackData.SubjectTaskListBean taskBean1, taskBean2, taskBean3;

    // ====================== 数据请求 ======================
    private String vipId = "";
    /**
     * Report date, normalised to a dash-separated form with no time part; it is used only as a
     * query parameter of the share link.
     */
    private String date = "";
    /**
     * Formatted into the share description and, for the timeline scene, the title.
     */
    private String studentName = "";
    /**
     * Stays null until a request succeeds; every bind method except bindDetail reads it directly,
     * so those methods run only from the response path.
     */
    private HwFeedbackData feedbackData;

    // ====================== 分享 ======================
    private ImageView btnShare;
    /**
     * Created once by initSharePopup during bindViews; setListeners dereferences it, so bindViews
     * must run first.
     */
    private PopupWindow sharePopup;
    private View rootView;
    /**
     * The window's own attribute object; its alpha is changed and written back to dim the screen
     * while the share sheet is open.
     */
    private WindowManager.LayoutParams windowParams;
    // 1：分享给微信好友，2：分享到朋友圈
    private int shareScene;
    /**
     * Built in parseIntentExtras; an empty value makes shareToWeChat show a toast and send
     * nothing.
     */
    private String shareUrl = "";

    /**
     * Placed between the base host and the accessToken, vipId and date query parameters.
     */
    private String shareUrlPath = "report_sharing/index.html?";

    /**
     * Builds the bottom share sheet: full width, 130dp high, focusable, and created only on the
     * first call. Content is inflated again on every call. Each of the two rows sets shareScene,
     * sends, then dismisses the sheet, which fires the dismiss listener that restores window
     * alpha.
     */
    private void initSharePopup() {
        if (sharePopup == null) {
            sharePopup = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 130.0F), true);
        }
        View shareView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        LinearLayout llSession = shareView.findViewById(R.id.llSession);
        LinearLayout llTimeline = shareView.findViewById(R.id.llTimeline);

        sharePopup.setContentView(shareView);
        // A background drawable is set together with outside-touchable so a tap outside the sheet
        // dismisses it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);

        llSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene has to be set before shareToWeChat, which branches on it to pick the
                // WeChat target and title.
                shareScene = 1;
                shareToWeChat();
                if (sharePopup != null && sharePopup.isShowing()) sharePopup.dismiss();
            }
        });

        llTimeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareScene = 2;
                shareToWeChat();
                if (sharePopup != null && sharePopup.isShowing()) sharePopup.dismiss();
            }
        });
    }

    /**
     * Wraps shareUrl in a webpage message with the share-logo thumbnail and sends it through the
     * application-wide WeChat API. Scene 1 targets a chat and uses a fixed title. Scene 2 targets
     * the timeline and reuses the description text, with the student name, as the title.
     */
    private void shareToWeChat() {
        if (TextUtils.isEmpty(shareUrl)) {
            ToastUtils.showToast(context, getString(R.string.toast_share_url_empty));
            return;
        }
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareUrl;

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.description = String.format(getString(R.string.share_webpage_description), "" + studentName);
        // The thumbnail is the byte form, from ImageLoader.bitmapToBytes, of the share logo
        // decoded from resources on each share.
        msg.thumbData = ImageLoader.bitmapToBytes(
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_logo));

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // 根据分享场景设置微信场景和标题
        switch (shareScene) {
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                msg.title = getString(R.string.share_webpage_title);
                break;

            case 2:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                msg.title = String.format(getString(R.string.share_webpage_description), "" + studentName);
                break;
        }


        // The current time in milliseconds gives each send its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        SSApplication.wxApi.sendReq(req);
    }

    // ====================== 数据绑定 ======================
    private void bindCorrectTabs() {
        // Compares each entry's subject with the localised subject strings, so the server text
        // must match the resource text exactly. The correct list is iterated without a null check.
        for (HwFeedbackData.CorrectListBean item : feedbackData.getCorrectList()) {
            if (getString(R.string.subject_libal).equals(item.getSubject()))
                correctBean1 = item;
            else if (getString(R.string.subject_AP).equals(item.getSubject()))
                correctBean2 = item;
            else
                correctBean3 = item;
        }
        // A tab is shown only when its slot received an entry.
        if (correctBean1 != null) {
            llSubjectTab1.setVisibility(View.VISIBLE);
        } else {
            llSubjectTab1.setVisibility(View.GONE);
        }

        if (correctBean2 != null) {
            llSubjectTab2.setVisibility(View.VISIBLE);
        } else {
            llSubjectTab2.setVisibility(View.GONE);
        }

        if (correctBean3 != null) {
            llSubjectTab3.setVisibility(View.VISIBLE);
        } else {
            llSubjectTab3.setVisibility(View.GONE);
        }

        //默认按顺序选中第一个可见的科目
        if (llSubjectTab1.getVisibility() == View.VISIBLE) {
            // performClick runs the tab listener from setListeners synchronously, so showSubject
            // binds that slot right away; when no tab is visible nothing is bound.
            llSubjectTab1.performClick();
        } else if (llSubjectTab2.getVisibility() == View.VISIBLE) {
            llSubjectTab2.performClick();
        } else if (llSubjectTab3.getVisibility() == View.VISIBLE) {
            llSubjectTab3.performClick();
        }
    }

    /**
     * A tab whose slot is empty passes null and nothing changes.
     */
    private void showSubject(HwFeedbackData.CorrectListBean data) {
        if (data == null)
            return;
        // Converts the entry by serialising it to JSON and parsing that as HwDetailData, so fields
        // with matching JSON names carry over and the rest keep their defaults.
        HwDetailData detailBean = gson.fromJson(gson.toJson(data), HwDetailData.class);

        // The selected tab gets white text and a visible indicator; the other two get color333 and
        // INVISIBLE indicators, which keep their layout space.
        if (getString(R.string.subject_libal).equals(detailBean.getSubject())) {
            tvTab1.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTab2.setTextColor(getResources().getColor(R.color.color333));
            tvTab3.setTextColor(getResources().getColor(R.color.color333));
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.INVISIBLE);
            indicator3.setVisibility(View.INVISIBLE);
        } else if (getString(R.string.subject_AP).equals(detailBean.getSubject())) {
            tvTab2.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTab1.setTextColor(getResources().getColor(R.color.color333));
            tvTab3.setTextColor(getResources().getColor(R.color.color333));
            indicator2.setVisibility(View.VISIBLE);
            indicator1.setVisibility(View.INVISIBLE);
            indicator3.setVisibility(View.INVISIBLE);
        } else {
            tvTab3.setTextColor(getResources().getColor(R.color.colorWhite));
            tvTab1.setTextColor(getResources().getColor(R.color.color333));
            tvTab2.setTextColor(getResources().getColor(R.color.color333));
            indicator3.setVisibility(View.VISIBLE);
            indicator1.setVisibility(View.INVISIBLE);
            indicator2.setVisibility(View.INVISIBLE);
        }

        bindDetail(detailBean);

        // These three read report-wide fields of feedbackData, not the selected subject, so each
        // tab switch rebinds the same content.
        if (isNormalPageType()) {
            bindLearningState();
            bindTeacherAdvice();
            bindVoiceList();
        }
    }


    /**
     * Task strip and tab margins are set first; the tab step then ends by clicking a tab, which
     * binds its detail.
     */
    private void refreshSubjectViews() {
        bindSubjectTasks();
        bindCorrectTabs();
    }


    /**
     * Homework images are always rebound. Everything else depends on correction status: 0 means
     * correcting, 7 means filing, and any other value is treated as corrected.
     */
    private void bindDetail(HwDetailData data) {
        homeworkComments.clear();
        if (data.getHomeworkList() != null && data.getHomeworkList().size() > 0) {
            for (HwDetailData.HomeworkListBean item : data.getHomeworkList()) {
                // Each homework item is copied through a JSON round trip, and its picture URL is
                // then set into homeworkCommentUrl explicitly.
                CommentData commentData = gson.fromJson(gson.toJson(item), CommentData.class);
                commentData.setHomeworkCommentUrl(item.getHomeworkPictureUrl());
                homeworkComments.add(commentData);
            }
        }
        if (homeworkComments.size() > 0) {
            llHomework.setVisibility(View.VISIBLE);
            homeworkAdapter.notifyDataSetChanged();
        } else {
            llHomework.setVisibility(View.GONE);
        }
        // In the correcting and filing cases only the banner icon and text change and llStatusText
        // is hidden; the comment, knowledge, wrong-item and unfinished sections are not rebuilt in
        // these branches.
        if (data.getCorrectionStatus() == 0) {
            flStatus.setVisibility(View.VISIBLE);
            llStatusText.setVisibility(View.GONE);
            ivStatusIcon.setImageResource(R.drawable.icon_correcting);
            tvStatusText.setText(getString(R.string.correcting));
        } else if (data.getCorrectionStatus() == 7) {
            flStatus.setVisibility(View.VISIBLE);
            llStatusText.setVisibility(View.GONE);
            ivStatusIcon.setImageResource(R.drawable.icon_filing);
            tvStatusText.setText(getString(R.string.filing_time));
        } else {
            // Corrected: the banner is hidden, the status text shown, and the teacher comments
            // rebuilt from the detail's comment list.
            flStatus.setVisibility(View.GONE);
            llStatusText.setVisibility(View.VISIBLE);
            teacherComments.clear();
            if (data.getHomeworkCommentList() != null) {
                for (HwDetailData.HomeworkCommentListBean item : data.getHomeworkCommentList()) {
                    teacherComments.add(gson.fromJson(gson.toJson(item), CommentData.class));
                }
            }
            if (teacherComments.size() > 0) {
                llTeacherComments.setVisibility(View.VISIBLE);
                teacherCommentAdapter.notifyDataSetChanged();
            } else {
                llTeacherComments.setVisibility(View.GONE);
            }

            //知识点饼图与列表
            bindKnowledgePie(data.getWrongQuestionKnowledgeList());
            knowledgeList.clear();
            if (data.getWrongQuestionKnowledgeList() != null && data.getWrongQuestionKnowledgeList().size() > 0)
                knowledgeList.addAll(data.getWrongQuestionKnowledgeList());
            if (knowledgeList.size() > 0) {
                llKnowledge.setVisibility(View.VISIBLE);
                knowledgeAdapter.notifyDataSetChanged();
            } else {
                llKnowledge.setVisibility(View.GONE);
            }
            //错题分析
            wrongItemList.clear();
            if (data.getWrongItemList() != null)
                wrongItemList.addAll(data.getWrongItemList());
            if (wrongItemList.size() > 0) {
                llWrongItems.setVisibility(View.VISIBLE);
                wrongItemAdapter.notifyDataSetChanged();
            } else {
                llWrongItems.setVisibility(View.GONE);
            }

            //未完成练习的绑定
            if (isNormalPageType()) {
                unfinishedList.clear();
                if (data.getUnfinishedList() != null && data.getUnfinishedList().size() > 0)
                    unfinishedList.addAll(data.getUnfinishedList());
                if (unfinishedList.size() > 0) {
                    llUnfinished.setVisibility(View.VISIBLE);
                    unfinishedAdapter.notifyDataSetChanged();
                } else {
                    llUnfinished.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Copies the report-wide learning states; a null or empty list hides the section.
     */
    private void bindLearningState() {
        learningStates.clear();
        if (feedbackData.getLearningState() != null && feedbackData.getLearningState().size() > 0) {
            learningStates.addAll(feedbackData.getLearningState());
        }
        if (learningStates.size() > 0) {
            llLearningState.setVisibility(View.VISIBLE);
            learningStateAdapter.notifyDataSetChanged();
        } else {
            llLearningState.setVisibility(View.GONE);
        }
    }

    /**
     * Draws one slice per knowledge point. The value is the wrong-question proportion cast to
     * float, and the colour cycles through the eight pieColors by index. A null or empty list
     * hides the chart.
     */
    private void bindKnowledgePie(List<HwDetailData.WrongQuestionKnowledgeListBean> knowledgeItems) {
        // Null entries are dropped, so a slice index is also the index of its entry.
        if (knowledgeItems != null) {
            // Removing a singleton null deletes every null element, changing the caller's list
            // itself.
            knowledgeItems.removeAll(Collections.singleton(null));
        }
        if (knowledgeItems != null && knowledgeItems.size() > 0) {
            pieChart.setVisibility(View.VISIBLE);
            List<PieChartView.PieSlice> sliceList = new ArrayList<>();
            for (int i = 0; i < knowledgeItems.size(); i++) {
                HwDetailData.WrongQuestionKnowledgeListBean item = knowledgeItems.get(i);
                if (item != null) {
                    PieCartEntity pie = new PieCartEntity();
                    pie.setDescription(item.getKnowledgeName());
                    pie.setValue((float) item.getWrongQuestionProportion());
                    // With eight colours, index 8 wraps to pieColors[0], the same colour as index
                    // 0.
                    pie.setColor(pieColors[i % pieColors.length]);
                    sliceList.add(pie);
                }
            }
            // If the last index divides by 8, the last slice would reuse slice 0's colour next to
            // it on the circle, so it is rebuilt with colour index 0 + 1 = 1. Example: 9 items
            // give lastIndex 8, 8 % 8 = 0, so it is recoloured. A single item also gives lastIndex
            // 0 and gets pieColors[1].
            int lastIndex = sliceList.size() - 1;
            if (lastIndex % pieColors.length == 0) {
                //如果整除了则强制换色
                PieCartEntity pie = new PieCartEntity();
                pie.setDescription(knowledgeItems.get(lastIndex).getKnowledgeName());
                pie.setValue((float) knowledgeItems.get(lastIndex).getWrongQuestionProportion());
                pie.setColor(pieColors[lastIndex % pieColors.length + 1]);
                sliceList.set(lastIndex, pie);
            }
            // The chart is set up as static: empty title, clicks off and animation off before
            // refreshing.
            pieChart.setData(sliceList);
            pieChart.setTitleText("");
            pieChart.setClick(false);
            pieChart.setAnimEnable(false);
            pieChart.refresh(false);

        } else {
            pieChart.setVisibility(View.GONE);
        }
    }


    /**
     * A null task leaves its label as laid out; any status other than 1, 2, 3 or 7 also leaves the
     * text unchanged.
     */
    private void setTaskStatusText(HwFeedbackData.SubjectTaskListBean task, TextView statusView) {
        if (task == null)
            return;
        switch (task.getStatus()) {
            case 1:
                statusView.setText(getString(R.string.review_people_submiting_road));
                break;
            case 2:
                statusView.setText(getString(R.string.correct_submiting_road));
                break;
            case 3:
                statusView.setText(getString(R.string.add_submit_send_data));
                break;
            case 7:
                statusView.setText(getString(R.string.filing_status));
                break;
        }
    }

    /**
     * Normal pages get a 200dp top margin, the tab background drawable, a visible task strip and a
     * hidden back arrow. Page type 5 gets a 20dp margin, the plain main colour, no task strip and
     * a visible back arrow.
     */
    private void bindSubjectTasks() {
        if (isNormalPageType()) {
            // The cast needs llSubjectTabs' parent to supply margin layout params.
            ViewGroup.MarginLayoutParams subjectTabsParams = (ViewGroup.MarginLayoutParams) llSubjectTabs.getLayoutParams();
            subjectTabsParams.setMargins(0, DisplayUtils.dpToPx(context, 200.0F), 0, 0); // 设置左、上、右、下边距
            llSubjectTabs.setLayoutParams(subjectTabsParams);
            llSubjectTabs.setBackgroundResource(R.drawable.bg_sub_type_tab);
            llSubjectTasks.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);


            // Slots tasks by the same subject rule as the tabs; the task list is iterated without
            // a null check.
            for (HwFeedbackData.SubjectTaskListBean item : feedbackData.getSubjectTaskList()) {
                if (getString(R.string.subject_libal).equals(item.getSubject()))
                    taskBean1 = item;
                else if (getString(R.string.subject_AP).equals(item.getSubject()))
                    taskBean2 = item;
                else
                    taskBean3 = item;
            }

            setTaskStatusText(taskBean1, tvTaskStatus1);
            setTaskStatusText(taskBean2, tvTaskStatus2);
            setTaskStatusText(taskBean3, tvTaskStatus3);

        } else {
            ViewGroup.MarginLayoutParams subjectTabsParams = (ViewGroup.MarginLayoutParams) llSubjectTabs.getLayoutParams();
            subjectTabsParams.setMargins(0, DisplayUtils.dpToPx(context, 20.0F), 0, 0);
            llSubjectTabs.setLayoutParams(subjectTabsParams);

            llSubjectTabs.setBackgroundColor(getResources().getColor(R.color.colorMain));
            llSubjectTasks.setVisibility(View.GONE);

            ivBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TextUtils.isEmpty covers both null and empty advice, which hides the panel.
     */
    private void bindTeacherAdvice() {
        if (!TextUtils.isEmpty(feedbackData.getTeacherAdvice())) {
            rlTeacherAdvice.setVisibility(View.VISIBLE);
            tvTeacherAdvice.setText(feedbackData.getTeacherAdvice());
        } else {
            rlTeacherAdvice.setVisibility(View.GONE);
        }
    }

    /**
     * Only the voice key and duration of each entry are copied into VoiceData; with no voices the
     * whole list view is hidden.
     */
    private void bindVoiceList() {
        voiceList.clear();
        if (feedbackData.getVoiceKeyList() != null && feedbackData.getVoiceKeyList().size() > 0) {
            for (HwFeedbackData.VoiceKeyListBean item : feedbackData.getVoiceKeyList()) {
                VoiceData voiceData = new VoiceData();
                voiceData.setVoiceKey(item.getVoiceKey());
                voiceData.setDuration(item.getDuration());
                voiceList.add(voiceData);
            }
        }
        if (voiceList.size() > 0) {
            rvVoice.setVisibility(View.VISIBLE);
            voiceAdapter.notifyDataSetChanged();
        } else {
            rvVoice.setVisibility(View.GONE);
        }
    }

    // ====================== 数据请求 ======================
    private void requestFeedbackDetail() {
        // The JSON body carries only pushId; the stored token is passed as a separate argument.
        Map<String, Object> params = new HashMap<>();
        params.put("pushId", pushId);

        // The RetrofitClient transformer is applied before subscribing, and both callbacks touch
        // views. The loading overlay is hidden on success, on a non-success status, and on error.
        RetrofitClient.getInstance().getApiService().getFeedbackDetail(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                LogUtils.log(logTag, "feedbackDetail data=" + response);
                rlLoading.setVisibility(View.GONE);

                // Only the status "success" is accepted. Any other status shows the server message
                // and leaves the views unbound.
                if ("success".equals(response.getStatus())) {
                    feedbackData = gson.fromJson(response.getData(), HwFeedbackData.class);
                    refreshSubjectViews();
                } else {
                    ToastUtils.showToast(context, "" + response.getMessage());
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.log(logTag, "feedbackDetail throwable=" + throwable);
                // ErrorConsumer's own handling runs first, then the overlay is hidden and the
                // network error toast shown.
                super.accept(throwable);
                rlLoading.setVisibility(View.GONE);
                ToastUtils.showToast(context, getString(R.string.ga_boint_net));
            }
        });
    }


    /**
     * Must run before bindViews and the request, because pageType, pushId and shareUrl are read
     * later. A missing page_type extra yields 0, which counts as a normal page.
     */
    private void parseIntentExtras() {
        pushId = getIntent().getType();
        pageType = getIntent().getIntExtra("page_type", 0);
        vipId = getIntent().getStringExtra("vipId");
        // Without a vipId extra, the stored vip id is used.
        if (TextUtils.isEmpty(vipId)) vipId = PrefsHelper.getVipId();

        date = getIntent().getStringExtra("date");
        if (TextUtils.isEmpty(date)) {
            // With no date extra, today's date from DateUtils.formatDate is used and goes through
            // the same normalisation.
            date = DateUtils.formatDate(System.currentTimeMillis());
        }
        if (date.contains(".")) {
            // The dot is escaped because replaceAll takes a regex. Then everything from the first
            // space is cut, so a value shaped like yyyy.MM.dd HH:mm becomes yyyy-MM-dd.
            date = date.replaceAll("\\.", "-");
        }
        if (date.contains(" ")) {
            int spaceIndex = date.indexOf(" ");
            date = date.substring(0, spaceIndex);
        }
        studentName = getIntent().getStringExtra("studentName");
        shareUrl = "https://reports.example/" + shareUrlPath + "accessToken=" + PrefsHelper.getToken() + "&vipId=" + vipId + "&date=" + date;
    }

    /**
     * Value 5 selects the reduced layout; it is assigned in parseIntentExtras before any read.
     */
    private int pageType = 0;

    /**
     * Tab listeners read their slot fields at click time, so the programmatic click after the
     * response sees the filled slots. Back and close both just finish the activity.
     */
    private void setListeners() {
        llSubjectTab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubject(correctBean1);
            }
        });
        llSubjectTab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubject(correctBean2);
            }
        });
        llSubjectTab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSubject(correctBean3);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the sheet only when it is not already open, then dims the window to 0.6
                // alpha.
                if (!sharePopup.isShowing()) {
                    sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    windowParams.alpha = 0.6f;
                    getWindow().setAttributes(windowParams);
                }
            }
        });

        // Every way of dismissing the sheet (row tap, outside tap, back key) passes through here
        // and restores full alpha.
        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

    }

    /**
     * Finds every view, then pairs each list field with its adapter and a LinearLayoutManager:
     * homework, comments and learning state scroll horizontally, the rest vertically. Finally it
     * captures the window attributes and root view and builds the share popup that setListeners
     * needs.
     */
    private void bindViews() {
        rlLoading = findViewById(R.id.rlLoading);
        ivBack = findViewById(R.id.ivBack);
        ivClose = findViewById(R.id.ivClose);
        btnShare = findViewById(R.id.btnShare);
        tvTaskStatus1 = findViewById(R.id.tvTaskStatus1);
        tvTaskStatus2 = findViewById(R.id.tvTaskStatus2);
        tvTaskStatus3 = findViewById(R.id.tvTaskStatus3);
        llSubjectTab1 = findViewById(R.id.llSubjectTab1);
        llSubjectTab2 = findViewById(R.id.llSubjectTab2);
        llSubjectTab3 = findViewById(R.id.llSubjectTab3);
        tvTab1 = findViewById(R.id.tvTab1);
        tvTab2 = findViewById(R.id.tvTab2);
        tvTab3 = findViewById(R.id.tvTab3);
        indicator1 = findViewById(R.id.indicator1);
        indicator2 = findViewById(R.id.indicator2);
        indicator3 = findViewById(R.id.indicator3);
        rvHomework = findViewById(R.id.rvHomework);
        rvTeacherComments = findViewById(R.id.rvTeacherComments);
        flStatus = findViewById(R.id.flStatus);
        llStatusText = findViewById(R.id.llStatusText);
        ivStatusIcon = findViewById(R.id.ivStatusIcon);
        tvStatusText = findViewById(R.id.tvStatusText);
        pieChart = findViewById(R.id.pieChart);
        rvKnowledge = findViewById(R.id.rvKnowledge);
        rvWrongItems = findViewById(R.id.rvWrongItems);
        rvLearningState = findViewById(R.id.rvLearningState);
        rlTeacherAdvice = findViewById(R.id.rlTeacherAdvice);
        tvTeacherAdvice = findViewById(R.id.tvTeacherAdvice);
        rvVoice = findViewById(R.id.rvVoice);
        rvUnfinished = findViewById(R.id.rvUnfinished);
        llKnowledge = findViewById(R.id.llKnowledge);
        llWrongItems = findViewById(R.id.llWrongItems);
        llUnfinished = findViewById(R.id.llUnfinished);
        llLearningState = findViewById(R.id.llLearningState);
        llHomework = findViewById(R.id.llHomework);
        llTeacherComments = findViewById(R.id.llTeacherComments);
        llSubjectTabs = findViewById(R.id.llSubjectTabs);
        llSubjectTasks = findViewById(R.id.llSubjectTasks);

        //bind Adapters
        homeworkAdapter = new HomeworkCommentAdapter(context, homeworkComments);
        rvHomework.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvHomework.setAdapter(homeworkAdapter);

        rvTeacherComments.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        teacherCommentAdapter = new HomeworkCommentAdapter(context, teacherComments);
        rvTeacherComments.setAdapter(teacherCommentAdapter);

        rvKnowledge.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        knowledgeAdapter = new KnowledgeAdapter2(context, knowledgeList);
        rvKnowledge.setAdapter(knowledgeAdapter);

        rvWrongItems.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        wrongItemAdapter = new WrongItemAdapter2(context, wrongItemList);
        rvWrongItems.setAdapter(wrongItemAdapter);

        rvUnfinished.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        unfinishedAdapter = new UnfinishedAdapter(context, unfinishedList);
        rvUnfinished.setAdapter(unfinishedAdapter);

        rvLearningState.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        learningStateAdapter = new LearningStateAdapter(context, learningStates);
        rvLearningState.setAdapter(learningStateAdapter);

        rvVoice.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        voiceAdapter = new VoiceAdapter(context, voiceList);
        rvVoice.setAdapter(voiceAdapter);

        windowParams = getWindow().getAttributes();
        // The content frame's root view serves as the popup's parent and as the anchor for
        // showAtLocation.
        rootView = getWindow().findViewById(android.R.id.content).getRootView();
        initSharePopup();
    }

    /**
     * Only page type 5 is reduced; every other value, including the default 0, is normal.
     */
    private boolean isNormalPageType() {
        return pageType != 5;
    }

    /**
     * The order is required: context first, intent values before views, views and popup before
     * listeners, and the request last, because its callback binds views and performs tab clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_hw_feedback);
        context = this;

        parseIntentExtras();
        bindViews();
        setListeners();
        requestFeedbackDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
