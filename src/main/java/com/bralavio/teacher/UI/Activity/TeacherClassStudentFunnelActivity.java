/*
 * Lets a teacher review one student's wrong questions, grouped by knowledge point, and choose
 * which to submit, each with a mastery category, a difficulty and error reasons. onCreate reads
 * the student and point details that SSApplication holds and builds an empty two-level list: one
 * outer row per point, each with an inner list of questions. It then calls loadQuestions, which
 * posts the student's vipId, the collected detail ids and the beginDate/endDate intent extras. The
 * response fills pointQuestions, the one list shared by both adapters, the tag listeners and
 * submitSelection; choices saved earlier on the application's student object are merged in before
 * the lists refresh. doClick handles select-all and submit, and submitSelection writes the chosen
 * questions back to the application's student object and finishes with result code 1011.
 */
package com.bralavio.teacher.UI.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ClassPointDetails;
import com.bralavio.teacher.Mode.Data.ClassStudentPointQuestion;
import com.bralavio.teacher.Mode.Data.ClassWrongStudent;
import com.bralavio.teacher.Mode.Data.PCuotiRecommdData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.UI.View.TagLayout;
import com.bralavio.teacher.UI.View.TagView;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.HtmlImageLoader;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PointAdapter and QuestionAdapter are inner classes, so they read context, gson, logTag,
 * pointQuestions, imageViewer and the select-all views of this activity directly instead of
 * receiving them.
 */
public class TeacherClassStudentFunnelActivity extends BaseActivity {


    /**
     * Its title is set to the student's child name in onCreate.
     */
    private CommenToolBar toolBar;
    private Context context;
    /**
     * Read once in onCreate from SSApplication; supplies vipId, the title and any earlier saved
     * choices that loadQuestions restores.
     */
    private ClassWrongStudent wrongStudent;
    /**
     * Source of the detail ids sent with the request; a null or empty value gives an empty id list
     * in collectDetailIds.
     */
    private List<ClassPointDetails> pointDetails;


    /**
     * Tag used by every log call in this activity and its adapters.
     */
    private String logTag = TeacherClassStudentFunnelActivity.class.getSimpleName();
    /**
     * Hidden when the request finishes, on success and on error alike; nothing in this class makes
     * it visible again.
     */
    private RelativeLayout loadingLayout;
    private ImageView selectAllIcon;
    /**
     * Its selected state is the select-all flag that doClick reads and updateSelectAllState
     * writes.
     */
    private TextView selectAllText;

    /**
     * Shown instead of recyclerView when the loaded list is empty or the request fails.
     */
    private LinearLayout emptyLayout;

