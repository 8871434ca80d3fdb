/*
 * Lets the user pick wrong-book pictures or recommended questions for printing and hands the picks
 * back to the caller. onCreate reads intent extras and the selection stored in SSApplication.
 * loadQuestions then pages through the question list endpoint into questionList, as wrong-book
 * entries (status 0) or recommended questions (status set to the response's questionType).
 * QuestionAdapter binds both row kinds and, while binding, keeps selectedImages in step with each
 * row's selection flag; its tag listeners write category, error reasons and difficulty into both
 * places. Confirm stores selectedImages in SSApplication and finishes with a result; close and
 * back first offer to save changes.
 */
package com.bralavio.teacher.UI.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.Data.PCuotiRecommdData;
import com.bralavio.teacher.Mode.Data.SelectImageData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.UI.View.TagLayout;
import com.bralavio.teacher.UI.View.TagView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.HtmlImageLoader;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class SelectPrintImageActivity extends BaseActivity {

    private String TAG = "PSelectPrintImageActivity";
    private TextView titleText;
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;
    private LinearLayout selectAllLayout;
    private ImageView selectAllIcon;
    private TextView selectAllText;
    private QuestionAdapter questionAdapter;
    /**
     * Shared by reference with questionAdapter (see onCreate), so loadQuestions and deleteQuestion
     * change the rows by mutating this list and then notifying the adapter.
     */
    private List<PCuotiData> questionList;
    private RelativeLayout loadingView;
    private GifView loadingGif;
    private LinearLayout contentLayout;
    private RelativeLayout emptyView;
    private TextView confirmButton;
    /**
     * The selection returned on confirm, one entry per homework picture id; for a recommended
     * question that id is the question id. It starts empty, takes the stored selection on the
     * first content page, and is then kept in step by row binding and the picture adapter.
     */
    private ArrayList<SelectImageData> selectedImages;
    /**
     * Replaced in onCreate by the cuoti_detail_data extra and sent unchanged as the
     * knowHowDetailList request parameter.
     */
    private ArrayList<PCuotiData.KnowHowDetailList> knowHowDetailList = new ArrayList<>();
    /**
     * The current_child extra, sent as vipId when deleting a question.
     */
    private String childId = "";
    /**
     * pageNo starts at 1 and only advances after a non-empty page; a request with pageNo 1 clears
     * questionList first. pageSize is fixed at 100 in onCreate.
     */
    private int pageNo, pageSize;
    private String startTime;
    private String endTime;
    private String year;
    /**
     * The select_positon extra; copied into each selected entry built here and returned to the
     * caller as parent_select_position.
     */
    private int parentPosition;
    /**
     * Selection stored in SSApplication when the screen opened; showContent moves it into
     * selectedImages at most once and then sets this to null.
     */
    private ArrayList<SelectImageData> previousSelectedImages;
    private LinearLayout recommendLayout;
    /**
     * True when the last content page had questionType 2; returned to the caller as
     * select_cuoti_image_recommed.
     */
    private boolean isRecommend;
    /**
     * context and dialog are package-visible so DeleteClickListener and ConfirmDeleteListener can
     * reach them. dialog holds whichever confirmation dialog was last shown: delete, or
     * save-on-exit.
     */
    Context context;
    Dialog dialog;
    /**
     * Set by the selection toggles in the adapters; the close button and back key only offer to
     * save when it is true and the selection is non-empty.
     */
    private boolean changed;
    private HomeworkCommentPopup imageViewer;
    /**
     * The print_pdf extra; the value print_pdf_art changes the list type requested in
     * loadQuestions.
     */
    private String printType;

    /**
     * Binds questionList rows: status 0 rows show a wrong-book entry's pictures through a nested
     * PictureAdapter, other rows show a recommended question with a select icon and editable tags.
     * Binding is not read-only: it adds or removes entries in selectedImages to match each row's
     * flag, so notifyDataSetChanged also acts as the selection sync.
     */
    class QuestionAdapter extends RecyclerView.Adapter<SelectPrintImageActivity.QuestionAdapter.QuestionViewHolder> {

        private List<PCuotiData> questions;

        class QuestionViewHolder extends RecyclerView.ViewHolder {

            LinearLayout difficultyGroup;
            TagLayout difficultyTags;
            TagLayout categoryTags;
            TagLayout errorReasonTags;
            TextView previewButton;
            LinearLayout picturesLayout;
            RecyclerView pictureList;
            LinearLayout questionLayout;
            TextView dateText;
            TextView deleteButton;
            RecyclerView childQuestionList;
            TextView questionText;
            ImageView selectIcon;
            LinearLayout categoryContainer;
            LinearLayout categoryGroup;
            RelativeLayout errorReasonGroup;

            public QuestionViewHolder(@NonNull View itemView) {
                super(itemView);

                picturesLayout = itemView.findViewById(R.id.pictures_layout);
                questionLayout = itemView.findViewById(R.id.question_layout);
                dateText = itemView.findViewById(R.id.date_text);
                deleteButton = itemView.findViewById(R.id.delete_button);
                pictureList = itemView.findViewById(R.id.picture_list);
                childQuestionList = itemView.findViewById(R.id.child_question_list);
                questionText = itemView.findViewById(R.id.question_text);
                selectIcon = itemView.findViewById(R.id.select_icon);
                categoryContainer = itemView.findViewById(R.id.category_layout);
                categoryGroup = itemView.findViewById(R.id.category_type_group);
                errorReasonGroup = itemView.findViewById(R.id.error_reason_group);
                difficultyGroup = itemView.findViewById(R.id.difficulty_levels_group);
                categoryTags = itemView.findViewById(R.id.category_type_tags);
                errorReasonTags = itemView.findViewById(R.id.error_reason_tags);
                difficultyTags = itemView.findViewById(R.id.difficulty_levels_tags);
                previewButton = itemView.findViewById(R.id.preview_question_button);
            }
        }


        /**
         * Keeps the given list reference, so the activity's later changes to questionList are what
         * this adapter shows.
         */
        public QuestionAdapter(List<PCuotiData> questions) {
            this.questions = questions;
        }

        /**
         * Besides filling views, each call rewires the row's listeners with this bind's question
         * and position, and updates selectedImages for recommended rows; the delete and tag
         * listeners rely on that captured position still matching questionList.
         */
        @Override
        public void onBindViewHolder(@NonNull QuestionAdapter.QuestionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            final PCuotiData question = questions.get(position);
            if (question.getQuestionStatus() == 0) {
                // Wrong-book entry: shows the homework pictures
                holder.picturesLayout.setVisibility(View.VISIBLE);
                holder.questionLayout.setVisibility(View.GONE);
                holder.dateText.setText(String.format(context.getString(R.string.create_date_text), question.getCreateTime(), question.getWeek()));
                holder.pictureList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                if (question.getPictureList() != null && question.getPictureList().size() > 0) {
                    List<SelectImageData> picList = new ArrayList<>();
                    // Each picture gets a new selection entry; its flag is 1 when selectedImages
                    // has an entry with the same homework picture id, and forced to 0 when
                    // selectedImages is empty. PictureAdapter.convertExtra then adds or removes
                    // entries from these flags, so selectedImages carries the selection across
                    // rebinds.
                    for (JsonElement pic : question.getPictureList()) {
                        SelectImageData selectImage = newSelectImage(question, gson.fromJson(pic, PCuotiData.PictureList.class));
                        if (selectedImages != null && selectedImages.size() > 0) {
                            for (SelectImageData select : selectedImages) {
                                if (select.getHomeworkPictureId().equals(selectImage.getHomeworkPictureId())) {
                                    selectImage.setSelect(1);
                                }
                            }
                        } else {
                            selectImage.setSelect(0);
                        }

                        picList.add(selectImage);
                    }
                    if (picList.size() > 0) {
                        holder.pictureList.setVisibility(View.VISIBLE);
                        // A new PictureAdapter per bind over the freshly built list, so picture
                        // toggles live on these objects only until the next outer rebind rebuilds
                        // them from selectedImages.
                        PictureAdapter pictureAdapter = new PictureAdapter(context, picList);
                        holder.pictureList.setAdapter(pictureAdapter);
                    }
                } else {
                    holder.pictureList.setVisibility(View.GONE);
                }
            } else {
                // Recommended question: shows the question text and its tags
                holder.picturesLayout.setVisibility(View.GONE);
                holder.questionLayout.setVisibility(View.VISIBLE);
                // A selected recommended question drops any entry with its question id and appends
                // a fresh one built from the intent extras and the current recommended data, so
                // the entry follows edited tags and is rebuilt on each rebind.
                if (question.isSelect()) {
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (selectedImages.get(i).getHomeworkPictureId().equals(question.getRecommdData().getQuestionId())) {
                            selectedImages.remove(i);
                        }
                    }
                    holder.selectIcon.setImageResource(R.mipmap.icon_select);
                    SelectImageData selectImage = new SelectImageData();
                    // The knowledge name is the intent's type, the same string shown as the title
                    // in onCreate.
                    selectImage.setKnowledgeName(getIntent().getType());
                    selectImage.setErrorRate(getIntent().getIntExtra("errorRate", 0));
                    selectImage.setHowDetailSortIdStr(getIntent().getStringExtra("howDetailSortIdStr"));
                    selectImage.setModuleName(getIntent().getStringExtra("moduleName"));
                    // Recommed receives the row's status, which loadQuestions set to the
                    // response's questionType.
                    selectImage.setRecommed(question.getQuestionStatus());
                    selectImage.setHomeworkPictureId(question.getRecommdData().getQuestionId());
                    selectImage.setPosition(parentPosition);
                    selectImage.setHomeworkId(question.getRecommdData().getQuestionId());
                    selectImage.setCatetype(question.getRecommdData().getCatatype());
                    selectImage.setDifficultyLevel(question.getRecommdData().getDifficultyLevel());
                    selectImage.setReson(question.getRecommdData().getErrortype());
                    selectImage.setRecommdData(question.getRecommdData());
                    selectedImages.add(selectImage);
                    // Tags are shown only for a selected question whose recommended data reports
                    // category data; each of the three groups hides itself when its list is empty.
                    if (question.getRecommdData().hascatedata()) {
                        holder.categoryContainer.setVisibility(View.VISIBLE);
                        if (question.getRecommdData().getQuestionCategoryList().size() > 0) {
                            holder.categoryGroup.setVisibility(View.VISIBLE);
                            holder.categoryTags.clearTags();
                            String typeName = null;
                            // Every category becomes a tag; the one whose type equals the stored
                            // catatype is checked by name, and if several match the last one wins.
                            // With no match nothing is checked.
                            for (PCuotiRecommdData.Catagorydata cate : question.getRecommdData().getQuestionCategoryList()) {
                                if (cate.getType() == question.getRecommdData().getCatatype()) {
                                    typeName = cate.getName();
                                }
                                holder.categoryTags.addTag(cate.getName());
                            }
                            if (!TextUtils.isEmpty(typeName)) {
                                holder.categoryTags.setCheckTag(typeName);
                            }
                        } else {
                            holder.categoryGroup.setVisibility(View.GONE);
                        }

                        if (question.getRecommdData().getErrorReasonList().size() > 0) {
                            holder.errorReasonGroup.setVisibility(View.VISIBLE);
                            holder.errorReasonTags.clearTags();
                            List<String> names = new ArrayList<>();
                            Logger.debug(TAG, "index:" + gson.toJson(question.getRecommdData().getErrortype()));
                            // checkedItems holds tag indexes, not reasons: for reasons [3, 5, 7]
                            // and errortype [5, 7], tags 1 and 2 are checked.
                            List<Integer> checkedItems = new ArrayList<>();
                            for (int i = 0; i < question.getRecommdData().getErrorReasonList().size(); i++) {
                                holder.errorReasonTags.addTag(question.getRecommdData().getErrorReasonList().get(i).getName());
                                for (Integer index : question.getRecommdData().getErrortype()) {
                                    if (index == question.getRecommdData().getErrorReasonList().get(i).getErrorReason()) {
                                        checkedItems.add(i);
                                    }
                                }
                            }
                            holder.errorReasonTags.setCheckTags(checkedItems);
                        } else {
                            holder.errorReasonGroup.setVisibility(View.GONE);
                        }

                        if (question.getRecommdData().getDifficultyLevelList().size() > 0) {
                            holder.difficultyGroup.setVisibility(View.VISIBLE);
                            holder.difficultyTags.clearTags();
                            String levelName = null;
                            // Same scheme as categories: every level becomes a tag, and the one
                            // equal to the stored difficulty level is checked by name.
                            for (PCuotiRecommdData.CultyData level : question.getRecommdData().getDifficultyLevelList()) {
                                if (level.getDifficultyLevel() == question.getRecommdData().getDifficultyLevel()) {
                                    levelName = level.getName();
                                }
                                holder.difficultyTags.addTag(level.getName());
                            }
                            if (!TextUtils.isEmpty(levelName)) {
                                holder.difficultyTags.setCheckTag(levelName);
                            }
                        } else {
                            holder.difficultyGroup.setVisibility(View.GONE);
                        }

                    } else {
                        holder.categoryContainer.setVisibility(View.GONE);
                    }

                } else {
                    // An unselected question hides its tags and drops its entry from
                    // selectedImages.
                    holder.categoryContainer.setVisibility(View.GONE);
                    holder.selectIcon.setImageResource(R.mipmap.icon_no_select);
                    for (int i = 0; i < selectedImages.size(); i++) {
                        if (selectedImages.get(i).getHomeworkPictureId().equals(question.getRecommdData().getQuestionId())) {
                            selectedImages.remove(i);
                        }
                    }
                }
                PCuotiRecommdData recommdData = question.getRecommdData();
                Logger.debug(TAG, "recommdData:" + gson.toJson(recommdData));
                // Only re-render the question when the bound text changed
                if (!recommdData.getQuestion().equals(holder.questionText.getTag())) {
                    holder.questionText.setTag(recommdData.getQuestion());
                    HtmlImageLoader.setHtml(SelectPrintImageActivity.this, holder.questionText, recommdData.getQuestion(), 310);
                    List<String> questions = new ArrayList<>();
                    // Child question texts are collected in order and shown in their own vertical
                    // list; with none the list is hidden.
                    for (int i = 0; i < recommdData.getChildQuestionList().size(); i++) {
                        questions.add(recommdData.getChildQuestionList().get(i).getQuestion());
                    }
                    if (questions.size() > 0) {
                        RecyclerView childQuestionRecycler = holder.childQuestionList;
                        childQuestionRecycler.setVisibility(View.VISIBLE);
                        childQuestionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        ChildQuestionAdapter adapter = new ChildQuestionAdapter(context, questions);
                        childQuestionRecycler.setAdapter(adapter);
                    } else {
                        holder.childQuestionList.setVisibility(View.GONE);
                    }
                }
            }

            // The delete listener captures this bind's position, which deleteQuestion later
            // removes from questionList.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(SelectPrintImageActivity.this, this, question, position));

            // Toggling only flips the question's flag and marks the screen changed; the full
            // rebind that follows adds or removes the selectedImages entry.
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changed = true;
                    if (question.isSelect()) {
                        question.setSelect(false);
                    } else {
                        question.setSelect(true);
                    }
                    notifyDataSetChanged();
                }
            });

            // Tapping the question text toggles selection exactly as the select icon does.
            holder.questionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changed = true;
                    if (question.isSelect()) {
                        question.setSelect(false);
                    } else {
                        question.setSelect(true);
                    }
                    notifyDataSetChanged();
                }
            });

            holder.previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preview shows the recommended data's homework picture url in the shared
                    // image viewer.
                    imageViewer.showImage(question.getRecommdData().getHomeworkPictureUrl());
                }
            });

            // On check, the tapped category's type goes into the question at the captured position
            // and, if the question has a selected entry, into that entry too; on uncheck both get
            // 0. The entry is found by question id, so without one only the question's data
            // changes.
            holder.categoryTags.setTagCheckListener(new TagView.OnTagCheckListener() {

                @Override
                public void onTagCheck(int index, String name, boolean isCheck) {
                    try {
                        Logger.debug(TAG, "setTagClickListener:" + name);
                        PCuotiRecommdData recommdData = question.getRecommdData();
                        int selectedIndex = -1;
                        for (int i = 0; i < selectedImages.size(); i++) {
                            if (selectedImages.get(i).getHomeworkPictureId().equals(question.getRecommdData().getQuestionId())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        if (isCheck) {
                            if (selectedIndex != -1) {
                                selectedImages.get(selectedIndex).setCatetype(recommdData.getQuestionCategoryList().get(index).getType());
                            }
                            questionList.get(position).getRecommdData().setCatatype(recommdData.getQuestionCategoryList().get(index).getType());
                        } else {
                            if (selectedIndex != -1) {
                                selectedImages.get(selectedIndex).setCatetype(0);
                            }
                            questionList.get(position).getRecommdData().setCatatype(0);
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            // Keeps the reason lists of the question and of its selected entry as sets: on check
            // the tapped reason is added to each list that lacks it, on uncheck its first
            // occurrence is removed from each. Example: errortype [5], checking 7 gives [5, 7];
            // then unchecking 5 gives [7].
            holder.errorReasonTags.setTagCheckListener(new TagView.OnTagCheckListener() {

                @Override
                public void onTagCheck(int index, String name, boolean isCheck) {
                    try {
                        Logger.debug(TAG, "setTagCheckListener:" + name + ",boolean:" + isCheck);
                        int selectedIndex = -1;
                        for (int i = 0; i < selectedImages.size(); i++) {
                            if (selectedImages.get(i).getHomeworkPictureId().equals(question.getRecommdData().getQuestionId())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        // The reason is looked up by the tapped tag index, matching how
                        // checkedItems were built at bind.
                        int reason = question.getRecommdData().getErrorReasonList().get(index).getErrorReason();
                        if (isCheck) {
                            if (!questionList.get(position).getRecommdData().getErrortype().contains(reason)) {
                                questionList.get(position).getRecommdData().getErrortype().add(reason);
                            }
                            if (selectedIndex != -1 && !selectedImages.get(selectedIndex).getReson().contains(reason)) {
                                selectedImages.get(selectedIndex).getReson().add(reason);
                            }
                        } else {
                            if (selectedIndex != -1 && selectedImages.get(selectedIndex).getReson().contains(reason)) {
                                for (int i = 0; i < selectedImages.get(selectedIndex).getReson().size(); i++) {
                                    if (reason == selectedImages.get(selectedIndex).getReson().get(i)) {
                                        selectedImages.get(selectedIndex).getReson().remove(i);
                                        break;
                                    }
                                }
                            }
                            if (questionList.get(position).getRecommdData().getErrortype().contains(reason)) {
                                for (int i = 0; i < questionList.get(position).getRecommdData().getErrortype().size(); i++) {
                                    if (reason == questionList.get(position).getRecommdData().getErrortype().get(i)) {
                                        questionList.get(position).getRecommdData().getErrortype().remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            // Same scheme as categories: check writes the tapped level's difficulty level to the
            // question and its selected entry, uncheck writes 0 to both.
            holder.difficultyTags.setTagCheckListener(new TagView.OnTagCheckListener() {

                @Override
                public void onTagCheck(int index, String name, boolean isCheck) {
                    try {
                        Logger.debug(TAG, "setTagClickListener:" + name);
                        PCuotiRecommdData recommdData = question.getRecommdData();
                        int selectedIndex = -1;
                        for (int i = 0; i < selectedImages.size(); i++) {
                            if (selectedImages.get(i).getHomeworkPictureId().equals(question.getRecommdData().getQuestionId())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        if (isCheck) {
                            questionList.get(position).getRecommdData().setDifficultyLevel(recommdData.getDifficultyLevelList().get(index).getDifficultyLevel());
                            if (selectedIndex != -1) {
                                selectedImages.get(selectedIndex).setDifficultyLevel(recommdData.getDifficultyLevelList().get(index).getDifficultyLevel());
                            }
                        } else {
                            questionList.get(position).getRecommdData().setDifficultyLevel(0);
                            if (selectedIndex != -1) {
                                selectedImages.get(selectedIndex).setDifficultyLevel(0);
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }

        @NonNull
        @Override
        public SelectPrintImageActivity.QuestionAdapter.QuestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View questionView = LayoutInflater.from(SelectPrintImageActivity.this.context).inflate(R.layout.item_print_questions, parent, false);
            QuestionViewHolder holder = new QuestionViewHolder(questionView);
            return holder;
        }

        @Override
        public int getItemCount() {
            return questions == null ? 0 : questions.size();
        }

        /**
         * Ids equal positions; onCreate turns on stable ids together with this.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Deletes a question on the server, sending questionId and childId as vipId while a
         * loading indicator shows. On success the row at itemPosition leaves questionList and its
         * selection goes too: every picture of a wrong-book entry, or the entry with the
         * recommended question id. A non-success status shows the server message; a network error
         * goes to ErrorConsumer and only hides the loading indicator here.
         */
        final void deleteQuestion(final String questionId, final int itemPosition) {
            showLoading("");
            Map<String, Object> params = new HashMap<>();
            params.put("questionId", questionId);
            params.put("vipId", childId);
            RetrofitClient.getInstance().getApiService()
                    .wrongBookQuestionDelete(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                    .compose(RetrofitClient.getMainSchedulersTransformer())
                    .subscribe(new Consumer<ApiResponse>() {
                        @Override
                        public void accept(ApiResponse apiResponse) throws Exception {
                            Logger.debug(TAG, "wrongBookQuestionDelete data" + apiResponse);
                            dismissLoading();
                            if ("success".equals(apiResponse.getStatus())) {
                                // itemPosition is the position captured at bind, so it indexes
                                // questionList as it was then.
                                if (questionList != null && questionList.size() > 0) {
                                    PCuotiData removed = questionList.remove(itemPosition);
                                    if (removed.getQuestionStatus() == 0) {
                                        setPicturesSelected(removed, false);
                                    } else {
                                        removeSelectedImage(removed.getRecommdData().getQuestionId());
                                    }
                                    notifyDataSetChanged();
                                }
                            } else {
                                ToastUtils.showToast(context, apiResponse.getMessage());
                            }
                        }
                    }, new ErrorConsumer() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            super.accept(throwable);
                            Logger.debug(TAG, "wrongBookQuestionDelete throwable" + throwable);
                            dismissLoading();
                        }
                    });
        }

        /**
         * Shows one wrong-book entry's pictures. Each bind of a picture syncs selectedImages with
         * that picture's flag, so toggling a picture and refreshing this adapter is enough to
         * update the selection.
         */
        public class PictureAdapter extends ItemListAdapter<SelectImageData> {

            private Context context;
            private List<SelectImageData> pictures;

            public PictureAdapter(Context context, List<SelectImageData> items) {
                super(context, R.layout.item_select_pictures, items);
                this.context = context;
                this.pictures = items;
            }

            /**
             * Flag 1 adds the entry unless contains already finds it; any other flag removes the
             * first entry with its picture id. The result is then deduplicated by id, which also
             * replaces selectedImages with a new list sorted by id.
             */
            @Override
            public void convertExtra(CommonViewHolder holder, SelectImageData data, int position) {
                ImageView selectImage = (ImageView) holder.findView(R.id.select_picture);
                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), data.getFilekey(), selectImage);
                if (data.getSelect() == 1) {
                    holder.setImageRes(R.id.picture_select_icon, R.mipmap.icon_select);
                    if (!selectedImages.contains(data)) {
                        selectedImages.add(data);
                    }
                    Logger.debug(TAG, "add:" + selectedImages.size());
                } else {
                    holder.setImageRes(R.id.picture_select_icon, R.mipmap.icon_no_select);
                    removeSelectedImage(data.getHomeworkPictureId());
                    Logger.debug(TAG, "remove:" + selectedImages.size());
                }
                selectedImages = deduplicateSelected(selectedImages);
            }

            @Override
            public void convertItem(CommonViewHolder holder, SelectImageData data, int position) {
                // Preview opens all of this row's pictures by file key, starting at the tapped
                // one.
                holder.setOnClick(R.id.picture_preview, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> images = new ArrayList<>();
                        for (SelectImageData item : pictures) {
                            String filekey = item.getFilekey();
                            images.add(filekey);
                        }
                        imageViewer.showImages(images, position);
                    }
                });
                // Flips the picture's flag and refreshes only this picture list; convertExtra then
                // updates selectedImages.
                holder.setOnClick(R.id.picture_select_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changed = true;
                        if (data.getSelect() == 1) {
                            data.setSelect(0);
                        } else {
                            data.setSelect(1);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Renders each child question's HTML text; convertItem has nothing to wire.
     */
    public class ChildQuestionAdapter extends ItemListAdapter<String> {

        public ChildQuestionAdapter(Context context, List<String> items) {
            super(context, R.layout.item_child_question, items);
        }

        @Override
        public void convertExtra(CommonViewHolder holder, String question, int position) {
            TextView questionView = (TextView) holder.findView(R.id.child_question_text);
            HtmlImageLoader.setHtml(SelectPrintImageActivity.this, questionView, question, 310);
        }

        @Override
        public void convertItem(CommonViewHolder holder, String question, int position) {
        }
    }

    /**
     * Removes only the first entry with the given id. The break is needed: continuing the for-each
     * after a removal would throw ConcurrentModificationException.
     */
    private void removeSelectedImage(String homeworkPictureId) {
        for (SelectImageData item : selectedImages) {
            if (item.getHomeworkPictureId().equals(homeworkPictureId)) {
                selectedImages.remove(item);
                break;
            }
        }
    }


    /**
     * The selection entry of one picture of a wrong-book entry, as a picture row binds it and as
     * select-all adds it.
     */
    private SelectImageData newSelectImage(PCuotiData question, PCuotiData.PictureList picObj) {
        SelectImageData selectImage = new SelectImageData();
        selectImage.setHomeworkPictureId(picObj.getHomeworkPictureId());
        selectImage.setPosition(parentPosition);
        selectImage.setFilekey(picObj.getPictureUrl());
        selectImage.setHomeworkId(question.getHomeworkId());
        // Question JSON is kept as a string and left unset when the picture has none.
        if (picObj.getQuestionJson() != null) {
            selectImage.setQuestionJson(picObj.getQuestionJson().toString());
        }
        return selectImage;
    }

    /**
     * Adds or removes every picture of a wrong-book entry in selectedImages, built by
     * newSelectImage.
     */
    private void setPicturesSelected(PCuotiData question, boolean select) {
        // Recommended questions and entries without pictures are left alone. Removing before
        // adding keeps one entry per picture id, so selecting all twice adds no duplicates.
        if (question.getQuestionStatus() != 0 || question.getPictureList() == null) {
            return;
        }
        for (JsonElement pic : question.getPictureList()) {
            PCuotiData.PictureList picObj = gson.fromJson(pic, PCuotiData.PictureList.class);
            removeSelectedImage(picObj.getHomeworkPictureId());
            if (select) {
                SelectImageData selectImage = newSelectImage(question, picObj);
                selectImage.setSelect(1);
                selectedImages.add(selectImage);
            }
        }
    }

    /**
     * Requests one page of questions with the current filters and fills questionList from the
     * response, advancing pageNo on a non-empty page. Both success and error end by refreshing the
     * adapter, completing the pull and hiding the loading view.
     */
    private void loadQuestions() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Type trace: cuoti_status 2 sends 6 whatever printType is; otherwise printType
        // print_pdf_art sends 2 and anything else sends 5. A missing cuoti_status reads as 1.
        int cuoti_status = getIntent().getIntExtra("cuoti_status", 1);
        int type;
        if (cuoti_status == 2) {
            type = 6;
        } else {
            if ("print_pdf_art".equals(printType)) {
                type = 2;
            } else {
                type = 5;
            }
        }
        params.put("type", type);
        // vipId comes straight from the current_child extra, the same value held in childId.
        params.put("vipId", getIntent().getStringExtra("current_child"));
        params.put("knowHowDetailList", knowHowDetailList);
        // Empty or missing dates are sent as empty strings.
        params.put("beginDate", TextUtils.isEmpty(startTime) ? "" : startTime);
        params.put("endDate", TextUtils.isEmpty(endTime) ? "" : endTime);
        params.put("year", year);
        RetrofitClient.getInstance().getApiService()
                .wrongBookQuestionList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.debug(TAG, "wrongBookQuestionList:" + apiResponse.toString());
                        if ("success".equals(apiResponse.getStatus())) {
                            if (apiResponse != null && apiResponse.getData() != null) {
                                // Page 1, from onCreate or a refresh, replaces the list instead of
                                // appending to it.
                                if (pageNo == 1) {
                                    questionList.clear();
                                }
                                int questionType = apiResponse.getData().get("questionType").getAsInt();
                                List<PCuotiData> list = new ArrayList<>();
                                JsonElement element = apiResponse.getData().get("list");
                                // A missing, null, non-array or empty list counts as no wrong-book
                                // entries.
                                if (element == null || element.isJsonNull() || !element.isJsonArray() || element.getAsJsonArray().size() <= 0) {
                                    // No wrong-book entries: fall back to the recommended questions
                                    if (questionType == 2) {
                                        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
                                        pullLoadMoreRecyclerView.setPullRefreshEnable(false);
                                    }
                                    JsonElement recommdElement = apiResponse.getData().get("questionList");
                                    // On page 1 an empty recommendation list shows the empty view;
                                    // on later pages the rows already loaded stay.
                                    if (recommdElement == null || recommdElement.isJsonNull() || !recommdElement.isJsonArray() || recommdElement.getAsJsonArray().size() <= 0) {
                                        if (pageNo == 1) {
                                            showEmpty();
                                        }
                                    } else {
                                        // showContent runs before the loop so a stored selection
                                        // is already in selectedImages when rows are matched
                                        // against it.
                                        showContent(questionType);
                                        for (JsonElement questionElement : recommdElement.getAsJsonArray()) {
                                            PCuotiData recommendQuestion = new PCuotiData();
                                            PCuotiRecommdData recommdData = gson.fromJson(questionElement, PCuotiRecommdData.class);
                                            if (recommdData != null) {
                                                // The row status is the response's questionType;
                                                // binding treats any non-zero status as a
                                                // recommended row.
                                                recommendQuestion.setQuestionStatus(questionType);
                                                // A question already in selectedImages comes back
                                                // selected with the entry's category, difficulty and
                                                // error reasons, so tag edits survive reloads and
                                                // the stored selection.
                                                if (selectedImages != null && selectedImages.size() > 0) {
                                                    for (SelectImageData image : selectedImages) {
                                                        if (image.getHomeworkPictureId().equals(recommdData.getQuestionId())) {
                                                            recommendQuestion.setSelect(true);
                                                            recommdData.setCatatype(image.getCatetype());
                                                            recommdData.setDifficultyLevel(image.getDifficultyLevel());
                                                            recommdData.setErrortype(image.getReson());
                                                        }
                                                    }
                                                }
                                                recommendQuestion.setRecommdData(recommdData);
                                                list.add(recommendQuestion);
                                            }
                                        }
                                        // An empty page stops load-more instead of advancing
                                        // pageNo.
                                        if (list.size() > 0) {
                                            pageNo++;
                                            questionList.addAll(list);
                                        } else {
                                            pullLoadMoreRecyclerView.setPushRefreshEnable(false);
                                        }
                                        confirmButton.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    // Wrong-book rows are forced to status 0 so binding shows
                                    // their pictures.
                                    showContent(0);
                                    for (JsonElement itemElement : element.getAsJsonArray()) {
                                        PCuotiData question = gson.fromJson(itemElement, PCuotiData.class);
                                        question.setQuestionStatus(0);
                                        list.add(question);
                                    }
                                    if (list.size() > 0) {
                                        confirmButton.setVisibility(View.VISIBLE);
                                        pageNo++;
                                        questionList.addAll(list);
                                    } else {
                                        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
                                    }
                                }
                            }

                        }
                        // Reached for any status, so a failed page still ends the pull and hides
                        // the loading view.
                        questionAdapter.notifyDataSetChanged();
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                        loadingView.setVisibility(View.GONE);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        questionAdapter.notifyDataSetChanged();
                        loadingView.setVisibility(View.GONE);
                        pullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }
                });
    }

    /**
     * Switches between recommend mode (questionType 2) and wrong-book mode, then shows the list,
     * select-all and content views.
     */
    private void showContent(int questionType) {
        if (questionType == 2) {
            isRecommend = true;
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            isRecommend = false;
            recommendLayout.setVisibility(View.GONE);
        }

        // Runs on every page that has content. Only the first time does a non-empty stored
        // selection replace the current one.
        if (previousSelectedImages != null && previousSelectedImages.size() > 0) {
            selectedImages.clear();
            selectedImages.addAll(previousSelectedImages);
            previousSelectedImages = null;
        }

        selectAllLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Hides confirm, select-all and the list in favour of the empty view; only a page-1 response
     * reaches here.
     */
    private void showEmpty() {
        confirmButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the first entry per homework picture id and returns them sorted by that id, using a
     * TreeSet keyed on it. Example: ids b, a, b give a, b. Ids must be non-null since compareTo is
     * called on them.
     */
    public ArrayList<SelectImageData> deduplicateSelected(List<SelectImageData> selectImages) {
        Set<SelectImageData> set = new TreeSet<SelectImageData>(new Comparator<SelectImageData>() {
            @Override
            public int compare(SelectImageData o1, SelectImageData o2) {
                return o1.getHomeworkPictureId().compareTo(o2.getHomeworkPictureId());
            }
        });
        set.addAll(selectImages);
        return new ArrayList<>(set);
    }

    /**
     * Handles the select-all, confirm and close views by id; other ids do nothing.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.select_button:
                // Select-all flips every item's flag. Only recommended rows read that flag;
                // wrong-book pictures are added to or removed from selectedImages. This path does not set
                // changed.
                if (selectAllLayout.isSelected()) {
                    // Deselecting clears every flag and every wrong-book picture entry;
                    // recommended entries leave selectedImages on the rebind that follows.
                    selectAllLayout.setSelected(false);
                    selectAllIcon.setImageResource(R.mipmap.icon_no_select);
                    selectAllText.setText(getString(R.string.select_text));
                    if (questionList != null && questionList.size() > 0) {
                        for (int i = 0; i < questionList.size(); i++) {
                            questionList.get(i).setSelect(false);
                            setPicturesSelected(questionList.get(i), false);
                        }
                    }
                    questionAdapter.notifyDataSetChanged();

                } else {
                    // Selecting sets every flag and adds every wrong-book picture; recommended
                    // entries are built when their rows bind.
                    selectAllLayout.setSelected(true);
                    selectAllIcon.setImageResource(R.mipmap.icon_select);
                    selectAllText.setText(getString(R.string.select_all_text));
                    if (questionList != null && questionList.size() > 0) {
                        for (int i = 0; i < questionList.size(); i++) {
                            questionList.get(i).setSelect(true);
                            setPicturesSelected(questionList.get(i), true);
                        }
                    }
                    questionAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.confirm_button:
                // The selection travels through SSApplication, not the intent; the intent carries
                // only parentPosition and isRecommend, under result code 7006.
                Intent intent = new Intent();
                Logger.info(TAG, "" + selectedImages.size());
                SSApplication.getInstance().setSelectedImages(selectedImages);
                intent.putExtra("parent_select_position", parentPosition);
                intent.putExtra("select_cuoti_image_recommed", isRecommend);
                setResult(7006, intent);
                finish();
                break;
            case R.id.close_button:
                // Asks only when something changed and the selection is non-empty. The first
                // button keeps the selection as the confirm button does; the second only dismisses
                // the dialog. The dialog is kept in the field so both buttons can dismiss it.
                if (changed && selectedImages.size() > 0) {
                    // Confirming dismisses the dialog and then runs the confirm path, which stores
                    // the selection and finishes.
                    Dialog dialog = DialogUtils.showTwoButtonDialog(context,
                            getString(R.string.save_select_cuoti_cache), getString(R.string.isSave_text), getString(R.string.cancel),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (SelectPrintImageActivity.this.dialog != null && SelectPrintImageActivity.this.dialog.isShowing()) {
                                        SelectPrintImageActivity.this.dialog.dismiss();
                                        SelectPrintImageActivity.this.dialog = null;
                                    }
                                    doClick(confirmButton);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (SelectPrintImageActivity.this.dialog != null && SelectPrintImageActivity.this.dialog.isShowing()) {
                                        SelectPrintImageActivity.this.dialog.dismiss();
                                        SelectPrintImageActivity.this.dialog = null;
                                    }
                                }
                            });
                    // Stored before showing so the button handlers can find and clear it; it is
                    // shown only if not already showing.
                    this.dialog = dialog;
                    if (dialog != null && dialog.isShowing() == false) {
                        this.dialog.show();
                    }
                } else {
                    // Nothing changed or nothing selected: leave without asking.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and extras are read before the adapter is set up, and questionList and the adapter
        // exist before loadQuestions, whose callback writes into both.
        setContentView(R.layout.activity_select_print_image);
        context = this;
        changed = false;
        titleText = findViewById(R.id.tittle_text);
        pullLoadMoreRecyclerView = findViewById(R.id.questions_recyclerview);
        selectAllLayout = findViewById(R.id.select_button);
        selectAllIcon = findViewById(R.id.select_all_icon);
        selectAllText = findViewById(R.id.select_all_text);
        loadingView = findViewById(R.id.loading_view);
        loadingGif = findViewById(R.id.loading_gif);
        contentLayout = findViewById(R.id.content_layout);
        emptyView = findViewById(R.id.empty_view);
        recommendLayout = findViewById(R.id.recommend_layout);
        confirmButton = findViewById(R.id.confirm_button);
        imageViewer = new HomeworkCommentPopup(SelectPrintImageActivity.this);
        loadingGif.setImageResource(R.mipmap.cm_loading_gif);
        knowHowDetailList = getIntent().getParcelableArrayListExtra("cuoti_detail_data");
        // The stored selection is only held here; showContent applies it on the first page with
        // content.
        previousSelectedImages = SSApplication.getInstance().getSelectedImages();
        parentPosition = getIntent().getIntExtra("select_positon", 0);
        getIntent().getIntExtra("cuoti_time_time", 2);
        startTime = getIntent().getStringExtra("start_time");
        endTime = getIntent().getStringExtra("end_time");
        year = getIntent().getStringExtra("cuoti_year");
        childId = getIntent().getStringExtra("current_child");
        // Starts empty; nothing is selected until showContent copies in the stored selection or
        // the user picks.
        selectedImages = new ArrayList<>();
        titleText.setText(getIntent().getType());
        printType = getIntent().getStringExtra("print_pdf");
        pullLoadMoreRecyclerView.setLinearLayout();
        // Load-more starts off, is turned on by a refresh, and loadQuestions turns it off again on
        // an empty page.
        pullLoadMoreRecyclerView.setPushRefreshEnable(false);
        questionList = new ArrayList<>();
        questionAdapter = new QuestionAdapter(questionList);
        questionAdapter.setHasStableIds(true);
        pullLoadMoreRecyclerView.setAdapter(questionAdapter);
        pageNo = 1;
        pageSize = 100;
        loadQuestions();
        // Load-more requests the page in pageNo; refresh resets to page 1, which clears the list,
        // and re-enables load-more.
        pullLoadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadQuestions();
            }

            @Override
            public void onRefresh() {
                pageNo = 1;
                pullLoadMoreRecyclerView.setPushRefreshEnable(true);
                loadQuestions();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the close button; returning true consumes the key so the default
        // handling does not also finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed && selectedImages.size() > 0) {
                Dialog dialog = DialogUtils.showTwoButtonDialog(context,
                        getString(R.string.save_select_cuoti_cache), getString(R.string.isSave_text), getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SelectPrintImageActivity.this.dialog != null && SelectPrintImageActivity.this.dialog.isShowing()) {
                                    SelectPrintImageActivity.this.dialog.dismiss();
                                    SelectPrintImageActivity.this.dialog = null;
                                }
                                doClick(confirmButton);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (SelectPrintImageActivity.this.dialog != null && SelectPrintImageActivity.this.dialog.isShowing()) {
                                    SelectPrintImageActivity.this.dialog.dismiss();
                                    SelectPrintImageActivity.this.dialog = null;
                                }
                            }
                        });
                this.dialog = dialog;
                if (dialog != null && dialog.isShowing() == false) {
                    this.dialog.show();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
