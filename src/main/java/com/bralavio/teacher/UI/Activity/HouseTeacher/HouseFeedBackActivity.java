/*
 * Loads and renders a homework feedback report for one push. onCreate binds the views and attaches
 * the voice and learning-state adapters, then loadFeedback posts the push id with the stored
 * token. On success the response is parsed into FeedbackData and passed to showFeedback, which
 * fills the teacher advice, voice notes, per-subject daily task rows and learning states. It then
 * either shows a single correction at once or caches the per-subject corrections in fields and
 * simulates a click on one subject tab. Tab clicks arrive in doClick, which sets
 * selectedCorrection, restyles the tabs through selectSubject and renders the correction with
 * showCorrectList.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CommentData;
import com.bralavio.teacher.Mode.Data.FeedbackData;
import com.bralavio.teacher.Mode.Data.HouseFeedBackTaskData;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.Mode.Data.ZuoyeMohuData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.HomeworkCommentAdapter;
import com.bralavio.teacher.adapter.KnowledgeAdapter;
import com.bralavio.teacher.adapter.LearningStateAdapter2;
import com.bralavio.teacher.adapter.VoiceAdapter;
import com.bralavio.teacher.adapter.WrongItemAdapter;
import com.bralavio.teacher.adapter.ZuoyeMohuAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseFeedBackActivity extends BaseActivity {

    private LinearLayout teacherLayout;
    private TextView teacherAdvice;
    private RoundedImageView teacherAvatar;
    private TextView teacherName;
    private RecyclerView voiceRecycler;
    /**
     * Backing list shared with voiceAdapter; showFeedback clears and refills this same instance,
     * so the adapter must never be handed a different list.
     */
    private List<VoiceData> voiceList;
    private VoiceAdapter voiceAdapter;
    private TextView subject1Status;
    private TextView subject1Time;
    private TextView subject1Button;
    private TextView subject2Status;
    private TextView subject2Time;
    private TextView subject2Button;
    private TextView subject3Status;
    private TextView subject3Time;
    private TextView subject3Button;
    private TextView subject4Status;
    private TextView subject4Time;
    private TextView subject4Button;
    private TextView subject5Status;
    private TextView subject5Time;
    private TextView subject5Button;
    /**
     * Created at declaration because bindViews passes this exact instance to learningStateAdapter;
     * showFeedback later mutates it in place and only notifies the adapter.
     */
    private List<FeedbackData.LearningState> learningStates = new ArrayList<>();
    private LearningStateAdapter2 learningStateAdapter;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private LinearLayout subjectTaskLayout;
    private CommenToolBar toolBar;
    /**
     * Assigned to the activity in onCreate before bindViews runs, because every adapter and layout
     * manager built there receives this value.
     */
    private Context context;
    private LinearLayout learningStateLayout;
    private RecyclerView learningStateList;
    private LinearLayout knowledgeContainer;
    private LinearLayout correctLayout;
    private TextView subjectTab5;
    private TextView subjectTab4;
    private TextView subjectTab3;
    private TextView subjectTab2;
    private TextView subjectTab1;
    private LinearLayout emptyCorrectLayout;
    private LinearLayout subjectTabsLayout;
    private ZuoyeMohuAdapter homeworkAdapter;
    private RecyclerView homeworkList;
    private HomeworkCommentAdapter commentAdapter;
    private RecyclerView commentList;
    private LinearLayout homeworkLayout;
    private LinearLayout commentLayout;
    private LinearLayout statusLayout;
    private TextView statusText;
    private ImageView statusImage;
    private LinearLayout knowledgeLayout;
    private RecyclerView knowledgeList;
    private KnowledgeAdapter knowledgeAdapter;
    private LinearLayout unfinishedLayout;
    private TextView unfinishedText;
    private RecyclerView wrongItemList;
    /**
     * Subject string last passed to selectSubject; it decides only which tab is highlighted, not
     * which correction is shown.
     */
    private String selectedSubject;
    /**
     * Correction that showCorrectList renders. doClick assigns it before calling selectSubject,
     * and showFeedback picks a default when it is still null.
     */
    private FeedbackData.CorrectList selectedCorrection;
    /**
     * Cached per-subject corrections, filled only when the report has two or more. Slot 1 is
     * chinese, 2 math, 3 english, 4 physical and 5 the homework_subject_5 string, matching the
     * tabs. A null slot means that subject's tab is hidden.
     */
    private FeedbackData.CorrectList subject3Correction;
    private FeedbackData.CorrectList subject2Correction;
    private FeedbackData.CorrectList subject4Correction;
    private FeedbackData.CorrectList subject5Correction;
    private FeedbackData.CorrectList subject1Correction;

    /**
     * Renders one subject's correction. It starts from hideAllSections so nothing from a
     * previously selected subject stays on screen. A null correction shows the empty layout and
     * hides the tabs. Status 7 shows the not-correcting panel and returns before any lists are
     * parsed. Status 0 shows the homework thumbnails first, then returns with the being-corrected
     * message. Any other status goes on to knowledge points, comments, wrong items and unfinished
     * work.
     */
    private void showCorrectList(FeedbackData.CorrectList correctList) {
        hideAllSections();
        if (null == correctList) {
            Logger.log("HouseFeedBackActivity", "correctList is null ");
            correctLayout.setVisibility(View.GONE);
            subjectTabsLayout.setVisibility(View.GONE);
            emptyCorrectLayout.setVisibility(View.VISIBLE);
            return;
        }
        correctLayout.setVisibility(View.VISIBLE);
        emptyCorrectLayout.setVisibility(View.GONE);
        Logger.log("HouseFeedBackActivity", "correctList:" + correctList.toString());
        if (correctList.getCorrectionStatus() == 7) {
            wrongItemList.setVisibility(View.GONE);
            knowledgeLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            // The status text is two resource strings joined directly, with no separator between
            // them.
            statusImage.setImageResource(R.drawable.report_no_correcting);
            statusText.setText(getString(R.string.no_correcting) + getString(R.string.to_correct_homework));
            return;
        }
        correctList.getHomeworkId();
        List<ZuoyeMohuData> mohuList = new ArrayList<>();
        // stays true while no homework item has status 0
        boolean isHomeworkFeedback = true;
        for (JsonElement je : correctList.getHomeworkList()) {
            // Every element is decoded with the gson instance this class inherits from
            // BaseActivity; the same decoding pattern is used for each JSON array below.
            ZuoyeMohuData data = gson.fromJson(je, ZuoyeMohuData.class);
            if (isHomeworkFeedback && data.getStatus() == 0)
                isHomeworkFeedback = false;
            mohuList.add(data);
        }
        // An empty homework array leaves the homework section hidden, as hideAllSections already
        // set it.
        if (mohuList.size() < 1) {
            homeworkLayout.setVisibility(View.GONE);
        } else {
            homeworkLayout.setVisibility(View.VISIBLE);
            homeworkAdapter = new ZuoyeMohuAdapter(context, mohuList);
            homeworkList.setAdapter(homeworkAdapter);
        }
        // The homework thumbnails are already bound at this point, so a correction still in
        // progress shows the submitted work above the status panel.
        if (correctList.getCorrectionStatus() == 0) {
            wrongItemList.setVisibility(View.GONE);
            knowledgeLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.report_be_correcting);
            statusText.setText(getString(R.string.this_home_work_add));
            return;
        }
        List<FeedbackData.RelateKnowledge> relateKnowledges = new ArrayList<>();
        for (JsonElement je : correctList.getRelateKnowledgeList()) {
            FeedbackData.RelateKnowledge data = gson.fromJson(je, FeedbackData.RelateKnowledge.class);
            relateKnowledges.add(data);
        }
        // With no related knowledge only the inner container is hidden; knowledgeLayout stays as
        // hideAllSections left it, unless the wrong-item branch below makes it visible.
        if (relateKnowledges.size() < 1) {
            knowledgeContainer.setVisibility(View.GONE);
        } else {
            knowledgeLayout.setVisibility(View.VISIBLE);
            knowledgeContainer.setVisibility(View.VISIBLE);
            knowledgeAdapter = new KnowledgeAdapter(context, relateKnowledges);
            knowledgeList.setAdapter(knowledgeAdapter);
        }

        List<CommentData> commentDataList = new ArrayList<>();
        for (JsonElement je : correctList.getHomeworkCommentList()) {
            CommentData data = gson.fromJson(je, CommentData.class);
            commentDataList.add(data);
        }
        if (commentDataList.size() < 1) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
        // A new adapter is attached even for an empty list, so the comment list never keeps the
        // previous subject's comments.
        commentAdapter = new HomeworkCommentAdapter(context, commentDataList);
        commentList.setAdapter(commentAdapter);

        // When wrong items exist, the status panel is hidden and the decoded items are shown, with
        // knowledgeLayout made visible alongside the wrong-item list.
        if (null != correctList.getWrongItemList() && correctList.getWrongItemList().size() >= 1) {
            statusLayout.setVisibility(View.GONE);
            List<FeedbackData.WrongItemList> wrongItemLists = new ArrayList<>();
            for (JsonElement je : correctList.getWrongItemList()) {
                FeedbackData.WrongItemList wrongItem = gson.fromJson(je, FeedbackData.WrongItemList.class);
                wrongItemLists.add(wrongItem);
            }
            if (wrongItemLists.size() > 0) {
                wrongItemList.setVisibility(View.VISIBLE);
                knowledgeLayout.setVisibility(View.VISIBLE);
                // The adapter also receives the RecyclerView it is attached to.
                WrongItemAdapter wrongItemAdapter = new WrongItemAdapter(context, wrongItemLists, wrongItemList);
                wrongItemList.setAdapter(wrongItemAdapter);
            } else {
                if (relateKnowledges.size() < 1) {
                    knowledgeLayout.setVisibility(View.GONE);
                }
                wrongItemList.setVisibility(View.GONE);
            }
        } else {
            wrongItemList.setVisibility(View.GONE);
            // The status panel ends up hidden in both branches. The first branch, taken when there
            // are no knowledge points, no comments and at least one homework item with status 0,
            // also hides the knowledge section and preloads the all-correct image with empty text.
            if (relateKnowledges.size() < 1 && commentDataList.size() < 1 && !isHomeworkFeedback) {
                statusLayout.setVisibility(View.GONE);
                knowledgeLayout.setVisibility(View.GONE);
                statusImage.setImageResource(R.drawable.homework_all_correct);
                statusText.setText("");
            } else {
                statusLayout.setVisibility(View.GONE);
            }
        }
        // Builds a numbered text block from the unfinished entries. For example, entries "a", "b",
        // "c" give "01.a", "02.b" and "03.c", each followed by a blank line. Each element must be
        // a JSON string primitive for getAsString.
        if (null != correctList.getUnfinishedList() && correctList.getUnfinishedList().size() >= 1) {
            unfinishedLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            int number = 0;
            for (JsonElement je : correctList.getUnfinishedList()) {
                number++;
                // two-digit numbering
                if (number < 10) {
                    sb.append("0" + number + ".");
                } else {
                    // From the tenth entry on the number is written as is, for example "10.", with
                    // no padding.
                    sb.append(number + ".");
                }
                sb.append(je.getAsString());
                sb.append("\n");
                sb.append("\n");
            }
            if (!TextUtils.isEmpty(sb.toString())) {
                // drop the trailing blank line
                unfinishedText.setText(sb.toString().substring(0, sb.toString().length() - 2));
            } else {
                unfinishedText.setText("");
            }
        } else {
            Logger.log("HouseFeedBackActivity", "list is empty");
            unfinishedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the top of the report from the parsed response and then chooses which correction to
     * show. A null report only resets the title and hides the task header, leaving the other
     * sections as the layout declares them.
     */
    private void showFeedback(FeedbackData feedbackData) {
        if (feedbackData == null) {
            toolBar.setTitleText(getString(R.string.learning_report));
            subjectTaskLayout.setVisibility(View.GONE);
            return;
        }

        // The abstract situation is decoded from a nested JSON element and may come back null,
        // which the outer else handles by hiding the teacher section.
        FeedbackData.AbstractSituation abstractSituation = gson.fromJson(feedbackData.getAbstractSituation(), FeedbackData.AbstractSituation.class);
        if (abstractSituation != null) {
            // Teacher name, avatar and advice are shown only when the advice text is non-empty;
            // the name and image URL themselves are not checked.
            if (TextUtils.isEmpty(abstractSituation.getTeacherAdvice())) {
                teacherLayout.setVisibility(View.GONE);
            } else {
                teacherLayout.setVisibility(View.VISIBLE);
                teacherName.setText(abstractSituation.getTeacherName());
                ImageLoader.loadImage(context, abstractSituation.getTeacherImg(), teacherAvatar);
                teacherAdvice.setText(abstractSituation.getTeacherAdvice());
            }

            // The voice list is replaced only when the response carries at least one voice entry;
            // otherwise the adapter keeps whatever the list already held.
            if (abstractSituation.getVoiceKeyList() != null && abstractSituation.getVoiceKeyList().size() > 0) {
                voiceList.clear();
                for (JsonElement je : abstractSituation.getVoiceKeyList()) {
                    VoiceData data = gson.fromJson(je, VoiceData.class);
                    voiceList.add(data);
                }
                voiceAdapter.notifyDataSetChanged();
            }

            // When subject tasks exist, the title switches to the daily task string. Each task is
            // routed to its row by comparing its subject with the localized subject strings:
            // chinese to row 1, math 2, english 3, physical 4, homework_subject_5 row 5. Unmatched
            // subjects are ignored, and a repeated subject overwrites the row bound earlier.
            if (abstractSituation.GetSubjectTaskList() != null && abstractSituation.GetSubjectTaskList().size() > 0) {
                subjectTaskLayout.setVisibility(View.VISIBLE);
                toolBar.setTitleText(getString(R.string.daily_task));
                for (JsonElement el : abstractSituation.GetSubjectTaskList()) {
                    HouseFeedBackTaskData.SubjectTaskList subjectTask = gson.fromJson(el, HouseFeedBackTaskData.SubjectTaskList.class);
                    if (subjectTask.getSubject().equals(getString(R.string.chinese))) {
                        bindSubjectTask(subjectTask, subject1Status, subject1Button, subject1Time);
                    } else if (subjectTask.getSubject().equals(getString(R.string.math))) {
                        bindSubjectTask(subjectTask, subject2Status, subject2Button, subject2Time);
                    } else if (subjectTask.getSubject().equals(getString(R.string.english))) {
                        bindSubjectTask(subjectTask, subject3Status, subject3Button, subject3Time);
                    } else if (subjectTask.getSubject().equals(getString(R.string.physical))) {
                        bindSubjectTask(subjectTask, subject4Status, subject4Button, subject4Time);
                    } else if (subjectTask.getSubject().equals(getString(R.string.homework_subject_5))) {
                        bindSubjectTask(subjectTask, subject5Status, subject5Button, subject5Time);
                    }
                }

            } else {
                toolBar.setTitleText(getString(R.string.learning_report));
                subjectTaskLayout.setVisibility(View.GONE);
            }
        } else {
            toolBar.setTitleText(getString(R.string.learning_report));
            teacherLayout.setVisibility(View.GONE);
        }

        // Learning states are cleared and refilled in place because learningStateAdapter holds
        // this same list; an empty or missing array hides the whole section.
        if (feedbackData.getLearningState() != null && feedbackData.getLearningState().size() > 0) {
            learningStates.clear();
            learningStateLayout.setVisibility(View.VISIBLE);
            for (JsonElement je : feedbackData.getLearningState()) {
                FeedbackData.LearningState state = gson.fromJson(je, FeedbackData.LearningState.class);
                learningStates.add(state);
            }
            learningStateAdapter.notifyDataSetChanged();
        } else {
            learningStateLayout.setVisibility(View.GONE);
        }

        // getCorrectList is dereferenced without a null check, so the response must always carry
        // the array, even when it is empty. An empty array shows the empty-correction layout.
        if (feedbackData.getCorrectList().size() < 1) {
            correctLayout.setVisibility(View.GONE);
            emptyCorrectLayout.setVisibility(View.VISIBLE);
        } else {
            // With exactly one correction the tabs are hidden and that entry is rendered directly,
            // whatever its subject.
            if (feedbackData.getCorrectList().size() < 2) {
                subjectTabsLayout.setVisibility(View.GONE);
                selectedCorrection = gson.fromJson(feedbackData.getCorrectList().get(0), FeedbackData.CorrectList.class);
                showCorrectList(selectedCorrection);
            } else {
                subjectTabsLayout.setVisibility(View.VISIBLE);

                // Two corrections switch the tab strip to the two-paper background; three or more
                // keep the layout's default background.
                if (feedbackData.getCorrectList().size() == 2) {
                    subjectTabsLayout.setBackgroundResource(R.drawable.text_two_paper);
                }

                // Each element must be a JSON object with a string "subject" field. A repeated
                // subject replaces the earlier entry, and an unrecognized subject is dropped, so
                // it gets no tab.
                for (JsonElement je : feedbackData.getCorrectList()) {
                    String subject = je.getAsJsonObject().get("subject").getAsString();
                    if (subject.equals(getString(R.string.chinese))) {
                        subject1Correction = gson.fromJson(je, FeedbackData.CorrectList.class);
                    } else if (subject.equals(getString(R.string.english))) {
                        subject3Correction = gson.fromJson(je, FeedbackData.CorrectList.class);
                    } else if (subject.equals(getString(R.string.math))) {
                        subject2Correction = gson.fromJson(je, FeedbackData.CorrectList.class);
                    } else if (subject.equals(getString(R.string.physical))) {
                        subject4Correction = gson.fromJson(je, FeedbackData.CorrectList.class);
                    } else if (subject.equals(getString(R.string.homework_subject_5))) {
                        subject5Correction = gson.fromJson(je, FeedbackData.CorrectList.class);
                    }
                }
                // Tabs whose subject has no correction are hidden; the others keep the visibility
                // declared in the layout.
                if (subject1Correction == null) {
                    subjectTab1.setVisibility(View.GONE);
                }
                if (subject3Correction == null) {
                    subjectTab3.setVisibility(View.GONE);
                }
                if (subject2Correction == null) {
                    subjectTab2.setVisibility(View.GONE);
                }
                if (subject4Correction == null) {
                    subjectTab4.setVisibility(View.GONE);
                }
                if (subject5Correction == null) {
                    subjectTab5.setVisibility(View.GONE);
                }
                // When nothing is selected yet, the first available subject is chosen in the order
                // chinese, math, english, physical, homework_subject_5. For example, a report with
                // english and math selects math.
                if (selectedCorrection == null) {
                    if (subject1Correction != null) {
                        selectedCorrection = subject1Correction;
                    } else if (subject2Correction != null) {
                        selectedCorrection = subject2Correction;
                    } else if (subject3Correction != null) {
                        selectedCorrection = subject3Correction;
                    } else if (subject4Correction != null) {
                        selectedCorrection = subject4Correction;
                    } else if (subject5Correction != null) {
                        selectedCorrection = subject5Correction;
                    }
                }
                // The tab is found by reference comparison with the cached slots, and performClick
                // triggers that tab's click handling. This is what first renders the selected
                // correction in the multi-subject case.
                if (selectedCorrection == subject1Correction) {
                    subjectTab1.performClick();
                } else if (selectedCorrection == subject2Correction) {
                    subjectTab2.performClick();
                } else if (selectedCorrection == subject3Correction) {
                    subjectTab3.performClick();
                } else if (selectedCorrection == subject4Correction) {
                    subjectTab4.performClick();
                } else if (selectedCorrection == subject5Correction) {
                    subjectTab5.performClick();
                }

            }
        }
    }

    /**
     * Requests the report for this screen. The push id is read from the launching Intent's type
     * field and sent as JSON together with the stored token.
     */
    private void loadFeedback() {
        Map<String, Object> map = new HashMap<>();
        map.put("pushId", getIntent().getType());
        RetrofitClient.getInstance().getApiService().getHouseFeedback(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) throws Exception {
                Logger.log("HouseFeedBackActivity", "getdata:" + data.getData().toString());
                loadingLayout.setVisibility(View.GONE);
                FeedbackData feedbackData = gson.fromJson(data.getData(), FeedbackData.class);
                showFeedback(feedbackData);
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable e) throws Exception {
                loadingLayout.setVisibility(View.GONE);
                toolBar.setTitleText(getString(R.string.learning_report));
                subjectTaskLayout.setVisibility(View.GONE);
                super.accept(e);
            }
        });
    }

    /**
     * Looks up every view and wires the lists. It must run after setContentView and after context
     * is set, both done in onCreate. Homework, comment and learning-state lists scroll
     * horizontally; voice, wrong-item and knowledge lists scroll vertically.
     */
    private void bindViews() {
        subject1Status = (TextView) findViewById(R.id.subject_1_status);
        subject2Status = (TextView) findViewById(R.id.subject_2_status);
        subject3Status = (TextView) findViewById(R.id.subject_3_status);
        subject4Status = (TextView) findViewById(R.id.subject_4_status);
        loadingLayout = (RelativeLayout) findViewById(R.id.feedback_loading);
        loadingGif = (GifView) findViewById(R.id.feedback_loading_gif);
        subject5Status = (TextView) findViewById(R.id.subject_5_status);
        subject1Time = (TextView) findViewById(R.id.subject_1_time);
        subject2Time = (TextView) findViewById(R.id.subject_2_time);
        subject3Time = (TextView) findViewById(R.id.subject_3_time);
        subject4Time = (TextView) findViewById(R.id.subject_4_time);
        subject5Time = (TextView) findViewById(R.id.subject_5_time);

        subject1Button = (TextView) findViewById(R.id.subject_1_button);
        subject2Button = (TextView) findViewById(R.id.subject_2_button);
        subject3Button = (TextView) findViewById(R.id.subject_3_button);
        subject4Button = (TextView) findViewById(R.id.subject_4_button);
        subject5Button = (TextView) findViewById(R.id.subject_5_button);
        teacherAdvice = (TextView) findViewById(R.id.teacher_advice_text);
        teacherName = (TextView) findViewById(R.id.feedback_teacher_name);
        teacherAvatar = (RoundedImageView) findViewById(R.id.feedback_teacher_avatar);
        subjectTab1 = (TextView) findViewById(R.id.unit_tab_item);
        subjectTab2 = (TextView) findViewById(R.id.unit_tab_item2);
        subjectTab3 = (TextView) findViewById(R.id.unit_tab_item3);
        subjectTab4 = (TextView) findViewById(R.id.unit_tab_item4);
        subjectTab5 = (TextView) findViewById(R.id.unit_tab_item5);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        homeworkList = (RecyclerView) findViewById(R.id.homework_list);
        commentList = (RecyclerView) findViewById(R.id.comment_list);
        knowledgeList = (RecyclerView) findViewById(R.id.konwledge_list);
        unfinishedText = (TextView) findViewById(R.id.feedback_unfinished_text);

        learningStateList = (RecyclerView) findViewById(R.id.homework_learning_state_rv);

        correctLayout = (LinearLayout) findViewById(R.id.correct_layout);
        unfinishedLayout = (LinearLayout) findViewById(R.id.homework_learning_unfinished);
        subjectTabsLayout = (LinearLayout) findViewById(R.id.feedback_subjects_container);
        homeworkLayout = (LinearLayout) findViewById(R.id.homework_correct_homework);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        teacherLayout = (LinearLayout) findViewById(R.id.teacher_layout);

        emptyCorrectLayout = (LinearLayout) findViewById(R.id.call_teacher_layout);
        learningStateLayout = (LinearLayout) findViewById(R.id.learning_state_layout);

        LinearLayout learning_state_header = (LinearLayout) findViewById(R.id.learning_state_header);
        TextView state_header_title = (TextView) findViewById(R.id.learning_state_title);
        wrongItemList = (RecyclerView) findViewById(R.id.wrong_item_list);
        knowledgeContainer = (LinearLayout) findViewById(R.id.knowledge_container);
        statusLayout = (LinearLayout) findViewById(R.id.homework_learning_stats);
        statusText = (TextView) findViewById(R.id.homework_state_text);
        statusImage = (ImageView) findViewById(R.id.homework_state_image);
        knowledgeLayout = (LinearLayout) findViewById(R.id.knowledge_layout);

        toolBar = (CommenToolBar) findViewById(R.id.title_bar);
        subjectTaskLayout = (LinearLayout) findViewById(R.id.feedback_header);
        loadingGif.setImageResource(R.drawable.parent_feedback_loading);
        voiceRecycler = (RecyclerView) findViewById(R.id.teacher_voice_container);
        // The voice list is created here and shared with its adapter, so later updates only need
        // notifyDataSetChanged.
        voiceList = new ArrayList<>();
        voiceAdapter = new VoiceAdapter(context, voiceList);
        voiceAdapter.setShowIndicator(false);
        voiceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        voiceRecycler.setAdapter(voiceAdapter);
        wrongItemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        homeworkList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        commentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        knowledgeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        learningStateList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // This adapter is given the field-initialized learningStates list that showFeedback
        // refills.
        learningStateAdapter = new LearningStateAdapter2(context, learningStates);
        learningStateList.setAdapter(learningStateAdapter);
    }

    /**
     * Hides every section showCorrectList can show, so each render starts from a blank state. The
     * subject tab strip is deliberately left alone so tabs stay usable while switching.
     */
    private void hideAllSections() {
        correctLayout.setVisibility(View.GONE);
        emptyCorrectLayout.setVisibility(View.GONE);
        homeworkLayout.setVisibility(View.GONE);
        knowledgeLayout.setVisibility(View.GONE);
        knowledgeContainer.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.GONE);
        wrongItemList.setVisibility(View.GONE);
        unfinishedLayout.setVisibility(View.GONE);
    }

    /**
     * Clears all five tabs to the gray style and then highlights one. Any subject that is not
     * english, math, physical or homework_subject_5 highlights tab 1. It then renders
     * selectedCorrection, so callers must set that field first, as doClick does.
     */
    private void selectSubject(String subject) {
        selectedSubject = subject;

        subjectTab1.setBackground(null);
        subjectTab2.setBackground(null);
        subjectTab3.setBackground(null);
        subjectTab4.setBackground(null);
        subjectTab5.setBackground(null);
        subjectTab1.setTextColor(getResources().getColor(R.color.gray3));
        subjectTab2.setTextColor(getResources().getColor(R.color.gray3));
        subjectTab3.setTextColor(getResources().getColor(R.color.gray3));
        subjectTab4.setTextColor(getResources().getColor(R.color.gray3));
        subjectTab5.setTextColor(getResources().getColor(R.color.gray3));

        if (selectedSubject.equals(getString(R.string.english))) {
            subjectTab3.setBackgroundResource(R.drawable.text_two_paper2);
            subjectTab3.setTextColor(getResources().getColor(R.color.blue));
        } else if (selectedSubject.equals(getString(R.string.math))) {
            subjectTab2.setBackgroundResource(R.drawable.text_two_paper2);
            subjectTab2.setTextColor(getResources().getColor(R.color.blue));
        } else if (selectedSubject.equals(getString(R.string.physical))) {
            subjectTab4.setBackgroundResource(R.drawable.text_two_paper2);
            subjectTab4.setTextColor(getResources().getColor(R.color.blue));
        } else if (selectedSubject.equals(getString(R.string.homework_subject_5))) {
            subjectTab5.setBackgroundResource(R.drawable.text_two_paper2);
            subjectTab5.setTextColor(getResources().getColor(R.color.blue));
        } else {
            subjectTab1.setBackgroundResource(R.drawable.text_two_paper2);
            subjectTab1.setTextColor(getResources().getColor(R.color.blue));
        }
        showCorrectList(selectedCorrection);
    }

    /**
     * Fills one subject row of the daily task header. A missing homework time shows the
     * no-homework placeholder. The status code then selects the status text, the button label and
     * the button style.
     */
    private void bindSubjectTask(HouseFeedBackTaskData.SubjectTaskList task, TextView status, TextView button, TextView time) {
        if (TextUtils.isEmpty(task.getHomeworkTime())) {
            time.setText(R.string.no_homework_publish);
        } else {
            time.setText("" + task.getHomeworkTime());
        }
        switch (task.getStatus()) {
            // Status 1, like any unlisted status, shows not-submitted with the red remind-parent
            // button.
            case 1:
                status.setText(getString(R.string.no_submit));
                button.setText(getString(R.string.tip_parent));
                button.setTextColor(getResources().getColor(R.color.red));
                button.setBackgroundResource(R.drawable.btn_selector);
                break;
            // Status 2 shows the cost time when it is positive, for example 25 becomes "25"
            // followed by the minute string, otherwise the no-correct text; the gray button offers
            // the answer view.
            case 2:
            {
                if (task.getCostTime() > 0) {
                    status.setText(task.getCostTime() + getString(R.string.minute));
                } else {
                    status.setText(getString(R.string.no_correct));
                }
                button.setText(getString(R.string.look_answer));
                button.setTextColor(getResources().getColor(R.color.gray3));
                button.setBackgroundResource(R.drawable.btn_selector_gray);
                break;
            }
            // Status 3 uses the same time rule as status 2 but labels the gray button with the
            // daily record string.
            case 3:
            {
                if (task.getCostTime() > 0) {
                    status.setText(task.getCostTime() + getString(R.string.minute));
                } else {
                    status.setText(getString(R.string.no_correct));
                }
                button.setText(getString(R.string.daily_record));
                button.setTextColor(getResources().getColor(R.color.gray3));
                button.setBackgroundResource(R.drawable.btn_selector_gray);
                break;
            }
            case 7:
                status.setText(getString(R.string.no_correct));
                button.setText(getString(R.string.no_correcting));
                button.setTextColor(getResources().getColor(R.color.gray3));
                button.setBackgroundResource(R.drawable.btn_selector_gray);
                break;
            default:
                status.setText(getString(R.string.no_submit));
                button.setText(getString(R.string.tip_parent));
                button.setTextColor(getResources().getColor(R.color.red));
                button.setBackgroundResource(R.drawable.btn_selector);
                break;
        }
    }

    /**
     * context must be assigned before bindViews, and bindViews must run before loadFeedback so the
     * response callbacks find every view already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_feed_back);
        this.context = this;

        bindViews();
        loadFeedback();
    }

    /**
     * Handles clicks on the five subject tabs by view id and ignores any other id. It sets
     * selectedCorrection before selectSubject because selectSubject renders that field. A tab
     * whose slot is null renders the empty-correction layout.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.unit_tab_item:
                selectedCorrection = subject1Correction;
                selectSubject(getString(R.string.chinese));
                break;
            case R.id.unit_tab_item2:
                selectedCorrection = subject2Correction;
                selectSubject(getString(R.string.math));
                break;
            case R.id.unit_tab_item3:
                selectedCorrection = subject3Correction;
                selectSubject(getString(R.string.english));
                break;
            case R.id.unit_tab_item4:
                selectedCorrection = subject4Correction;
                selectSubject(getString(R.string.physical));
                break;
            case R.id.unit_tab_item5:
                selectedCorrection = subject5Correction;
                selectSubject(getString(R.string.homework_subject_5));
                break;
        }
    }

    /**
     * The voice adapter is reset whenever the screen leaves the foreground or is destroyed.
     * Because onPause always precedes onStop, a normal exit resets it more than once.
     */
    @Override
    protected void onStop() {
        super.onStop();
        voiceAdapter.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        voiceAdapter.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        voiceAdapter.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
