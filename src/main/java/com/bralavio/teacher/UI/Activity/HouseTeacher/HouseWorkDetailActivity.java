/*
 * Fetches one student's tutoring homework feedback for a subject and date from the server and
 * fills the screen's sections with it. onCreate binds the views and calls loadDetail. On a
 * "success" response with data, loadDetail shows the content layout and passes the parsed
 * CorrectList to showCorrectList. showCorrectList always fills the homework photos, but when the
 * correction status is 0 it stops after showing the pending state. Otherwise it goes on to fill
 * teacher comments, wrong items, related knowledge and the numbered unfinished list. It also
 * stores homeworkId, which the "check question" tap passes to CheckQuestionWebActivity.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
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
import com.google.gson.JsonObject;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CommentData;
import com.bralavio.teacher.Mode.Data.FeedbackData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.HomeworkCommentAdapter;
import com.bralavio.teacher.adapter.KnowledgeAdapter;
import com.bralavio.teacher.adapter.WrongItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师学生批改反馈Activity(家教)
 */
public class HouseWorkDetailActivity extends BaseActivity {
    private HomeworkCommentAdapter homeworkAdapter; // 学生上传作业Adapter
    private HomeworkCommentAdapter commentAdapter;  // 老师评语Adapter
    private RecyclerView homeworkList;  // 学生上传作业
    private TextView homeworkTimeText;  // 作业时间
    private RecyclerView commentList;   // 老师评语列表
    private LinearLayout pendingLayout; // 待批改状态布局
    private ImageView statusImage;  // 状态图标
    private TextView statusText;     // 状态文字
    private CommenToolBar toolBar;   //顶部toolBar
    private LinearLayout unfinishedLayout;  // 未完成布局
    private TextView unfinishedText;    // 未完成 item
    private Context context;
    private LinearLayout commentLayout;
    private RecyclerView wrongItemList;  // 错题
    private RecyclerView knowledgeList;  // related knowledge, shown in the wrong item section
    private RelativeLayout wrongItemContainer;
    private LinearLayout contentLayout; // 内容布局
    private LinearLayout emptyLayout;   // 空布局
    private LinearLayout homeworkLayout;    // 当天作业布局
    private LinearLayout wrongItemLayout;    // 错题布局
    private LinearLayout checkQuestionLayout;   //查看题目
    /**
     * Tag passed to Logger for every log line in this activity.
     */
    private String TAG = "HouseWorkDetailActivity";
    /**
     * Starts empty and is set only by showCorrectList, so a tap on the check-question layout
     * before the response arrives sends an empty homeworkId.
     */
    private String homeworkId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_work_detail);
        context = this;
        initViews();
        loadDetail();
    }

    private void showCorrectList(FeedbackData.CorrectList correctList) {
        if (correctList == null) {
            Logger.debug(TAG, "correctList is null ");
            return;
        }
        Logger.debug(TAG, "correctList:" + correctList.toString());
        homeworkId = correctList.getHomeworkId();
        correctList.getCorrectTeacherId();
        // A null or empty homework time clears the text rather than showing "null".
        if(TextUtils.isEmpty(correctList.getHomeworkTime())){
            homeworkTimeText.setText("");
        }else {
            homeworkTimeText.setText(""+correctList.getHomeworkTime());
        }
        List<CommentData> homeworkUrls = new ArrayList<>();
        if (correctList.getHomeworkList() != null) {
            Logger.info(TAG, "getHomeworkList:" + correctList.getHomeworkList().toString());
            // Each homework element is parsed into CommentData, and its picture URL is copied into
            // its comment URL field before the list goes to the same adapter class used for
            // teacher comments.
            for (JsonElement jsonElement : correctList.getHomeworkList()) {
                CommentData commentData = gson.fromJson(jsonElement, CommentData.class);
                commentData.setHomeworkCommentUrl(commentData.getHomeworkPictureUrl());
                homeworkUrls.add(commentData);
            }
        }
        // With no homework pictures, both the section and the list are hidden; otherwise a new
        // adapter is created on each call.
        if (homeworkUrls.size() < 1) {
            homeworkLayout.setVisibility(View.GONE);
            homeworkList.setVisibility(View.GONE);
        } else {
            homeworkLayout.setVisibility(View.VISIBLE);
            homeworkList.setVisibility(View.VISIBLE);
            homeworkAdapter = new HomeworkCommentAdapter(context, homeworkUrls);
            homeworkList.setAdapter(homeworkAdapter);
        }
        // A correction status of 0 shows the pending layout, icon and text and returns early, so
        // the comment, wrong-item, knowledge and unfinished sections keep whatever visibility the
        // layout gives them.
        if (correctList.getCorrectionStatus() == 0) {
            pendingLayout.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.icon_no_correct);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.words_correct_in));
            return;
        }
        List<CommentData> commentUrls = new ArrayList<>();
        if (correctList.getHomeworkCommentList() != null) {
            Logger.info(TAG, "getHomeworkCommentList:" + correctList.getHomeworkCommentList().toString());
            for (JsonElement jsonElement : correctList.getHomeworkCommentList()) {
                CommentData commentData = gson.fromJson(jsonElement, CommentData.class);
                commentUrls.add(commentData);
            }
        }
        // An empty or missing comment list hides the teacher comment section.
        if (commentUrls.size() < 1) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
            commentAdapter = new HomeworkCommentAdapter(context, commentUrls);
            commentList.setAdapter(commentAdapter);
        }

        List<FeedbackData.WrongItemList> wrongItemLists = new ArrayList<>();
        if (correctList.getWrongItemList() != null) {
            for (JsonElement jsonElement : correctList.getWrongItemList()) {
                Logger.info(TAG, "getWrongItemList:" + jsonElement.toString());
                FeedbackData.WrongItemList wrongItem = gson.fromJson(jsonElement, FeedbackData.WrongItemList.class);
                wrongItemLists.add(wrongItem);
            }
        }
        // With wrong items, the container is shown and gets the list view as well as the data;
        // without them, the container is hidden. The visibility of wrongItemLayout set here is
        // settled further down.
        if (wrongItemLists.size() > 0) {
            wrongItemContainer.setVisibility(View.VISIBLE);
            WrongItemAdapter wrongItemAdapter = new WrongItemAdapter(context, wrongItemLists, wrongItemList);
            wrongItemList.setAdapter(wrongItemAdapter);
        } else {
            wrongItemLayout.setVisibility(View.VISIBLE);
            wrongItemContainer.setVisibility(View.GONE);
        }
        List<FeedbackData.RelateKnowledge> relateKnowledges = new ArrayList<>();
        if (correctList.getRelateKnowledgeList() != null) {
            for (JsonElement jsonElement : correctList.getRelateKnowledgeList()) {
                Logger.info(TAG, "getRelateKnowledgeList:" + jsonElement);
                FeedbackData.RelateKnowledge relateKnowledge = gson.fromJson(jsonElement, FeedbackData.RelateKnowledge.class);
                relateKnowledges.add(relateKnowledge);
            }
        }
        // Only when there is related knowledge does it hide the pending layout and fill the
        // knowledge list; with none, this block changes no view.
        if (relateKnowledges.size() < 1) {
            if (commentUrls.size() < 1) {
                wrongItemLists.size();
            }
        } else {
            pendingLayout.setVisibility(View.GONE);
            knowledgeList.setAdapter(new KnowledgeAdapter(context, relateKnowledges));
        }

        // The whole wrong-item section is hidden only when both the wrong items and the knowledge
        // list are empty, which overrides the visibility set above.
        if (wrongItemLists.size() < 1&&relateKnowledges.size()<1) {
            wrongItemLayout.setVisibility(View.GONE);
        }else {
            wrongItemLayout.setVisibility(View.VISIBLE);
        }
        // A null or empty unfinished list hides that section.
        if (correctList.getUnfinishedList() == null || correctList.getUnfinishedList().size() < 1) {
            Logger.debug(TAG, "UnfinishedListis empty");
            unfinishedLayout.setVisibility(View.GONE);
        } else {
            unfinishedLayout.setVisibility(View.VISIBLE);
            StringBuilder stringBuilder = new StringBuilder();
            // Pre-incremented in the loop, so numbering starts at 1.
            int i = 0;
            // Each entry becomes number, dot, text and newline; for example, entries "A" and "B"
            // build "01.A\n02.B\n", and a tenth entry gets "10.".
            for (JsonElement jsonElement : correctList.getUnfinishedList()) {
                // 个位数序号补零
                if (++i < 10) {
                    stringBuilder.append("0" + i + ".");
                } else {
                    stringBuilder.append(i + ".");
                }

                stringBuilder.append(jsonElement.getAsString());
                stringBuilder.append("\n");
            }
            // The substring drops the last newline, so the example above shows "01.A\n02.B".
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                unfinishedText.setText(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
            } else {
                unfinishedText.setText(R.string.words_local_mode_18);
            }
        }
    }

    /**
     * The body holds vipId from the "studentid" extra and subject from the intent type. The date
     * comes from the "current_data" extra, or today's date from DateUtils.formatDate when
     * that extra is empty.
     */
    private void loadDetail() {
        Map<String, Object> map = new HashMap<>();
        map.put("vipId", getIntent().getStringExtra("studentid"));
        map.put("subject", getIntent().getType());
        String currentDate = getIntent().getStringExtra("current_data");
        map.put("date",TextUtils.isEmpty(currentDate)?DateUtils.formatDate(System.currentTimeMillis()):currentDate);
        // The request carries the token from PrefsHelper and the map as a JSON body, and passes
        // through RetrofitClient's scheduler transformer before the two consumers below update the
        // views.
        RetrofitClient
                .getInstance()
                .getApiService()
                .getHouseWorkDetail(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // A null response is ignored without any message.
                        if (response == null) return;
                        // Only the "success" status is read as data; any other status shows the
                        // server's message as a toast.
                        if ("success".equals(response.getStatus())) {
                            JsonObject obj = response.getData();
                            // A success with null data shows the empty layout instead of the
                            // content.
                            if (obj != null) {
                                contentLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                showCorrectList(gson.fromJson(obj, FeedbackData.CorrectList.class));
                            } else {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ErrorConsumer's own handling runs first, then a generic error toast
                        // appears.
                        super.accept(throwable);
                        ToastUtils.showToast(context, getString(R.string.words_toast_error));
                    }
                });
    }

    private void initViews() {
        getIntent().getBooleanExtra("current_is_main",true);
        homeworkList = findViewById(R.id.homework_list);
        commentList = findViewById(R.id.comment_list);
        unfinishedText = findViewById(R.id.unfinished_questions_text);
        toolBar = findViewById(R.id.commen_tool_bar);
        unfinishedLayout = findViewById(R.id.unfinished_layout);
        commentLayout = findViewById(R.id.comment_layout);
        pendingLayout = findViewById(R.id.pending_layout);
        statusImage = findViewById(R.id.status_image);
        statusText = findViewById(R.id.status_text);
        wrongItemList = findViewById(R.id.wrong_list);
        knowledgeList = findViewById(R.id.konwledge_list);
        contentLayout = findViewById(R.id.content_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        homeworkLayout = findViewById(R.id.homework_layout);
        wrongItemContainer = findViewById(R.id.wrong_item_container);
        homeworkTimeText = findViewById(R.id.homework_time_text);
        wrongItemLayout = findViewById(R.id.wrong_item_layout);
        checkQuestionLayout = findViewById(R.id.check_questoin_layout);
        // Homework and comment pictures scroll horizontally, while wrong items and knowledge are
        // vertical lists.
        homeworkList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        commentList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        wrongItemList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        knowledgeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is turned off for the wrong-item list only; the knowledge list keeps
        // the default.
        wrongItemList.setNestedScrollingEnabled(false);
        checkQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes homeworkId as it stands at the time of the tap.
                Intent intent = new Intent(context, CheckQuestionWebActivity.class);
                intent.putExtra("homeworkId",homeworkId);
                startActivity(intent);
            }
        });
        // The title is the intent type, the same value sent as "subject" in loadDetail, followed
        // by the "correct" string.
        toolBar.setTitleText(getIntent().getType() + getString(R.string.words_correct));
    }
}
