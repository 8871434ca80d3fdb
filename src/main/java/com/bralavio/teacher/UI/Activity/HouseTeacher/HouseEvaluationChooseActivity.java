/*
 * Lets the user build an evaluation request by picking grade, subject, textbook version, term and,
 * when the launching Intent asks for it, a unit, then sends it to the server. Grade and subject
 * come from two bottom popups; version, term and unit are chosen in a separate list screen started
 * for a result with request codes 101, 102 and 103. Version and term choices are derived locally
 * from a textbook catalog fetched once in onCreate, while units are fetched from the server each
 * time a term is returned. Every selection lives in one shared evaluationItem, and changing an
 * earlier choice clears and disables the choices after it, so rows unlock strictly in order.
 * Submitting checks that every required field is set, posts them and closes the screen on success.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.EvaluationItemData;
import com.bralavio.teacher.Mode.Data.ExerciseBookData;
import com.bralavio.teacher.Mode.Data.UnitData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.CommenToolBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseEvaluationChooseActivity extends BaseActivity {

    private Context context;
    private String tag = HouseEvaluationChooseActivity.class.getSimpleName();

    private PopupWindow gradePopup;
    private PopupWindow subjectPopup;

    /**
     * Window attributes object read once and mutated in place; both popups set its alpha to dim
     * the screen and their dismiss listeners write it back, so they all share this one instance.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * Top of the view hierarchy, used as the anchor for showing both popups at the bottom of the
     * screen.
     */
    private View rootView;

    /**
     * Current selections; a null or empty field means not chosen, since every check goes through
     * TextUtils.isEmpty. The version type is stored separately from the version name and is what
     * goes to the server.
     */
    private EvaluationItemData evaluationItem;
    /**
     * Catalog of grades, each with subjects, each with textbooks; empty until loadExerciseBooks
     * gets a successful response, so the version and term pickers show the no-info toast before
     * then.
     */
    private List<ExerciseBookData> exerciseBooks;
    /**
     * Textbook names for the current grade and subject, rebuilt on every tap of the version row.
     */
    private List<String> versionNames;
    /**
     * Raw semester codes of the chosen textbook; 1 and 2 are the only codes turned into term
     * names.
     */
    private List<Integer> semesters;
    /**
     * Display names built from semesters and passed to the term picker, in the same order as the
     * codes.
     */
    private List<String> termNames;
    /**
     * Units for the current selection, filled asynchronously by loadUnits and passed whole to the
     * unit picker.
     */
    private List<UnitData> unitList;

    /**
     * Sent as vipId when the evaluation is submitted.
     */
    private String vipId = "";
    /**
     * True only when the launching Intent's evaluation_type extra equals unit; then the unit row
     * is shown and a unit is required before submitting.
     */
    private boolean hasUnit = false;
    /**
     * Latest unit request, kept so a newer term choice can cancel it before its response arrives.
     */
    private Disposable unitDisposable;

    private RelativeLayout gradeLayout;
    private RelativeLayout subjectLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout termLayout;
    private RelativeLayout unitLayout;

    private TextView gradeLabel;
    private TextView subjectLabel;
    private TextView versionLabel;
    private TextView termLabel;
    private TextView unitLabel;

    private TextView gradeValue;
    private TextView subjectValue;
    private TextView versionValue;
    private TextView termValue;
    private TextView unitValue;

    private ImageView gradeIcon;
    private ImageView subjectIcon;
    private ImageView versionIcon;
    private ImageView termIcon;
    private ImageView unitIcon;

    /**
     * The calls run in a fixed order: readIntentParams sets hasUnit before initViews decides
     * whether the unit row is visible, and initData creates the lists before loadExerciseBooks
     * clears exerciseBooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_evaluation_choose);
        context = this;

        readIntentParams();
        initData();
        initViews();
        loadExerciseBooks();
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        // The id is read from the Intent's type field rather than from an extra, so the caller
        // must put it there.
        vipId = intent.getType();
        String type = intent.getStringExtra("evaluation_type");
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("unit")) {
                hasUnit = true;
            }
        }
        Logger.i(tag, "getInputParams mVipId=" + vipId + ", type=" + type + ", mHaveUnit=" + hasUnit);
    }

    private void initData() {
        evaluationItem = new EvaluationItemData();
        exerciseBooks = new ArrayList<>();
        versionNames = new ArrayList<>();
        semesters = new ArrayList<>();
        termNames = new ArrayList<>();
        unitList = new ArrayList<>();
    }

    private void initViews() {

        // Because this is the live attributes object, changing its alpha and passing it back to
        // setAttributes is what dims or restores the window.
        windowParams = getWindow().getAttributes();
        rootView = findViewById(android.R.id.content).getRootView();

        CommenToolBar toolBar = findViewById(R.id.commen_tool_bar);

        gradeLayout = findViewById(R.id.rl_grade);
        subjectLayout = findViewById(R.id.rl_subject);
        versionLayout = findViewById(R.id.rl_version);
        termLayout = findViewById(R.id.rl_term);
        unitLayout = findViewById(R.id.rl_unit);

        gradeLabel = findViewById(R.id.tv_grade);
        subjectLabel = findViewById(R.id.tv_subject);
        versionLabel = findViewById(R.id.tv_version);
        termLabel = findViewById(R.id.tv_term);
        unitLabel = findViewById(R.id.tv_unit);

        gradeValue = findViewById(R.id.tv_grade_value);
        subjectValue = findViewById(R.id.tv_subject_value);
        versionValue = findViewById(R.id.tv_version_value);
        termValue = findViewById(R.id.tv_term_value);
        unitValue = findViewById(R.id.tv_unit_value);

        gradeIcon = findViewById(R.id.iv_grade);
        subjectIcon = findViewById(R.id.iv_subject);
        versionIcon = findViewById(R.id.iv_version);
        termIcon = findViewById(R.id.iv_term);
        unitIcon = findViewById(R.id.iv_unit);

        TextView confirm = findViewById(R.id.tv_confirm);

        View gradeView = LayoutInflater.from(context).inflate(R.layout.pop_grade, null);
        // The popup is created with rootView as its content, which setContentView then replaces
        // with the inflated layout; the true flag makes it focusable, so outside taps and back
        // dismiss it.
        gradePopup = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        gradePopup.setContentView(gradeView);

        View subjectView = LayoutInflater.from(context).inflate(R.layout.pop_subject, null);
        subjectPopup = new PopupWindow(rootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        subjectPopup.setContentView(subjectView);

        // Runs on every dismissal, whether from a selection, an outside tap or back, so the
        // dimming from doClick is always undone.
        gradePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

        subjectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

        // Starting state: only grade and subject can be tapped; version and term unlock later
        // through onGradeSelected, onSubjectSelected and onActivityResult.
        setItemEnabled(R.id.rl_grade, true, getResources().getString(R.string.validate_empty));
        setItemEnabled(R.id.rl_subject, true, getResources().getString(R.string.validate_empty));
        setItemEnabled(R.id.rl_version, false, getResources().getString(R.string.validate_empty));
        setItemEnabled(R.id.rl_term, false, getResources().getString(R.string.validate_empty));

        if (hasUnit) {
            unitLayout.setVisibility(View.VISIBLE);
            setItemEnabled(R.id.rl_unit, false, getResources().getString(R.string.validate_empty));
        } else {
            unitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches one row between tappable (title colour, normal arrow) and locked (sub colour,
     * greyed arrow). It also always replaces the row's value text with hint, so both enabling and
     * disabling wipe any selection shown there. Ids other than the five rows are ignored.
     */
    public void setItemEnabled(int resId, boolean enabled, String hint) {
        switch (resId) {
            case R.id.rl_grade:
                gradeLayout.setClickable(enabled);
                if (enabled) {
                    gradeLabel.setTextColor(getResources().getColor(R.color.new_font_title));
                    gradeIcon.setImageResource(R.mipmap.icon_more);
                    gradeValue.setTextColor(getResources().getColor(R.color.new_font_title));
                } else {
                    gradeLabel.setTextColor(getResources().getColor(R.color.new_font_sub));
                    gradeIcon.setImageResource(R.mipmap.icon_more_dis);
                    gradeValue.setTextColor(getResources().getColor(R.color.new_font_sub));
                }
                gradeValue.setText(hint);
                break;

            case R.id.rl_subject:
                subjectLayout.setClickable(enabled);
                if (enabled) {
                    subjectLabel.setTextColor(getResources().getColor(R.color.new_font_title));
                    subjectIcon.setImageResource(R.mipmap.icon_more);
                    subjectValue.setTextColor(getResources().getColor(R.color.new_font_title));
                } else {
                    subjectLabel.setTextColor(getResources().getColor(R.color.new_font_sub));
                    subjectIcon.setImageResource(R.mipmap.icon_more_dis);
                    subjectValue.setTextColor(getResources().getColor(R.color.new_font_sub));
                }
                subjectValue.setText(hint);
                break;

            case R.id.rl_version:
                versionLayout.setClickable(enabled);
                if (enabled) {
                    versionLabel.setTextColor(getResources().getColor(R.color.new_font_title));
                    versionIcon.setImageResource(R.mipmap.icon_more);
                    versionValue.setTextColor(getResources().getColor(R.color.new_font_title));
                } else {
                    versionLabel.setTextColor(getResources().getColor(R.color.new_font_sub));
                    versionIcon.setImageResource(R.mipmap.icon_more_dis);
                    versionValue.setTextColor(getResources().getColor(R.color.new_font_sub));
                }
                versionValue.setText(hint);
                break;

            case R.id.rl_term:
                termLayout.setClickable(enabled);
                if (enabled) {
                    termLabel.setTextColor(getResources().getColor(R.color.new_font_title));
                    termIcon.setImageResource(R.mipmap.icon_more);
                    termValue.setTextColor(getResources().getColor(R.color.new_font_title));
                } else {
                    termLabel.setTextColor(getResources().getColor(R.color.new_font_sub));
                    termIcon.setImageResource(R.mipmap.icon_more_dis);
                    termValue.setTextColor(getResources().getColor(R.color.new_font_sub));
                }
                termValue.setText(hint);
                break;

            case R.id.rl_unit:
                unitLayout.setClickable(enabled);
                if (enabled) {
                    unitLabel.setTextColor(getResources().getColor(R.color.new_font_title));
                    unitIcon.setImageResource(R.mipmap.icon_more);
                    unitValue.setTextColor(getResources().getColor(R.color.new_font_title));
                } else {
                    unitLabel.setTextColor(getResources().getColor(R.color.new_font_sub));
                    unitIcon.setImageResource(R.mipmap.icon_more_dis);
                    unitValue.setTextColor(getResources().getColor(R.color.new_font_sub));
                }
                unitValue.setText(hint);
                break;
        }
    }

    /**
     * Single click handler for the five rows, the grade and subject items inside the popups, and
     * the confirm button. Any other id reaching it throws.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.rl_grade:
                // Shows the popup and dims the window behind it to 60%; the dismiss listener set
                // in initViews restores full opacity.
                gradePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                windowParams.alpha = 0.6f;
                getWindow().setAttributes(windowParams);
                break;

            case R.id.rl_subject:
                subjectPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                windowParams.alpha = 0.6f;
                getWindow().setAttributes(windowParams);
                break;

            case R.id.grade_primary_one:
                onGradeSelected(getString(R.string.grade_1));
                break;

            case R.id.grade_primary_two:
                onGradeSelected(getString(R.string.grade_2));
                break;

            case R.id.grade_primary_three:
                onGradeSelected(getString(R.string.grade_3));
                break;

            case R.id.grade_primary_four:
                onGradeSelected(getString(R.string.grade_4));
                break;

            case R.id.grade_primary_five:
                onGradeSelected(getString(R.string.grade_5));
                break;

            case R.id.grade_primary_six:
                onGradeSelected(getString(R.string.grade_6));
                break;

            case R.id.subject_math:
                onSubjectSelected(getString(R.string.subject_math));
                break;

            case R.id.subject_english:
                onSubjectSelected(getString(R.string.subject_english));
                break;

            case R.id.subject_chinese:
                onSubjectSelected(getString(R.string.subject_chinese));
                break;

            case R.id.rl_version:
                // The list is rebuilt from the catalog on each tap so that it reflects the current
                // grade and subject; if nothing matches, no picker opens and a toast is shown
                // instead.
                buildVersionList();
                Intent versionIntent = new Intent(context, HouseEvaluationChooseItemActivity.class);
                versionIntent.putExtra("type", 101);
                if (versionNames.size() > 0) {
                    versionIntent.putExtra("versionList", (Serializable) versionNames);
                    startActivityForResult(versionIntent, 101);
                } else {
                    ToastUtils.showToast(context, getString(R.string.no_info));
                }
                break;

            case R.id.rl_term:
                buildTermList();
                Intent termIntent = new Intent(context, HouseEvaluationChooseItemActivity.class);
                termIntent.putExtra("type", 102);
                if (termNames.size() > 0) {
                    termIntent.putExtra("termList", (Serializable) termNames);
                    startActivityForResult(termIntent, 102);
                } else {
                    ToastUtils.showToast(context, getString(R.string.no_info));
                }
                break;

            case R.id.rl_unit:
                // Unlike version and term, the unit list is not rebuilt here; it holds whatever
                // the last loadUnits response added, so it can still be empty right after a term
                // is chosen.
                Intent unitIntent = new Intent(context, HouseEvaluationChooseItemActivity.class);
                unitIntent.putExtra("type", 103);
                if (unitList.size() > 0) {
                    unitIntent.putExtra("unitList", (Serializable) unitList);
                    startActivityForResult(unitIntent, 103);
                } else {
                    ToastUtils.showToast(context, getString(R.string.no_info));
                }
                break;

            case R.id.tv_confirm:
                submit();
                break;

            default:
                // Reaching this means a view with an unexpected id was routed to this handler,
                // which crashes the screen.
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    /**
     * Handles the three pickers by request code. Only a non-null data Intent is acted on and the
     * result code is never read, so a return without data leaves every selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 版次选择返回
            case 101:
                if (data != null) {
                    String version = data.getStringExtra("version");
                    Logger.i(tag, "onActivityResult SET_VERSION version=" + version);
                    // Downstream choices are reset only when the version actually changes. For
                    // example, choosing the same version again keeps the chosen term and unit,
                    // while choosing a different one clears the term, reopens the term row and
                    // locks the unit row.
                    if (TextUtils.isEmpty(evaluationItem.getVersion()) || !evaluationItem.getVersion().equals(version)) {
                        setItemEnabled(R.id.rl_term, true, getResources().getString(R.string.validate_empty));
                        evaluationItem.setTerm("");
                        if (hasUnit) {
                            unitLayout.setVisibility(View.VISIBLE);
                            setItemEnabled(R.id.rl_unit, false, getResources().getString(R.string.validate_empty));
                            evaluationItem.setUnit("");
                        } else {
                            unitLayout.setVisibility(View.GONE);
                        }
                    }
                    // The name is shown after the setItemEnabled calls above, which write hints
                    // only into the term and unit rows and leave this one alone.
                    versionValue.setText(version);
                    // 设置版次
                    evaluationItem.setVersion(version);
                    // 设置版次类型
                    applyVersionType(version);
                }
                break;

            // 学期选择返回
            case 102:
                if (data != null) {
                    String term = data.getStringExtra("term");
                    Logger.i(tag, "onActivityResult SET_TERM term=" + term);
                    // A new term unlocks the unit row and clears the unit; picking the same term
                    // keeps the unit, yet loadUnits below still runs and refills the unit list.
                    if (TextUtils.isEmpty(evaluationItem.getTerm()) || !evaluationItem.getTerm().equals(term)) {
                        if (hasUnit) {
                            unitLayout.setVisibility(View.VISIBLE);
                            setItemEnabled(R.id.rl_unit, true, getResources().getString(R.string.validate_empty));
                            evaluationItem.setUnit("");
                        } else {
                            unitLayout.setVisibility(View.GONE);
                        }
                    }
                    // loadUnits reads the term from evaluationItem, so the term must be stored
                    // before it is called.
                    termValue.setText(term);
                    // 设置学期
                    evaluationItem.setTerm(term);
                    // 重新加载单元
                    loadUnits();
                }
                break;

            // 单元选择返回
            case 103:
                if (data != null) {
                    // The unit picker must return a UnitData under the unit key; the displayed
                    // name and the stored id both come from it.
                    UnitData unitItem = (UnitData) data.getSerializableExtra("unit");
                    Logger.i(tag, "onActivityResult SET_UNIT unitItem=" + unitItem);
                    unitValue.setText(unitItem.getUnitName());
                    evaluationItem.setUnit(unitItem.getUnitId());
                }
                break;
        }
    }

    /**
     * A change of grade stores it and resets every later choice. The version row opens only if a
     * subject is already chosen, e.g. subject Math then grade 3 unlocks version, but grade first
     * leaves version locked until a subject is picked. Choosing the same grade again resets
     * nothing. In either case the popup closes and the grade is shown.
     */
    private void onGradeSelected(String grade) {
        if (TextUtils.isEmpty(evaluationItem.getGrade()) || !evaluationItem.getGrade().equals(grade)) {
            // 设置年纪
            evaluationItem.setGrade(grade);

            if (!TextUtils.isEmpty(evaluationItem.getSubject())) {
                setItemEnabled(R.id.rl_version, true, getResources().getString(R.string.validate_empty));
            } else {
                setItemEnabled(R.id.rl_version, false, getResources().getString(R.string.validate_empty));
            }
            setItemEnabled(R.id.rl_term, false, getResources().getString(R.string.validate_empty));

            evaluationItem.setVersion("");
            evaluationItem.setTerm("");

            if (hasUnit) {
                setItemEnabled(R.id.rl_unit, false, getResources().getString(R.string.validate_empty));
                evaluationItem.setUnit("");
            }
        }

        // Closing the popup here also triggers its dismiss listener, which undims the window.
        if (gradePopup != null && gradePopup.isShowing()) {
            gradePopup.dismiss();
        }

        gradeValue.setTextColor(getResources().getColor(R.color.new_font_title));
        gradeValue.setText(grade);
    }

    /**
     * Mirror of onGradeSelected with the roles swapped: the version row opens only if a grade is
     * already chosen, and an unchanged subject resets nothing.
     */
    private void onSubjectSelected(String subject) {
        if (TextUtils.isEmpty(evaluationItem.getSubject()) || !evaluationItem.getSubject().equals(subject)) {
            // 设置科目
            evaluationItem.setSubject(subject);

            if (!TextUtils.isEmpty(evaluationItem.getGrade())) {
                setItemEnabled(R.id.rl_version, true, getResources().getString(R.string.validate_empty));
            } else {
                setItemEnabled(R.id.rl_version, false, getResources().getString(R.string.validate_empty));
            }
            setItemEnabled(R.id.rl_term, false, getResources().getString(R.string.validate_empty));

            evaluationItem.setVersion("");
            evaluationItem.setTerm("");

            if (hasUnit) {
                setItemEnabled(R.id.rl_unit, false, getResources().getString(R.string.validate_empty));
                evaluationItem.setUnit("");
            }
        }

        if (subjectPopup != null && subjectPopup.isShowing()) {
            subjectPopup.dismiss();
        }

        subjectValue.setTextColor(getResources().getColor(R.color.new_font_title));
        subjectValue.setText(subject);
    }

    /**
     * Finds the textbook named version under the current grade and subject and stores its type. If
     * several match, the last one wins. If none match, the previously stored type is left
     * unchanged.
     */
    private void applyVersionType(String version) {
        for (ExerciseBookData eb : exerciseBooks) {
            // Matching is by exact string equality, so the grade and subject strings from the app
            // resources must equal the names used in the server catalog, or nothing is found.
            if (eb.getName().equals(evaluationItem.getGrade())) {
                for (ExerciseBookData.Subjectlist sj : eb.getSubjectlist()) {
                    if (sj.getName().equals(evaluationItem.getSubject())) {
                        for (ExerciseBookData.Textbooklist tl : sj.getTextbooklist()) {
                            if (tl.getName().equals(version)) {
                                Logger.i(tag, "tl.getName()=" + tl.getName() + ", tl.getType()=" + tl.getType());
                                // 设置版次类型
                                evaluationItem.setType(tl.getType());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the full grade, subject and textbook catalog once, at startup; later pickers only
     * filter this list locally.
     */
    private void loadExerciseBooks() {
        // Cleared before the request so that a reload never mixes old and new catalogs.
        exerciseBooks.clear();
        RetrofitClient.getInstance().getApiService().getKnowledgeData(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.d(tag, "getKnowledgeData datas= " + apiResponse.toString());
                        // Only a success status fills the list; any other status shows the
                        // server's message in a dialog and leaves the catalog empty.
                        if ("success".equals(apiResponse.getStatus())) {
                            // 获取返回列表
                            JsonArray jsonArray = apiResponse.getData().get("list").getAsJsonArray();
                            Logger.d(tag, "jsonArray.size()=" + jsonArray.size());
                            // Each element of data.list is parsed into an ExerciseBookData with
                            // gson and appended in server order, so picker order follows the
                            // response.
                            if (jsonArray.size() > 0) {
                                for (JsonElement jsonElement : jsonArray) {
                                    ExerciseBookData item = gson.fromJson(jsonElement, ExerciseBookData.class);
                                    exerciseBooks.add(item);
                                }
                                Logger.i(tag, "mExerciseBookList.getSubjectlist().size=" + exerciseBooks.size());
                            }
                        } else {
                            DialogUtils.showTextDialog(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.d(tag, "feedback accept throwable = " + throwable.getMessage());
                        // On a failed request the catalog stays empty, so every later version or
                        // term tap shows the no-info toast.
                        ToastUtils.showToast(context, getString(R.string.network_error));
                    }
                });
    }

    /**
     * Collects the name of every textbook under the chosen grade and subject. If the catalog holds
     * several matching grade or subject entries, their textbooks are all added, including
     * duplicates.
     */
    private void buildVersionList() {
        versionNames.clear();
        for (ExerciseBookData eb : exerciseBooks) {
            if (eb.getName().equals(evaluationItem.getGrade())) {
                for (ExerciseBookData.Subjectlist sj : eb.getSubjectlist()) {
                    if (sj.getName().equals(evaluationItem.getSubject())) {
                        for (ExerciseBookData.Textbooklist tl : sj.getTextbooklist()) {
                            versionNames.add(tl.getName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Two passes: first gather the semester codes of every textbook whose name equals the chosen
     * version, then turn the codes into display names. For example, codes [1, 2] become [term_up,
     * term_down].
     */
    private void buildTermList() {
        termNames.clear();
        semesters.clear();
        for (ExerciseBookData eb : exerciseBooks) {
            if (eb.getName().equals(evaluationItem.getGrade())) {
                for (ExerciseBookData.Subjectlist sj : eb.getSubjectlist()) {
                    if (sj.getName().equals(evaluationItem.getSubject())) {
                        for (ExerciseBookData.Textbooklist tl : sj.getTextbooklist()) {
                            if (tl.getName().equals(evaluationItem.getVersion())) {
                                // Codes from all same-named textbooks are combined, so a version
                                // listed twice can show each term twice.
                                semesters.addAll(tl.getSemesters());
                            }
                        }
                    }
                }
            }
        }
        // Codes other than 1 and 2 are dropped, so termNames can be shorter than semesters and may
        // end up empty, which blocks the term picker with a toast.
        for (Integer item : semesters) {
            if (item == 1) {
                termNames.add(getResources().getString(R.string.term_up));
            } else if (item == 2) {
                termNames.add(getResources().getString(R.string.term_down));
            }
        }
    }

    /**
     * Requests the units for the current grade, subject, version type and term, and replaces
     * unitList with the response.
     */
    private void loadUnits() {
        // Cancelling the previous request stops a slower, older response from adding its units
        // after the list below has been cleared for the new term.
        if (unitDisposable != null) {
            unitDisposable.dispose();
        }
        unitList.clear();
        Map<String, Object> map = new HashMap<>();
        map.put("grade", evaluationItem.getGrade());
        map.put("subject", evaluationItem.getSubject());
        map.put("versionType", evaluationItem.getType());

        // Turns the display term back into its code: term_up to 1 and term_down to 2. A term
        // matching neither leaves semester out of the request body. getTerm must be non-null here;
        // onActivityResult stores it before calling this method.
        if (evaluationItem.getTerm().equals(getResources().getString(R.string.term_up))) {
            map.put("semester", 1);
        } else if (evaluationItem.getTerm().equals(getResources().getString(R.string.term_down))) {
            map.put("semester", 2);
        }

        // The subscription is kept so the next call can dispose it; the list fills only when a
        // successful response arrives, and a failure leaves it empty.
        unitDisposable = RetrofitClient.getInstance().getApiService().getKnowledgeUnit(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.d(tag, "getKnowledgeUnit datas= " + apiResponse.toString());
                        if ("success".equals(apiResponse.getStatus())) {
                            // 获取返回列表
                            JsonArray jsonArray = apiResponse.getData().get("list").getAsJsonArray();
                            Logger.d(tag, "jsonArray.size()= " + jsonArray.size());
                            if (jsonArray.size() > 0) {
                                for (JsonElement jsonElement : jsonArray) {
                                    UnitData item = gson.fromJson(jsonElement, UnitData.class);
                                    unitList.add(item);
                                }
                                Logger.d(tag, "mUnitList size=" + unitList.size());
                            }
                        } else {
                            DialogUtils.showTextDialog(context, apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        Logger.d(tag, "feedback accept throwable = " + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.network_error));
                    }
                });
    }

    /**
     * 生成评测
     */
    private void submit() {
        // Grade, subject, version and term are always required; a unit is required only when
        // hasUnit is true. Any missing field stops here with a toast and nothing is sent.
        if (TextUtils.isEmpty(evaluationItem.getGrade())
                || TextUtils.isEmpty(evaluationItem.getSubject())
                || TextUtils.isEmpty(evaluationItem.getVersion())
                || TextUtils.isEmpty(evaluationItem.getTerm())
                || (TextUtils.isEmpty(evaluationItem.getUnit()) && hasUnit)) {
            ToastUtils.showToast(context, getString(R.string.fill_all));
            return;
        }

        // The loading indicator is hidden in both the success and the error callbacks below.
        showLoading("");
        Logger.d(tag, "mEvaluationItemData=" + evaluationItem);

        Map<String, Object> map = new HashMap<>();
        // The body uses the version type resolved by applyVersionType, not the version name, plus
        // the semester code worked out in the same way as in loadUnits.
        map.put("vipId", vipId);
        map.put("grade", evaluationItem.getGrade());
        map.put("subject", evaluationItem.getSubject());
        map.put("versionType", evaluationItem.getType());
        if (evaluationItem.getTerm().equals(getResources().getString(R.string.term_up))) {
            map.put("semester", 1);
        } else if (evaluationItem.getTerm().equals(getResources().getString(R.string.term_down))) {
            map.put("semester", 2);
        }
        if (hasUnit) {
            map.put("unitId", evaluationItem.getUnit());
        }

        RetrofitClient.getInstance().getApiService().generateEvaluation(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        Logger.d(tag, "generateEvaluation datas= " + apiResponse.toString());
                        // Only a success status closes the screen; any other status shows the
                        // server's message in a dialog and keeps the selections so the user can
                        // retry.
                        if ("success".equals(apiResponse.getStatus())) {
                            finish();
                        } else {
                            DialogUtils.showTextDialog(context, apiResponse.getMessage());
                        }
                        dismissLoading();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        dismissLoading();
                        Logger.d(tag, "feedback accept throwable = " + throwable.getMessage());
                        ToastUtils.showToast(context, getString(R.string.network_error));
                    }
                });
    }
}