    /**
     * One entry per knowledge point, each carrying its own question list. PointAdapter holds this
     * same instance, so it is cleared and refilled in place, never replaced, and the tag listeners
     * write into it by point index and question position.
     */
    private List<ClassStudentPointQuestion> pointQuestions;
    private RecyclerView recyclerView;
    private PointAdapter adapter;
    /**
     * Set to true whenever a question's selection is toggled by its icon or its text.
     */
    private boolean modified;
    /**
     * Shows a question's homework picture when its action view is tapped.
     */
    private HomeworkCommentPopup imageViewer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_class_student_funnel);
        context = this;
        // Precondition: SSApplication must hold the student and the point details before this
        // screen opens; wrongStudent is used for the title without a null check.
        wrongStudent = SSApplication.getInstance().getWrongStudent();
        pointDetails = SSApplication.getInstance().getClassPointDetails();
        toolBar = (CommenToolBar)findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout)findViewById(R.id.loading_layout);
        emptyLayout = (LinearLayout)findViewById(R.id.empty_layout);
        selectAllText = (TextView)findViewById(R.id.select_text);
        selectAllIcon = (ImageView)findViewById(R.id.select_all_icon);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps this list reference, so loadQuestions only has to fill the list and
        // call notifyDataSetChanged.
        pointQuestions = new ArrayList<>();
        adapter = new PointAdapter(pointQuestions);
        recyclerView.setAdapter(adapter);

        imageViewer = new HomeworkCommentPopup(context);
        toolBar.setTitleText(wrongStudent.getChildName());
        // Runs last, after the adapter and the empty and loading views exist, because its
        // callbacks update all of them.
        loadQuestions();
    }

    //加载知识点错题模型数据
    private void loadQuestions() {
        // Request body: the student's vipId, the detail ids from collectDetailIds and the date
        // range taken from the intent extras; a missing extra is put as null.
        Map<String,Object> map = new HashMap<>();
        map.put("vipId",wrongStudent.getVipId());
        map.put("detailIds",collectDetailIds());
        map.put("beginDate",getIntent().getStringExtra("beginDate"));
        map.put("endDate",getIntent().getStringExtra("endDate"));
        RetrofitClient.getInstance().getApiService().getStudentPointQuestions(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        // Cleared before the status check, so a non-success response shows its
                        // message and leaves the list empty, which then selects the empty view
                        // below.
                        pointQuestions.clear();
                        if("success".equals(response.getStatus())){
                            // Each element of data.list is parsed with gson into one
                            // ClassStudentPointQuestion.
                            for(JsonElement jsonElement : response.getData().get("list").getAsJsonArray()){
                                pointQuestions.add(gson.fromJson(jsonElement, ClassStudentPointQuestion.class));
                            }
                        }else{
                            ToastUtils.showToast(context,response.getMessage());
                        }
                        if(pointQuestions.size()>0){
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Seeds each question's working values from the server flags: the
                            // first category flagged selected sets catatype, the first flagged
                            // difficulty sets difficultyLevel, and every flagged error reason is
                            // appended to errortype. For example, reasons flagged on codes 3 and 5
                            // give errortype [3, 5].
                            for(int i=0;i<pointQuestions.size();i++){
                                for(int j=0;j<pointQuestions.get(i).getQuestionList().size();j++){

                                    for(PCuotiRecommdData.Catagorydata catagorydata  : pointQuestions.get(i).getQuestionList().get(j).getQuestionCategoryList()){
                                        if(catagorydata.isSelected()){
                                            pointQuestions.get(i).getQuestionList().get(j).setCatatype(catagorydata.getType());
                                            break;
                                        }
                                    }
                                    for(PCuotiRecommdData.CultyData cultyData : pointQuestions.get(i).getQuestionList().get(j).getDifficultyLevelList()){
                                        if(cultyData.isSelected()){
                                            pointQuestions.get(i).getQuestionList().get(j).setDifficultyLevel(cultyData.getDifficultyLevel());
                                            break;
                                        }
                                    }
                                    for(PCuotiRecommdData.ErrorReason reason : pointQuestions.get(i).getQuestionList().get(j).getErrorReasonList()){
                                        if(reason.isSelected()){
                                            pointQuestions.get(i).getQuestionList().get(j).getErrortype().add(reason.getErrorReason());
                                        }
                                    }

                                }
                            }
                            // Restores an earlier submission. Every question first gets select
                            // code 1. Then, for each point whose detailName equals a saved
                            // PointDetali's, any question whose questionId equals a saved
                            // QuestionDetail's gets code 0 and that saved category type,
                            // difficulty and error reasons, overriding the server defaults seeded
                            // above.
                            if(wrongStudent.getList()!=null && wrongStudent.getList().size()>0){
                                for(ClassStudentPointQuestion classStudentPointQuestion:pointQuestions){
                                    for(PCuotiRecommdData pCuotiRecommdData:classStudentPointQuestion.getQuestionList()){
                                        pCuotiRecommdData.setSelect(1);
                                    }
                                }
                                LogUtils.Logger.log(logTag,"student:"+gson.toJson(wrongStudent));
                                for(ClassStudentPointQuestion classStudentPointQuestion:pointQuestions){
                                    for(ClassWrongStudent.PointDetali pointDetali:wrongStudent.getList()){
                                        // Compared with equals on the loaded point's name, so that
                                        // name must not be null here.
                                        if(classStudentPointQuestion.getDetailName().equals(pointDetali.getDetailName())){
                                            for(int j=0;j<classStudentPointQuestion.getQuestionList().size();j++){
                                                // Repeats code 1 for every question of a matched
                                                // point, so only the saved ones below end up with
                                                // code 0.
                                                classStudentPointQuestion.getQuestionList().get(j).setSelect(1);
                                                for(ClassWrongStudent.QuestionDetail questionDetail:pointDetali.getQuestionList()){
                                                    if(questionDetail.getQuestionId().equals(classStudentPointQuestion.getQuestionList().get(j).getQuestionId())){
                                                        LogUtils.Logger.log(logTag,"setdata:"+gson.toJson(classStudentPointQuestion.getQuestionList().get(j)));
                                                        classStudentPointQuestion.getQuestionList().get(j).setSelect(0);
                                                        classStudentPointQuestion.getQuestionList().get(j).setCatatype(questionDetail.getType());
                                                        classStudentPointQuestion.getQuestionList().get(j).setDifficultyLevel(questionDetail.getDifficultyLevel());
                                                        classStudentPointQuestion.getQuestionList().get(j).setErrortype(questionDetail.getErrorReason());
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                            // When the student's select flag is false, every question gets code 1,
                            // which replaces whatever the restore step above set.
                            if(!wrongStudent.getSelect()){
                                for(ClassStudentPointQuestion classStudentPointQuestion:pointQuestions){
                                    for(PCuotiRecommdData pCuotiRecommdData:classStudentPointQuestion.getQuestionList()){
                                        pCuotiRecommdData.setSelect(1);
                                    }
                                }
                            }
                            // Must follow the select-code changes so the select-all view reflects
                            // the final codes before the rows redraw.
                            updateSelectAllState();
                            adapter.notifyDataSetChanged();
                        }else{
                            emptyLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Hidden on both the empty and the non-empty branch.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Lets ErrorConsumer do its own handling first; then this screen shows a
                        // failure toast and the empty view.
                        super.accept(e);
                        loadingLayout.setVisibility(View.GONE);
                        ToastUtils.showToast(context,getString(R.string.request_failed));
                        emptyLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    //全部  部分选中  选中所有的问题模型
    private void updateSelectAllState(){
        // selectedCount is the number of selected questions and totalCount the total across all
        // points. For example, 5 of 5 selected gives the "all selected" state, while 3 of 5 does
        // not. With no questions at all, 0 >= 0 also counts as all selected.
        int selectedCount= 0,totalCount=0;
        for(ClassStudentPointQuestion classStudentPointQuestion:pointQuestions){
            for(PCuotiRecommdData pCuotiRecommdData : classStudentPointQuestion.getQuestionList()){
                totalCount++;
                if(pCuotiRecommdData.isSelect()){
                    selectedCount++;
                }
            }
        }
        // When every question counts as selected, the view takes the same text and icon that the
        // select branch of doClick sets; otherwise it takes those of the clear branch.
        if(selectedCount>=totalCount){
            selectAllText.setSelected(true);
            selectAllText.setText(R.string.part_select);
            selectAllIcon.setImageResource(R.drawable.m_check_btn_circle_select);
        }else{
            selectAllText.setSelected(false);
            selectAllText.setText(R.string.all_select);
            selectAllIcon.setImageResource(R.drawable.m_check_btn_circle_default);

        }
    }

    //收集知识点的id
    private ArrayList<String> collectDetailIds() {
        ArrayList<String> detailIds = new ArrayList<>();
        if(pointDetails!=null && pointDetails.size()>0){
            // Each ClassPointDetails's ids are appended in order. The result is an empty list
            // when there are no point details.
            for(ClassPointDetails pointDetail:pointDetails){
                detailIds.addAll(pointDetail.getDetailIds());
            }
        }

        return detailIds;
    }

    /**
     * Receives clicks for select_layout and submit_layout; any other view id does nothing.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.select_layout:
                // setSelect(1) clears a question's selection, setSelect(0) selects it
                if(selectAllText.isSelected()){
                    // The flag is flipped first, and then every question in every point gets the
                    // matching code, so the flag and the rows stay in step. The text and icon are
                    // set here directly rather than through updateSelectAllState.
                    selectAllText.setSelected(false);
                    for(ClassStudentPointQuestion classStudentPointQuestion:pointQuestions){
                        for(PCuotiRecommdData pCuotiRecommdData : classStudentPointQuestion.getQuestionList()){
                            pCuotiRecommdData.setSelect(1);
                        }
                    }
                    // Rebinds the outer list, which creates new inner adapters and so redraws
                    // every question row.
                    adapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.all_select);
                    selectAllIcon.setImageResource(R.drawable.m_check_btn_circle_default);
                }else{
                    selectAllText.setSelected(true);
                    for(ClassStudentPointQuestion classStudentPointQuestion:pointQuestions){
                        for(PCuotiRecommdData pCuotiRecommdData : classStudentPointQuestion.getQuestionList()){
                            pCuotiRecommdData.setSelect(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    selectAllText.setText(R.string.part_select);
                    selectAllIcon.setImageResource(R.drawable.m_check_btn_circle_select);
                }
                break;
            case R.id.submit_layout:
                // Submission may leave the screen open if nothing is selected; see
                // submitSelection.
                submitSelection();
                break;
        }
    }

    //提交选择的待辅导的学生
    private void submitSelection() {
        // Builds one PointDetali per knowledge point that has at least one selected question,
        // copying each selected question's working values. Points with none selected are left out;
        // for example, point A with 2 of 3 selected and point B with 0 of 4 give a single
        // PointDetali for A holding two QuestionDetails.
        List<ClassWrongStudent.PointDetali> detailQuestions = new ArrayList<>();
        for(ClassStudentPointQuestion classStudentPointQuestion:pointQuestions){
            ClassWrongStudent.PointDetali pointDetali = new ClassWrongStudent.PointDetali();
            List<ClassWrongStudent.QuestionDetail> questionRequests = new ArrayList<>();
            for(PCuotiRecommdData pCuotiRecommdData : classStudentPointQuestion.getQuestionList()){
                if (pCuotiRecommdData.isSelect()){
                    ClassWrongStudent.QuestionDetail questionRequest = new ClassWrongStudent.QuestionDetail();
                    //学生错误原因列表
                    questionRequest.setErrorReason(pCuotiRecommdData.getErrortype());
                    //学生难度评级
                    questionRequest.setDifficultyLevel(pCuotiRecommdData.getDifficultyLevel());
                    //学生掌握程度
                    questionRequest.setType(pCuotiRecommdData.getCatatype());
                    //错题模型id
                    questionRequest.setQuestionId(pCuotiRecommdData.getQuestionId());
                    questionRequests.add(questionRequest);
                }
            }
            // Skips points with no selected question so that none is sent with an empty question
            // list.
            if(questionRequests.size()>0){

                pointDetali.setDetailName(classStudentPointQuestion.getDetailName());
                pointDetali.setQuestionList(questionRequests);
                detailQuestions.add(pointDetali);
            }
        }
        // If nothing is selected in any point, the screen stays open and shows the
        // select_questions toast.
        if(detailQuestions.size()>0){

            // Stores the result on the application's student object with select code 0.
            // loadQuestions reads this list on the next open to restore these questions and their
            // values.
            SSApplication.getInstance().getWrongStudent().setSelect(0);
            SSApplication.getInstance().getWrongStudent().setList(detailQuestions);

            // The Intent carries no extras; the chosen questions exist only on the application's
            // student object.
            setResult(1011,new Intent());
            finish();
        }else{
            ToastUtils.showToast(context,getString(R.string.select_questions));
        }

    }

    /**
     * Outer list adapter: one row per knowledge point, each row holding its own vertical
     * RecyclerView of questions.
     */
    private class PointAdapter extends RecyclerView.Adapter<PointAdapter.PointViewHolder> {

        private List<ClassStudentPointQuestion> points;

        public PointAdapter(List<ClassStudentPointQuestion> dataList) {
            // Keeps the given list reference, not a copy, so later changes to pointQuestions
            // appear after notifyDataSetChanged.
            this.points = dataList;
        }


        @Override
        public void onBindViewHolder(@NonNull PointViewHolder holder, final int position) {
            final ClassStudentPointQuestion data = points.get(position);
            // Concatenating with an empty string turns a null name into the text "null" instead of
            // throwing.
            holder.titleText.setText(data.getDetailName()+"");
            if(data.getQuestionList()!=null && data.getQuestionList().size()>0){
                // A new inner adapter is made on every bind, with this row's position passed as
                // pointIndex so that tag edits can find the point in pointQuestions.
                QuestionAdapter questionAdapter = new QuestionAdapter(data.getQuestionList(),position);
                holder.questionRecycler.setAdapter(questionAdapter);
            }


        }

        @NonNull
        @Override
        public PointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.question_funnel_item, parent, false);
            return new PointViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return points == null ? 0 : points.size();
        }

        class PointViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;
            RecyclerView questionRecycler;
            public PointViewHolder(@NonNull View itemView) {
                super(itemView);
                titleText = (TextView)itemView.findViewById(R.id.name_text);
                questionRecycler = (RecyclerView)itemView.findViewById(R.id.question_recycler);
                // The layout manager is set once per holder when it is created, not on each bind.
                questionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            }
        }
    }

    /**
     * Inner list for one knowledge point's questions. The field pointIndex is the index of that
     * point in pointQuestions, not a question index.
     */
    private class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.QuestionViewHolder> {

        private List<PCuotiRecommdData> questions;
        private int pointIndex;
        public QuestionAdapter(List<PCuotiRecommdData> dataList,int pointIndex) {
            this.questions = dataList;
            this.pointIndex = pointIndex;
        }


        @Override
        public void onBindViewHolder(@NonNull final QuestionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final PCuotiRecommdData recommdData = questions.get(position);


            LogUtils.Logger.log(logTag,"PCuotiRecommdData:"+gson.toJson(recommdData));
            // The visibility of these five views is fixed for every row on this screen, whatever
            // the question's state.
            holder.headerLayout.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.hintText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.GONE);

            // The tag groups are shown only for a selected question that has category data; an
            // unselected row hides them and shows the default icon.
            if(recommdData.isSelect()){
                holder.selectIcon.setImageResource(R.drawable.m_check_btn_circle_select);
                if(recommdData.hascatedata()){

                    holder.categoryLayout.setVisibility(View.VISIBLE);

                    if(recommdData.getQuestionCategoryList().size()>0){
                        holder.categoryGroup.setVisibility(View.VISIBLE);
                        // Tags are cleared before they are added, because holders are reused and
                        // would otherwise keep tags from an earlier row.
                        holder.categoryTags.clearTags();
                        String catagoryName = null;
                        for(PCuotiRecommdData.Catagorydata catagorydata:recommdData.getQuestionCategoryList()){
                            // The category whose type equals catatype becomes the checked tag; for
                            // example, types 1, 2 and 3 with catatype 2 check the second name. If
                            // no type matches, no tag is checked.
                            if(catagorydata.getType() == recommdData.getCatatype()){
                                catagoryName = catagorydata.getName();
                            }
                            holder.categoryTags.addTag(catagorydata.getName());
                        }
                        if(!TextUtils.isEmpty(catagoryName)){
                            holder.categoryTags.setCheckTag(catagoryName);
                        }
                    }else{
                        holder.categoryGroup.setVisibility(View.GONE);
                    }

                    if(recommdData.getErrorReasonList().size()>0){
                        holder.errorGroup.setVisibility(View.VISIBLE);
                        holder.errorTags.clearTags();
                        LogUtils.Logger.log(logTag,"index:"+gson.toJson(recommdData.getErrortype()));
                        // Collects the positions in errorReasonList whose code appears in
                        // errortype; for example, reasons [4, 7, 9] with errortype [9, 4] give
                        // positions [0, 2], and those tags are checked.
                        List<Integer> indexs = new ArrayList<>();
                        for(int i=0;i<recommdData.getErrorReasonList().size();i++){
                            holder.errorTags.addTag(recommdData.getErrorReasonList().get(i).getName());
                            for(Integer s:recommdData.getErrortype()){
                                if(s==recommdData.getErrorReasonList().get(i).getErrorReason()){
                                    indexs.add(i);
                                }
                            }
                        }
                        holder.errorTags.setCheckTags(indexs);
                    }else{
                        holder.errorGroup.setVisibility(View.GONE);
                    }

                    if(recommdData.getDifficultyLevelList().size()>0){
                        holder.difficultyGroup.setVisibility(View.VISIBLE);
                        holder.difficultyTags.clearTags();
                        String cultyTag = null;
                        for(PCuotiRecommdData.CultyData cultyData:recommdData.getDifficultyLevelList()){
                            // Same rule as the categories: the name whose level equals
                            // difficultyLevel is checked, if one matches.
                            if(cultyData.getDifficultyLevel()==recommdData.getDifficultyLevel()){
                                cultyTag = cultyData.getName();
                            }
                            holder.difficultyTags.addTag(cultyData.getName());
                        }
                        if(!TextUtils.isEmpty(cultyTag)){
                            holder.difficultyTags.setCheckTag(cultyTag);
                        }
                    }else{
                        holder.difficultyGroup.setVisibility(View.GONE);
                    }


                }else{
                    holder.categoryLayout.setVisibility(View.GONE);
                }
            }else{
                holder.categoryLayout.setVisibility(View.GONE);
                holder.selectIcon.setImageResource(R.drawable.m_check_btn_circle_default);
            }



            LogUtils.Logger.log(logTag,"recommdData:"+gson.toJson(recommdData));

            // The question text's tag records the HTML last rendered into this holder, so the HTML
            // and the child list are rebuilt only when a reused holder showed a different
            // question. getQuestion() must not be null.
            if(!recommdData.getQuestion().equals(holder.questionText.getTag())){
                holder.questionText.setTag(recommdData.getQuestion());
                HtmlImageLoader.setHtml(TeacherClassStudentFunnelActivity.this,holder.questionText,recommdData.getQuestion(),310);
                List<String> childQuestions = new ArrayList<>();
                // Each child question contributes its HTML string; with none, the child list is
                // hidden.
                for(int i=0;i< recommdData.getChildQuestionList().size();i++){
                    childQuestions.add(recommdData.getChildQuestionList().get(i).getQuestion());
                }
                if(childQuestions.size()>0){
                    holder.childRecycler.setVisibility(View.VISIBLE);
                    holder.childRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    ChildQuestionAdapter questionAdapter = new ChildQuestionAdapter(context,childQuestions);
                    holder.childRecycler.setAdapter(questionAdapter);
                }else{
                    holder.childRecycler.setVisibility(View.GONE);
                }
            }

            // Registered again on every bind so that it captures this row's data. It sets code 1
            // when isSelect() is true and code 0 otherwise, then rebinds only this point's rows
            // and recomputes the select-all state.
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modified = true;
                    if(recommdData.isSelect()){
                        recommdData.setSelect(1);
                    }else{
                        recommdData.setSelect(0);
                    }
                    // Only this inner list is rebound; the outer point list does not change.
                    QuestionAdapter.this.notifyDataSetChanged();
                    updateSelectAllState();
                }
            });
            // Same select toggle as the icon, so a tap on the question body also switches it.
            holder.questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modified = true;
                    if(recommdData.isSelect()){
                        recommdData.setSelect(1);
                    }else{
                        recommdData.setSelect(0);
                    };
                    QuestionAdapter.this.notifyDataSetChanged();
                    updateSelectAllState();
                }
            });
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the question's homework picture URL to the popup.
                    imageViewer.showImage(recommdData.getHomeworkPictureUrl());
                }
            });

            // Both a check and an uncheck set catatype to the tapped category's type, so
            // unchecking leaves that type in place. Writes go through pointQuestions by pointIndex
            // and position, and any exception in the update is caught and ignored, leaving the
            // value as it was.
            holder.categoryTags.setTagCheckListener(new TagView.OnTagCheckListener() {
                @Override
                public void onTagCheck(int index, String text, boolean state) {
                    try{

                        LogUtils.Logger.log(logTag,"setTagClickListener:"+text);
                        if(state){
                            pointQuestions.get(pointIndex).getQuestionList().get(position).setCatatype(recommdData.getQuestionCategoryList().get(index).getType());
                        }else{
                            pointQuestions.get(pointIndex).getQuestionList().get(position).setCatatype(recommdData.getQuestionCategoryList().get(index).getType());
                        }
                    }catch (Exception e){

                    }
                }
            });

            // A check adds the tapped reason's code to errortype only if it is absent; an uncheck
            // removes its first occurrence. For example, errortype [4, 9] with reason 4 unchecked
            // gives [9], and checking 9 again leaves it unchanged.
            holder.errorTags.setTagCheckListener(new TagView.OnTagCheckListener() {
                @Override
                public void onTagCheck(int index, String text, boolean state) {
                    try{

                        LogUtils.Logger.log(logTag,"setTagCheckListener:"+text+",boolean:"+state);
                        int errorType = recommdData.getErrorReasonList().get(index).getErrorReason();
                        if(state){
                            boolean isContains = false;
                            if(pointQuestions.get(pointIndex).getQuestionList().get(position).getErrortype().contains(errorType)){
                                isContains = true;
                            }
                            if(!isContains){
                                pointQuestions.get(pointIndex).getQuestionList().get(position).getErrortype().add(errorType);
                            }
                        }else{
                            boolean isContains = false;
                            if(pointQuestions.get(pointIndex).getQuestionList().get(position).getErrortype().contains(errorType)){
                                isContains = true;
                            }
                            if(isContains){
                                for(int i=0;i<pointQuestions.get(pointIndex).getQuestionList().get(position).getErrortype().size();i++){
                                    if(errorType==pointQuestions.get(pointIndex).getQuestionList().get(position).getErrortype().get(i)){
                                        // Called with the int loop index, so it removes by
                                        // position; the loop first finds where the code sits and
                                        // then returns at once after that single removal.
                                        pointQuestions.get(pointIndex).getQuestionList().get(position).getErrortype().remove(i);
                                        return;
                                    }
                                }
                            }else{
                                return;
                            }

                        }
                    }catch (Exception e){

                    }
                }
            });
            // A check stores the tapped difficulty level; an uncheck resets difficultyLevel to 0.
            holder.difficultyTags.setTagCheckListener(new TagView.OnTagCheckListener() {
                @Override
                public void onTagCheck(int index, String text, boolean state) {
                    try{

                        LogUtils.Logger.log(logTag,"setTagClickListener:"+text);
                        if(state){
                            pointQuestions.get(pointIndex).getQuestionList().get(position).setDifficultyLevel(recommdData.getDifficultyLevelList().get(index).getDifficultyLevel());
                        }else{
                            pointQuestions.get(pointIndex).getQuestionList().get(position).setDifficultyLevel(0);
                        }
                    }catch (Exception e){

                    }
                }
            });
        }




        @NonNull
        @Override
        public QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.question_item, parent, false);
            return new QuestionViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return questions == null ? 0 : questions.size();
        }

        @Override
        public long getItemId(int position) {
            // Each item id equals its position in this point's question list.
            return position;
        }

        /**
         * Looks up every view of a question row once. categoryLayout wraps three groups, for
         * category, error reasons and difficulty, each with its own TagLayout that bind refills.
         */
        class QuestionViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout headerLayout;
            public LinearLayout detailLayout;
            public TextView actionLayout;
            public TextView hintText;
            public TextView titleText;
            public RecyclerView childRecycler;
            public TextView questionText;
            public ImageView selectIcon;

            public LinearLayout categoryLayout;
            public LinearLayout categoryGroup;
            public RelativeLayout errorGroup;
            public TagLayout categoryTags;
            public TagLayout errorTags;
            public LinearLayout difficultyGroup;
            public TagLayout difficultyTags;
            public QuestionViewHolder(@NonNull View itemView) {
                super(itemView);
                headerLayout = (LinearLayout)itemView.findViewById(R.id.msg_layout);
                detailLayout = (LinearLayout)itemView.findViewById(R.id.bl_layout);
                TextView dateText = (TextView)itemView.findViewById(R.id.date_text);
                actionLayout = (TextView)itemView.findViewById(R.id.action_layout);
                hintText = (TextView)itemView.findViewById(R.id.hint_tx);
                titleText = (TextView)itemView.findViewById(R.id.wrong_name_text);
                RecyclerView imageRecycler = (RecyclerView)itemView.findViewById(R.id.image_recycler);
                childRecycler = (RecyclerView)itemView.findViewById(R.id.child_recycler);
                questionText = (TextView)itemView.findViewById(R.id.question_tx);
                selectIcon = (ImageView)itemView.findViewById(R.id.img_btn);

                categoryLayout = (LinearLayout)itemView.findViewById(R.id.category_layout);
                categoryGroup = (LinearLayout)itemView.findViewById(R.id.category_group);
                errorGroup = (RelativeLayout)itemView.findViewById(R.id.error_group);

                categoryTags = (TagLayout)itemView.findViewById(R.id.category_tags);
                errorTags = (TagLayout)itemView.findViewById(R.id.error_tags);
                difficultyGroup = (LinearLayout)itemView.findViewById(R.id.difficulty_group);
                difficultyTags = (TagLayout)itemView.findViewById(R.id.difficulty_tags);

            }
        }

        /**
         * Renders each child question's HTML string into a child_question_item row with
         * HtmlImageLoader, using the activity as the context; convertExtra adds nothing.
         */
        public class ChildQuestionAdapter extends ItemListAdapter<String> {

            public ChildQuestionAdapter(Context context, List<String> dataList) {
                super(context, R.layout.child_question_item, dataList);
            }

            @Override
            public void convertItem(CommonViewHolder holder, String item, int position) {
                TextView questionText = (TextView) holder.findView(R.id.question_text);
                HtmlImageLoader.setHtml(TeacherClassStudentFunnelActivity.this, questionText, item,310);
            }

            @Override
            public void convertExtra(CommonViewHolder holder, String item, int position) {

            }
        }



    }

}
