/*
 * Loads knowledge-point modules for one grade, semester and subject from the server and shows them
 * as nested lists: modules on the outside, each module's points inside. The user ticks points, and
 * the ticked ones are sent to build a review PDF, after which HousewrongHistoryActivity opens. Two
 * tabs set knowledgeType to 0 or 1 and reload through the same request. onCreate reads the extras
 * first, because the title, version text and requests use them, and binds listeners before calling
 * performClick, which triggers the first load. selectedPoints holds references to beans that also
 * sit inside pointList's child lists, and clearSelection resets both their flags and the list on
 * every load response.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SelectPointModeData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseSelectSemesterPointActivity extends BaseActivity {
    private Context context;
    private CommenToolBar toolBar;
    private RelativeLayout loadingLayout;
    private GifView loadingView;
    private RecyclerView recyclerView;
    private TextView submitButton;
    private LinearLayout masteryTab;
    private LinearLayout recommendTab;
    private TextView masteryTabText;
    private TextView recommendTabText;
    private TextView masteryIndicator;
    private TextView recommendIndicator;
    private RelativeLayout emptyLayout, resultLayout, subjectTipLayout;
    private TextView versionText;
    private String semester;
    private String subject;
    private String versionName;
    /**
     * Tag passed to Logger for both network calls.
     */
    private String logTag = "HouseSelectSemesterPointActivity";
    /**
     * The same list object is handed to ModuleAdapter, so clearing and refilling it followed by
     * notifyDataSetChanged is how the outer list updates.
     */
    private List<SelectPointModeData> pointList;
    private ModuleAdapter pointAdapter;
    /**
     * Holds the ticked beans in the order they were ticked and is sent unchanged as
     * knowledgePointMasteryList.
     */
    private List<SelectPointModeData.KnowledgePointMasteryListBean> selectedPoints = new ArrayList<>();
    /**
     * Set by the tab listeners just before each load and sent as the request's knowledgeType.
     */
    private int knowledgeType = 0;//知识点掌握情况tab
    /**
     * Filled from the semester_version extra; stays -1 when the extra is missing.
     */
    private int knowledgeVersion = -1;//知识点version

    /**
     * Renders one module's knowledge points. A new instance is made on every module bind, so the
     * tick state lives on each bean's select flag rather than in the adapter.
     */
    class KnowledgePointAdapter extends ItemListAdapter<SelectPointModeData.KnowledgePointMasteryListBean> {

        public KnowledgePointAdapter(List<SelectPointModeData.KnowledgePointMasteryListBean> datas) {
            super(context, R.layout.question_point_item, datas);
        }

        @Override
        public void convertItem(final CommonViewHolder holder, final SelectPointModeData.KnowledgePointMasteryListBean bean, final int position) {
            holder.setText(R.id.status, bean.getStatusText());
            holder.setText(R.id.knowledge_name, bean.getKnowledgeName());
            // The checkbox image follows bean.isSelect, which is why a notifyDataSetChanged after
            // toggling is enough to redraw it.
            if (bean.isSelect()) {
                holder.setImageRes(R.id.checkbox, R.drawable.choose);
            } else {
                holder.setImageRes(R.id.checkbox, R.drawable.default_choose);
            }
            // Status values 0 to 3 each get their own text color and background; any other value
            // falls to default, which draws the same way as 3.
            switch (bean.getStatus()) {
                case 0:
                    holder.setTextColorRes(R.id.status, context, R.color.COLOR_BLACK_999999);
                    holder.setBackgroundRes(R.id.status, R.drawable.rect_red_normal_bg);
                    break;
                case 1:
                    holder.setTextColorRes(R.id.status, context, R.color.COLOR_BLUE_7DAAFF);
                    holder.setBackgroundRes(R.id.status, R.drawable.rect_blue_normal_bg);
                    break;
                case 2:
                    holder.setTextColorRes(R.id.status, context, R.color.COLOR_YELLOW_FFC14E);
                    holder.setBackgroundRes(R.id.status, R.drawable.rect_yellow_normal_bg);
                    break;
                case 3:
                    holder.setTextColorRes(R.id.status, context, R.color.COLOR_GREEN_9DE06E);
                    holder.setBackgroundRes(R.id.status, R.drawable.rect_green_normal_bg);
                    break;
                default:
                    holder.setTextColorRes(R.id.status, context, R.color.COLOR_GREEN_9DE06E);
                    holder.setBackgroundRes(R.id.status, R.drawable.rect_green_normal_bg);
                    break;
            }


        }

        @Override
        public void convertExtra(final CommonViewHolder holder, final SelectPointModeData.KnowledgePointMasteryListBean bean, final int position) {
            // The click area is the whole checkbox layout; each click flips the bean's flag and
            // adds it to or removes it from selectedPoints, keeping the two in step.
            holder.setOnClick(R.id.checkbox_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isSelect()) {
                        selectedPoints.remove(bean);
                        bean.setSelect(false);
                    } else {
                        selectedPoints.add(bean);
                        bean.setSelect(true);
                    }
                    // The submit button is shown as soon as at least one point is ticked.
                    if (selectedPoints.size() > 0) {
                        submitButton.setVisibility(View.VISIBLE);
                    }
                    // Only this module's inner adapter is refreshed, redrawing its rows and
                    // leaving other modules untouched.
                    KnowledgePointAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Outer list with one row per module. It keeps the list it is given and does not copy it.
     */
    class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {
        private List<SelectPointModeData> modules;

        public ModuleAdapter(List<SelectPointModeData> datas) {
            this.modules = datas;
        }

        @Override
        public void onBindViewHolder(@NonNull ModuleAdapter.ModuleViewHolder holder, int position) {
            SelectPointModeData bean = modules.get(position);
            // A null or empty module name hides the header, so points can appear without a title.
            if (TextUtils.isEmpty(bean.getModule())) {
                holder.moduleNameView.setVisibility(View.GONE);
            } else {
                holder.moduleNameView.setText(bean.getModule());
                holder.moduleNameView.setVisibility(View.VISIBLE);
            }
            // getmChildList() must be non-null because size() is called on it; an empty list hides
            // the inner list instead of building an adapter.
            if (bean.getmChildList().size() > 0) {
                holder.knowledgeList.setVisibility(View.VISIBLE);
                KnowledgePointAdapter knowledgePointAdapter = new KnowledgePointAdapter(bean.getmChildList());
                holder.knowledgeList.setAdapter(knowledgePointAdapter);
            } else {
                holder.knowledgeList.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public ModuleAdapter.ModuleViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ModuleViewHolder(LayoutInflater.from(context).inflate(R.layout.module_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // A null module list counts as zero rows.
            return modules == null ? 0 : modules.size();
        }

        class ModuleViewHolder extends RecyclerView.ViewHolder {
            TextView moduleNameView;
            RecyclerView knowledgeList;

            public ModuleViewHolder(@NonNull View itemView) {
                super(itemView);
                moduleNameView = itemView.findViewById(R.id.moduleName);
                knowledgeList = itemView.findViewById(R.id.knowledgeList);
                // The inner layout manager is set once per holder here, not on every bind; each
                // bind only swaps the adapter.
                knowledgeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_semester_point_activity);

        context = this;
        // Extras must be read before initViews, which puts semester, subject and versionName into
        // the title, the version text and the tip visibility.
        readIntentExtras();
        initViews();
        bindClickListeners();

        // No tab is selected yet, so the mastery listener's guard passes and this click runs the
        // first load with knowledgeType 0; if listeners were not bound first, nothing would load.
        masteryTab.performClick();
    }

    private void readIntentExtras() {
        // The semester string is used four ways: the title, the first three characters as grade,
        // the sem_1 check for the semester number, and gradeSemester in the PDF request.
        semester = this.getIntent().getStringExtra("semester_semester");
        subject = this.getIntent().getStringExtra("semester_subject");
        versionName = this.getIntent().getStringExtra("semester_version_name");
        knowledgeVersion = this.getIntent().getIntExtra("semester_version", -1);
    }

    private void initViews() {
        toolBar = findViewById(R.id.semester_point_toolbar);
        toolBar.setRightTextColor(getResources().getColor(R.color.COLOR_YELLOW_FFC14E));
        loadingLayout = findViewById(R.id.loading_layout);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setImageResource(R.drawable.gif_loading);
        toolBar.setTitleText(semester + subject);
        recyclerView = findViewById(R.id.semester_point_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        submitButton = findViewById(R.id.submit);
        masteryTab = findViewById(R.id.mastery_tab);
        recommendTab = findViewById(R.id.recommend_tab);
        masteryTabText = findViewById(R.id.mastery);
        recommendTabText = findViewById(R.id.recommend);
        masteryIndicator = findViewById(R.id.mastery_indicator);
        recommendIndicator = findViewById(R.id.recommend_indicator);
        subjectTipLayout = findViewById(R.id.subject_tip_layout);
        emptyLayout = findViewById(R.id.empty_layout);
        resultLayout = findViewById(R.id.result_layout);
        versionText = findViewById(R.id.version);
        pointList = new ArrayList<>();
        pointAdapter = new ModuleAdapter(pointList);
        recyclerView.setAdapter(pointAdapter);
        versionText.setText(versionName);
        // The subject tip is hidden only when the subject extra equals the student_math string;
        // every other subject, including a null one, shows it.
        if (getString(R.string.student_math).equals(subject)) {
            subjectTipLayout.setVisibility(View.GONE);
        } else {
            subjectTipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, a toast is assembled from three strings instead of sending
                // a request.
                if (selectedPoints == null || selectedPoints.size() < 1) {
                    Toast.makeText(context, getString(R.string.please_select) + getString(R.string.knowledge_point) + getString(R.string.subject), Toast.LENGTH_LONG).show();
                } else {
                    generatePdf();
                }
            }
        });

        masteryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active tab does nothing, which avoids a reload that would also wipe
                // the current ticks.
                if (masteryTab.isSelected())
                    return;
                knowledgeType = 0;
                masteryTab.setSelected(true);
                recommendTab.setSelected(false);
                masteryTabText.setTextColor(getResources().getColor(R.color.COLOR_BLUE_7DAAFF));
                recommendTabText.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                masteryIndicator.setVisibility(View.VISIBLE);
                recommendIndicator.setVisibility(View.INVISIBLE);
                // Both tabs call the same loader; only knowledgeType, set above, makes the
                // requests differ.
                loadRecommendQuestions();
            }
        });
        recommendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendTab.isSelected())
                    return;
                knowledgeType = 1;
                recommendTab.setSelected(true);
                masteryTab.setSelected(false);
                recommendTabText.setTextColor(getResources().getColor(R.color.COLOR_BLUE_7DAAFF));
                masteryTabText.setTextColor(getResources().getColor(R.color.COLOR_BLACK_999999));
                recommendIndicator.setVisibility(View.VISIBLE);
                masteryIndicator.setVisibility(View.INVISIBLE);
                loadRecommendQuestions();
            }
        });
    }

    private void loadRecommendQuestions() {
        Map<String, Object> params = new HashMap<>();
        // vipId comes from the intent's MIME type field, which the screen that starts this one
        // sets with setType.
        params.put("vipId", getIntent().getType());
        params.put("subject", subject);
        // Grade is the first three characters of semester, so semester must have at least three
        // characters or substring throws StringIndexOutOfBoundsException.
        params.put("grade", semester.substring(0, 3));
        // Semester number is 1 when the semester string contains the house_pic_type_sem_1 text,
        // otherwise 2.
        params.put("semester", semester.contains(getString(R.string.house_pic_type_sem_1)) ? 1 : 2);
        params.put("knowledgeVersion", knowledgeVersion);//知识点版本
        params.put("knowledgeType", knowledgeType);//0-知识点掌握情况， 1-推荐学习知识点

        RetrofitClient.getInstance().getApiService().semesterReviewRecommendQuestionList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) {
                Logger.debug(logTag, "semesterReviewRecommendQuestionList data=" + data.toString());
                // Ticks are cleared first on every response, so points picked under the other tab
                // or an earlier load can never be submitted.
                clearSelection();
                if ("success".equals(data.getResult())) {
                    JsonElement moduleElement = data.getData().get("moduleList");
                    // A missing or non-array moduleList is treated as null and handled the same as
                    // an empty array.
                    JsonArray moduleArray = moduleElement != null && moduleElement.isJsonArray() ? moduleElement.getAsJsonArray() : null;
                    // The list is scrolled back to the top before its contents are replaced.
                    recyclerView.scrollToPosition(0);
                    pointList.clear();
                    if (moduleArray != null && moduleArray.size() > 0) {
                        for (JsonElement element : moduleArray) {
                            // Each array element becomes one module whose child list feeds a
                            // KnowledgePointAdapter.
                            pointList.add(gson.fromJson(element, SelectPointModeData.class));
                        }
                        submitButton.setVisibility(View.VISIBLE);
                    } else {
                        // With zero modules there is nothing to tick, so submit is hidden.
                        submitButton.setVisibility(View.GONE);
                    }
                    pointAdapter.notifyDataSetChanged();

                } else {
                    // On a non-success result pointList is not cleared, so modules from an earlier
                    // load stay and the check below keeps showing them.
                    submitButton.setVisibility(View.GONE);
                    ToastUtils.showToast(context, data.getMessage());
                }
                loadingLayout.setVisibility(View.GONE);
                // The result/empty choice depends only on pointList, which covers the success,
                // failure and error paths alike: for example zero modules shows the empty layout.
                if (pointList != null && pointList.size() > 0) {
                    resultLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    resultLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // The error path matches the non-success path: ticks are cleared, submit is
                // hidden, and any previously loaded modules stay visible.
                clearSelection();
                loadingLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                Logger.debug(logTag, "semesterReviewRecommendQuestionList throwable=" + throwable.getMessage());
                ToastUtils.showToast(context, getString(R.string.network_error));
                if (pointList != null && pointList.size() > 0) {
                    resultLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    resultLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends the ticked beans with the full semester string as gradeSemester, not the split grade
     * and semester number used for loading.
     */
    private void generatePdf() {
        Map<String, Object> params = new HashMap<>();
        params.put("vipId", getIntent().getType());
        params.put("subject", subject);
        params.put("gradeSemester", semester);
        params.put("knowledgePointMasteryList", selectedPoints);

        RetrofitClient.getInstance().getApiService().generateSemesterReviewPdf(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) {
                Logger.debug(logTag, "generateSemesterReviewPdf data=" + data.toString());
                if ("success".equals(data.getResult())) {
                    // On success this screen finishes and the history screen opens with the same
                    // intent type; on any other result it stays open so the user can submit again.
                    finish();
                    Intent intent = new Intent(context, HousewrongHistoryActivity.class);
                    intent.setType(HouseSelectSemesterPointActivity.this.getIntent().getType());//会员身份
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(context, data.getMessage());
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                Logger.debug(logTag, "generateSemesterReviewPdf throwable=" + throwable.getMessage());
                ToastUtils.showToast(context, getString(R.string.network_error));
            }
        });
    }

    private void clearSelection() {
        // Flags are reset before the list is cleared, because these beans are still inside
        // pointList and would otherwise redraw as ticked.
        for (SelectPointModeData.KnowledgePointMasteryListBean bean : selectedPoints) {
            bean.setSelect(false);
        }
        selectedPoints.clear();
        // Refreshing the outer adapter rebinds every module, which builds new inner adapters that
        // read the reset flags.
        pointAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
