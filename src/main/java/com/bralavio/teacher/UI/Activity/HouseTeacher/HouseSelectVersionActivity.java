/*
 * Lets the teacher pick one knowledge version for each of the Chinese, math and English subjects
 * of the student whose vip id arrives as the intent's type, then saves the choice and reopens the
 * semester screen with it. loadVersions fills subjectList, and each subject row hosts a nested
 * KnowledgeVersionAdapter of radio-style version items. A pick flows from the nested adapter's
 * selectItem through ItemSelectListener into the activity's three version fields, which start at
 * -1 meaning not chosen. Saving happens only once all three are at least 0, and the confirm
 * button's style is switched between enabled and disabled after each pick.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SeReviewVersionData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseSelectVersionActivity extends BaseActivity {

    private Context context;
    private String logTag = "HouseSelectVersionActivity";

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private SubjectAdapter adapter;

    private String vipId = "";
    private List<SeReviewVersionData> subjectList = new ArrayList<>();

    /**
     * Chosen version type per subject; -1 means nothing has been picked yet and blocks saving. The
     * name fields hold the matching display names that are passed on after saving.
     */
    private int chineseVersion = -1;
    private int mathVersion = -1;
    private int englishVersion = -1;

    private String chineseVersionName = "";
    private String mathVersionName = "";
    private String englishVersionName = "";

    /**
     * The three fields decide whether a tap saves, not the button's selected state; if any subject
     * is unpicked the tap does nothing.
     */
    private void setupConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chineseVersion > -1 && mathVersion > -1 && englishVersion > -1) {
                    saveVersions();
                }
            }
        });

    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.activity_select_version_list);
        confirmButton = (TextView) findViewById(R.id.activity_select_version_confirm);
        adapter = new SubjectAdapter(context, subjectList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Starts with the disabled style; the version listener switches it to the enabled style.
        confirmButton.setBackgroundResource(R.drawable.drawable_circle_color_0a022d_stroke_corner3);
        confirmButton.setTextColor(getResources().getColor(R.color.color_confirm_disabled));
        confirmButton.setSelected(false);

    }

    /**
     * Asks for the version lists of the current vipId. The adapter list is replaced only when the
     * response holds a non-empty subjectList array; a missing, null or empty one leaves earlier
     * rows in place and causes no redraw.
     */
    private void loadVersions() {
        Map<String, Object> map = new HashMap<>();
        map.put("vipId", vipId);

        RetrofitClient.getInstance().getApiService().getKnowledgeVersionList(
                PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map)
        )
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) {
                        Logger.log(logTag, "knowledgeVersionList data=" + data.toString());

                        if ("success".equals(data.getStatus())) {
                            JsonElement subjectListElement = data.getData().get("subjectList");
                            JsonArray jsonArray = (subjectListElement != null && !subjectListElement.isJsonNull())
                                    ? subjectListElement.getAsJsonArray() : null;
                            if (jsonArray != null && jsonArray.size() > 0) {
                                subjectList.clear();
                                for (JsonElement jsonElement : jsonArray) {
                                    subjectList.add(gson.fromJson(jsonElement, SeReviewVersionData.class));
                                }
                            }
                            if (subjectList.size() > 0) {
                                adapter.notifyDataSetChanged();
                            }

                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        super.accept(t);
                        Logger.log(logTag, "knowledgeVersionList throwable=" + t.getMessage());
                        ToastUtils.showToast(context, getString(R.string.common_server_error));
                    }
                });
    }

    /**
     * Sends the three chosen types for the vipId. On success it asks SSApplication to destroy the
     * activity registered as HouseSelectSemesterActivity, finishes this screen, and starts a new
     * semester screen. The new screen gets the intent type and each version's type and name as
     * extras.
     */
    private void saveVersions() {

        Map<String, Object> map = new HashMap<>();
        map.put("vipId", vipId);
        map.put("chineseVersion", chineseVersion);
        map.put("mathVersion", mathVersion);
        map.put("englishVersion", englishVersion);

        RetrofitClient.getInstance().getApiService().saveSelectedKnowledgeVersion(
                PrefsHelper.getToken(),
                NetworkUtils.buildJsonRequestBody(map)
        )
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse data) {
                        Logger.log(logTag, "saveSelectedKnowledgeVersion data=" + data.toString());

                        if ("success".equals(data.getStatus())) {
                            SSApplication.destroyActivity("HouseSelectSemesterActivity");
                            finish();
                            Intent intent = new Intent(context, HouseSelectSemesterActivity.class);
                            intent.setType(getIntent().getType());
                            intent.putExtra("mathVersion", mathVersion);
                            intent.putExtra("chineseVersion", chineseVersion);
                            intent.putExtra("englishVersion", englishVersion);

                            intent.putExtra("mathVersionName", mathVersionName);
                            intent.putExtra("chineseVersionName", chineseVersionName);
                            intent.putExtra("englishVersionName", englishVersionName);
                            startActivity(intent);

                        } else {
                            ToastUtils.showToast(context, data.getMessage());
                        }

                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        super.accept(t);
                        Logger.log(logTag, "saveSelectedKnowledgeVersion throwable=" + t.getMessage());
                        ToastUtils.showToast(context, getString(R.string.common_server_error));
                    }
                });

    }

    //判断vipId是给哪个学生选课程版本
    private void loadIntentData() {
        // The student's vip id travels in the intent's type field rather than in an extra, and it
        // is forwarded unchanged when the semester screen is reopened.
        vipId = getIntent().getType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_version);
        context = this;
        loadIntentData();
        initViews();
        setupConfirmClick();

        loadVersions();

    }

    /**
     * One row per subject. Each bind builds a new nested adapter over that subject's version list,
     * so a choice that must survive rebinding is kept in the beans' selected flags, not in the
     * nested adapter.
     */
    class SubjectAdapter extends ItemListAdapter<SeReviewVersionData> {

        public SubjectAdapter(Context context, List<SeReviewVersionData> itemList) {
            super(context, R.layout.item_select_version, itemList);

        }

        @Override
        public void convertItem(CommonViewHolder holder, final SeReviewVersionData subject, int position) {

            holder.setText(R.id.item_select_version_subject_label, "" + subject.getSubject());


            RecyclerView versionRecycler = (RecyclerView) holder.findView(R.id.item_select_version_list);
            versionRecycler.setLayoutManager(new LinearLayoutManager(HouseSelectVersionActivity.this.context, LinearLayoutManager.VERTICAL, false));

            final KnowledgeVersionAdapter adapter = new KnowledgeVersionAdapter(HouseSelectVersionActivity.this.context, subject.getKnowledgeVersionList());
            versionRecycler.setAdapter(adapter);

            // The listener is set before the preselection below, so a version the server already
            // flagged as selected also runs this callback and fills in the activity's fields for
            // that subject.
            adapter.setListener(new ItemSelectListener() {
                @Override
                public void onItemSelected(Object data, int position) {

                    Logger.log(logTag, "subject=" + subject.getSubject() + ",data=" + data);
                    SeReviewVersionData.KnowledgeVersionListBean version = (SeReviewVersionData.KnowledgeVersionListBean) data;

                    // Marks only the picked bean as selected; picking index 2 of 4 leaves flags 0,
                    // 0, 1, 0. findSelectedIndex reads these flags on the next bind to restore the
                    // radio.
                    for (int i = 0; i < subject.getKnowledgeVersionList().size(); i++) {
                        if (position == i) {
                            subject.getKnowledgeVersionList().get(i).setSelected(1);
                        } else {
                            subject.getKnowledgeVersionList().get(i).setSelected(0);
                        }
                    }
                    adapter.notifyDataSetChanged();


                    // Subjects are matched against the localized Chinese and math names; any other
                    // subject name is stored as the English choice.
                    if (getContext().getString(R.string.activity_task_subject_chinese).equals(subject.getSubject())) {
                        chineseVersion = version.getType();
                        chineseVersionName = version.getName();
                    } else if (getContext().getString(R.string.activity_task_subject_math).equals(subject.getSubject())) {
                        mathVersion = version.getType();
                        mathVersionName = version.getName();
                    } else {
                        englishVersion = version.getType();
                        englishVersionName = version.getName();
                    }

                    // The style follows whether all three subjects now have a version.
                    if (chineseVersion > -1 && mathVersion > -1 && englishVersion > -1) {
                        confirmButton.setBackgroundResource(R.drawable.drawable_circle_color_f13429_corner3);
                        confirmButton.setTextColor(getResources().getColor(R.color.color_ffffff));
                        confirmButton.setSelected(true);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.drawable_circle_color_0a022d_stroke_corner3);
                        confirmButton.setTextColor(getResources().getColor(R.color.color_confirm_disabled));
                        confirmButton.setSelected(false);
                    }
                }
            });

            // Restores the first bean flagged as selected, if any, through selectItem, so both the
            // radio and the activity fields reflect it.
            if (subject.getKnowledgeVersionList() != null && subject.getKnowledgeVersionList().size() > 0) {

                int valid = findSelectedIndex(subject.getKnowledgeVersionList());
                if (valid > -1 && valid < subject.getKnowledgeVersionList().size()) {
                    adapter.selectItem(subject.getKnowledgeVersionList().get(valid), valid);
                }

                adapter.notifyDataSetChanged();
            }

        }

        @Override
        public void convertExtra(CommonViewHolder holder, SeReviewVersionData data, int position) {

        }

        //检查预选版本
        private int findSelectedIndex(List<SeReviewVersionData.KnowledgeVersionListBean> versions) {
            // Returns the index of the first version whose selected flag equals 1, or -1 when none
            // is flagged.
            int index = -1;

            for (int i = 0; i < versions.size(); i++) {

                if (versions.get(i).getSelected() == 1) {
                    index = i;
                    break;
                }
            }

            return index;
        }

    }

    /**
     * Callback from the nested adapter; the activity's implementation casts the data to a version
     * bean.
     */
    public interface ItemSelectListener<T> {
        void onItemSelected(T data, int position);
    }

    /**
     * Single-choice list of versions for one subject; selectedIndex is the row that gets the
     * filled radio, and -1 means none.
     */
    class KnowledgeVersionAdapter extends ItemListAdapter<SeReviewVersionData.KnowledgeVersionListBean> {

        private ItemSelectListener listener;
        private int selectedIndex = -1;
        private List<Integer> selectPositions = new ArrayList<>();

        public KnowledgeVersionAdapter(Context context, List<SeReviewVersionData.KnowledgeVersionListBean> itemList) {
            super(context, R.layout.item_select_version_name, itemList);
        }

        @Override
        public void convertItem(CommonViewHolder holder, final SeReviewVersionData.KnowledgeVersionListBean data, int position) {

            holder.setText(R.id.item_select_version_name, "" + data.getName());

            if (position == selectedIndex) {
                holder.setImageRes(R.id.item_select_version_select, R.drawable.drawable_radio_select);
            } else {
                holder.setImageRes(R.id.item_select_version_select, R.drawable.drawable_radio_unselect);
            }

        }

        @Override
        public void convertExtra(CommonViewHolder holder, final SeReviewVersionData.KnowledgeVersionListBean data, final int position) {

            // A click goes through selectItem, so taps and preselection share one path to the
            // listener.
            holder.setOnClick(R.id.item_select_version_header, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(data, position);
                }
            });
        }

        public void setListener(ItemSelectListener listener) {
            this.listener = listener;
        }

        /**
         * Updates selectedIndex before notifying and does not redraw itself; the activity's
         * listener calls notifyDataSetChanged on this adapter after updating the flags.
         */
        public void selectItem(SeReviewVersionData.KnowledgeVersionListBean data, int position) {
            selectedIndex = position;
            if (listener != null) {
                listener.onItemSelected(data, position);
            }

        }
    }

}
