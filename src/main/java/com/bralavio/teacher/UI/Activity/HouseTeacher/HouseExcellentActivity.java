/*
 * Lets a user drill through per-subject lists of books and units for a student, then open the PDF
 * documents of the chosen leaf in HousePDFActivity. Math and the third subject have two list
 * levels (loadBooks, then loadUnits); English has three (loadCourses, loadBooks by content name,
 * then loadUnits). One RecyclerView shows the current level through the shared items list, and
 * three breadcrumb labels reopen earlier levels. A row tap marks it selected, copies the visible
 * list into that subject's cache for its level, clears deeper caches and loads the next level.
 * doClick and openPdf later read those caches and their selected rows.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.ExcellentData;
import com.bralavio.teacher.Mode.Data.PeiyouData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.Utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request callback writes to the same items list and breadcrumb views, and reads the subject
 * field when the response arrives rather than when the request was sent.
 */
public class HouseExcellentActivity extends BaseActivity {
    /**
     * Must be assigned before initViews runs, because the ExcellentAdapter constructor passes it
     * to its superclass.
     */
    private Context context;
    /**
     * The selected state of a tab label doubles as the "already open" flag that makes a repeated
     * tap on that tab return early.
     */
    private TextView tabOne, tabTwo, tabThree, indicatorOne, indicatorTwo, indicatorThree;
    /**
     * Tapping these calls openPdf with type 1 or 2; their text is rebuilt on each tab switch from
     * the subject's prefix plus course_book or course_sub.
     */
    private TextView labelOne, labelTwo;
    /**
     * Breadcrumb of the drill-down. Each label shows the picked row's name, a prompt or no_data
     * for its level, and a tap on a non-blank one redisplays that level. Green marks the level
     * being shown and GreenText the others.
     */
    private TextView levelOneText, levelTwoText, levelThreeText;
    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private GifView loadingView;
    private LinearLayout emptyLayout;
    /**
     * items is the one list the adapter renders; every load clears and refills it. The other lists
     * cache, per subject and level, the rows that were showing when the user picked one: One is
     * math, Two is English with Sub and Leaf levels, Three is the third subject. They hold the
     * same ExcellentData objects as items, so the select flag set by the adapter is what doClick
     * and openPdf later find. A cache is filled only by a row tap, so a non-empty cache means a
     * row at that level was picked.
     */
    private List<ExcellentData> items, subjectOneItems = new ArrayList<>(), subjectOneSubItems = new ArrayList<>(), subjectTwoItems = new ArrayList<>(), subjectTwoSubItems = new ArrayList<>(), subjectTwoLeafItems = new ArrayList<>(), subjectThreeItems = new ArrayList<>(), subjectThreeSubItems = new ArrayList<>();
    private ExcellentAdapter adapter;
    /**
     * subject is null until a tab case in doClick runs, and most branches call subject.equals.
     * secondUnitId is the leaf id that openPdf sends.
     */
    private String subject, secondUnitId, vipId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_excellent);
        // getStringExtra yields null when the extra is absent; the value goes as given into the
        // book and course request bodies.
        vipId = getIntent().getStringExtra("student_vipId");
        context = this;
        // context is set on the line above because initViews builds the adapter, which needs it.
        initViews();
        // Simulates a tap on the first subject tab, so the starting state is built by the same
        // code path as a user tap on that tab.
        findViewById(R.id.house_excellent_subject_one).performClick();
    }

    private void initViews() {
        tabOne = findViewById(R.id.house_excellent_subject_one_text);
        tabTwo = findViewById(R.id.house_excellent_subject_two_text);
        tabThree = findViewById(R.id.house_excellent_subject_three_text);
        indicatorOne = findViewById(R.id.house_excellent_sojourn_one);
        indicatorTwo = findViewById(R.id.house_excellent_sojourn_two);
        indicatorThree = findViewById(R.id.house_excellent_sojourn_three);
        labelOne = findViewById(R.id.house_excellent_pdf_one);
        labelTwo = findViewById(R.id.house_excellent_pdf_two);
        levelOneText = findViewById(R.id.house_excellent_text_one);
        levelTwoText = findViewById(R.id.house_excellent_text_two);
        levelThreeText = findViewById(R.id.house_excellent_text_three);
        recyclerView = findViewById(R.id.house_excellent_recycler);
        loadingLayout = findViewById(R.id.house_excellent_loading_layout);
        loadingView = findViewById(R.id.house_excellent_loading);
        emptyLayout = findViewById(R.id.house_excellent_empty_layout);

        loadingView.setImageResource(R.drawable.gif_load);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // items is created once and given to the adapter; later updates only clear and refill this
        // same list, which the adapter's shownItems relies on.
        items = new ArrayList<>();
        adapter = new ExcellentAdapter(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only loadBooks and loadCourses call this. loadUnits never does, so an empty unit list leaves
     * the empty layout as the last book or course load left it.
     */
    private void setEmptyVisible(boolean flag) {
        emptyLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches taps by view id. Tab cases restore or load a subject's deepest cached level,
     * breadcrumb cases redisplay one level, and the two PDF labels call openPdf.
     */
    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.house_excellent_exit:
                finish();
                break;
            case R.id.house_excellent_subject_one:
                // A second tap on the open tab is ignored, so it neither resets the breadcrumb nor
                // reloads.
                if (tabOne.isSelected()) {
                    return;
                }
                // subject is a resource string compared with equals everywhere. It is sent as
                // courseName and stamped on each row so convertItem can pick the label.
                subject = getString(R.string.sub_math);
                tabOne.setSelected(true);
                tabTwo.setSelected(false);
                tabThree.setSelected(false);
                // The open tab gets GreenText and a visible indicator; the other tabs get
                // LightGreenButton and invisible indicators.
                tabOne.setTextColor(getResources().getColor(R.color.GreenText));
                tabTwo.setTextColor(getResources().getColor(R.color.LightGreenButton));
                tabThree.setTextColor(getResources().getColor(R.color.LightGreenButton));
                indicatorOne.setVisibility(View.VISIBLE);
                indicatorTwo.setVisibility(View.INVISIBLE);
                indicatorThree.setVisibility(View.INVISIBLE);
                // The PDF labels name the subject: excellent_math followed by course_book or
                // course_sub.
                labelOne.setText(getString(R.string.excellent_math) + getString(R.string.course_book));
                labelTwo.setText(getString(R.string.excellent_math) + getString(R.string.course_sub));

                // Restores the deepest cached math level. With both caches the chapter list is
                // shown from memory; with only the book list, the selected book's units are
                // requested; with neither, books are loaded from scratch. A cache filled by a tap
                // always contains the row that tap selected.
                if (subjectOneItems.size() > 0) {
                    String parentId = null;
                    for (ExcellentData item : subjectOneItems) {
                        if (item.isSelect()) {
                            parentId = item.getUnitId();
                            levelOneText.setText(item.getUnitName());
                            break;
                        }
                    }
                    levelOneText.setTextColor(getResources().getColor(R.color.GreenText));

                    if (subjectOneSubItems.size() > 0) {
                        for (ExcellentData item : subjectOneSubItems) {
                            if (item.isSelect()) {
                                levelTwoText.setText(item.getSecondUnitName());
                                break;
                            }
                        }
                        // Level two is the list now shown, so it is Green while level one returns
                        // to GreenText.
                        levelTwoText.setTextColor(getResources().getColor(R.color.Green));

                        items.clear();
                        items.addAll(subjectOneSubItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadUnits(parentId, 2);
                    }
                    // Math has no third level, so any English leaf name left from another tab is
                    // cleared.
                    levelThreeText.setText("");
                } else {
                    // The empty bookName is left out of the request, so the subject's full book
                    // list is loaded as menu level 1.
                    loadBooks("", 1);
                }
                break;
            case R.id.house_excellent_subject_two:
                if (tabTwo.isSelected()) {
                    return;
                }
                subject = getString(R.string.sub_english);
                tabOne.setSelected(false);
                tabTwo.setSelected(true);
                tabThree.setSelected(false);
                tabOne.setTextColor(getResources().getColor(R.color.LightGreenButton));
                tabTwo.setTextColor(getResources().getColor(R.color.GreenText));
                tabThree.setTextColor(getResources().getColor(R.color.LightGreenButton));
                indicatorOne.setVisibility(View.INVISIBLE);
                indicatorTwo.setVisibility(View.VISIBLE);
                indicatorThree.setVisibility(View.INVISIBLE);
                labelOne.setText(getString(R.string.excellent_series) + getString(R.string.course_book));
                labelTwo.setText(getString(R.string.excellent_series) + getString(R.string.course_sub));
                // English restores up to three levels the same way; a missing level is reloaded
                // from the selection one level up.
                if (subjectTwoItems.size() > 0) {
                    // holds the selected book name, then the selected unit id
                    String parentId = null;
                    for (ExcellentData item : subjectTwoItems) {
                        if (item.isSelect()) {
                            parentId = item.getObject();
                            levelOneText.setText(item.getObject());
                            break;
                        }
                    }
                    levelOneText.setTextColor(getResources().getColor(R.color.GreenText));

                    if (subjectTwoSubItems.size() > 0) {
                        for (ExcellentData item : subjectTwoSubItems) {
                            if (item.isSelect()) {
                                parentId = item.getUnitId();
                                levelTwoText.setText(item.getUnitName());
                                break;
                            }
                        }
                        levelTwoText.setTextColor(getResources().getColor(R.color.GreenText));

                        if (subjectTwoLeafItems.size() > 0) {
                            for (ExcellentData item : subjectTwoLeafItems) {
                                if (item.isSelect()) {
                                    levelThreeText.setText(item.getSecondUnitName());
                                    break;
                                }
                            }
                            levelThreeText.setTextColor(getResources().getColor(R.color.Green));

                            items.clear();
                            items.addAll(subjectTwoLeafItems);
                            adapter.notifyDataSetChanged();
                        } else {
                            // parentId now holds the selected book's unitId, which keys the leaf
                            // level.
                            loadUnits(parentId, 3);
                        }
                    } else {
                        // No book picked yet, so parentId still holds the selected content name,
                        // used as bookName for the book list.
                        loadBooks(parentId, 2);
                    }
                } else {
                    // Nothing cached for English: start over from the content-type list.
                    loadCourses();
                }
                break;
            case R.id.house_excellent_subject_three:
                if (tabThree.isSelected()) {
                    return;
                }
                subject = getString(R.string.sub_text);
                tabOne.setSelected(false);
                tabTwo.setSelected(false);
                tabThree.setSelected(true);
                tabOne.setTextColor(getResources().getColor(R.color.LightGreenButton));
                tabTwo.setTextColor(getResources().getColor(R.color.LightGreenButton));
                tabThree.setTextColor(getResources().getColor(R.color.GreenText));
                indicatorOne.setVisibility(View.INVISIBLE);
                indicatorTwo.setVisibility(View.INVISIBLE);
                indicatorThree.setVisibility(View.VISIBLE);
                labelOne.setText(getString(R.string.excellent_woody) + getString(R.string.course_book));
                labelTwo.setText(getString(R.string.excellent_woody) + getString(R.string.course_sub));

                // Same two-level restore as math, using the third subject's caches.
                if (subjectThreeItems.size() > 0) {
                    String parentId = null;
                    for (ExcellentData item : subjectThreeItems) {
                        if (item.isSelect()) {
                            parentId = item.getUnitId();
                            levelOneText.setText(item.getUnitName());
                            break;
                        }
                    }
                    levelOneText.setTextColor(getResources().getColor(R.color.GreenText));

                    if (subjectThreeSubItems.size() > 0) {
                        for (ExcellentData item : subjectThreeSubItems) {
                            if (item.isSelect()) {
                                levelTwoText.setText(item.getSecondUnitName());
                                break;
                            }
                        }
                        levelTwoText.setTextColor(getResources().getColor(R.color.Green));

                        items.clear();
                        items.addAll(subjectThreeSubItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadUnits(parentId, 2);
                    }
                    levelThreeText.setText("");
                } else {
                    loadBooks("", 1);
                }
                break;
            // Breadcrumb level one: redisplay the cached first-level list of the current subject,
            // or reload it if nothing has been picked there yet. Deeper caches and labels are
            // kept, so re-tapping the already picked row is ignored by the adapter and level two
            // can still be reopened.
            case R.id.house_excellent_text_one:
                // Nothing to return to while the label is blank.
                if (TextUtils.isEmpty(levelOneText.getText())) {
                    return;
                }

                if (subject.equals(getString(R.string.sub_english))) {
                    if (subjectTwoItems.size() > 0) {
                        items.clear();
                        items.addAll(subjectTwoItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadCourses();
                    }
                } else if (subject.equals(getString(R.string.sub_math))) {
                    if (subjectOneItems.size() > 0) {
                        items.clear();
                        items.addAll(subjectOneItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadBooks("", 1);
                    }
                } else {
                    if (subjectThreeItems.size() > 0) {
                        items.clear();
                        items.addAll(subjectThreeItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        loadBooks("", 1);
                    }
                }

                // Level one is now the shown list, so it alone is Green.
                levelTwoText.setTextColor(getResources().getColor(R.color.GreenText));
                levelOneText.setTextColor(getResources().getColor(R.color.Green));
                levelThreeText.setTextColor(getResources().getColor(R.color.GreenText));
                break;
            // Breadcrumb level two: show the cached second-level list or, when none is cached,
            // request it from the selected level-one row. If no level-one row is cached, the loops
            // find nothing and the list is left as it is.
            case R.id.house_excellent_text_two:
                if (TextUtils.isEmpty(levelTwoText.getText())) {
                    return;
                }

                if (subject.equals(getString(R.string.sub_math))) {
                    if (subjectOneSubItems.size() > 0) {
                        items.clear();
                        items.addAll(subjectOneSubItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        for (ExcellentData item : subjectOneItems) {
                            if (item.isSelect()) {
                                loadUnits(item.getUnitId(), 2);
                                break;
                            }
                        }
                    }
                } else if (subject.equals(getString(R.string.sub_english))) {
                    if (subjectTwoSubItems.size() > 0) {
                        items.clear();
                        items.addAll(subjectTwoSubItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        for (ExcellentData item : subjectTwoItems) {
                            if (item.isSelect()) {
                                // English level two is a book list, keyed by the chosen content
                                // name rather than a unit id.
                                loadBooks(item.getObject(), 2);
                                break;
                            }
                        }
                    }
                } else {
                    if (subjectThreeSubItems.size() > 0) {
                        items.clear();
                        items.addAll(subjectThreeSubItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        for (ExcellentData item : subjectThreeItems) {
                            if (item.isSelect()) {
                                loadUnits(item.getUnitId(), 2);
                                break;
                            }
                        }
                    }
                }

                levelTwoText.setTextColor(getResources().getColor(R.color.Green));
                levelOneText.setTextColor(getResources().getColor(R.color.GreenText));
                levelThreeText.setTextColor(getResources().getColor(R.color.GreenText));
                break;
            // Only English has a third level; this case reads the English caches without checking
            // subject. When the leaf list is not cached, it is reloaded from the selected English
            // book.
            case R.id.house_excellent_text_three:
                if (TextUtils.isEmpty(levelThreeText.getText())) {
                    return;
                }

                if (subjectTwoLeafItems.size() > 0) {
                    items.clear();
                    items.addAll(subjectTwoLeafItems);
                    adapter.notifyDataSetChanged();
                } else {
                    for (ExcellentData item : subjectTwoSubItems) {
                        if (item.isSelect()) {
                            loadUnits(item.getUnitId(), 3);
                            break;
                        }
                    }
                }

                levelThreeText.setTextColor(getResources().getColor(R.color.Green));
                levelTwoText.setTextColor(getResources().getColor(R.color.GreenText));
                levelOneText.setTextColor(getResources().getColor(R.color.GreenText));
                break;

            // The PDF labels pass 1 or 2 as the type sent to getExcellentPdf and forwarded to
            // HousePDFActivity as pdf_student.
            case R.id.house_excellent_pdf_one:
                openPdf(1);
                break;
            case R.id.house_excellent_pdf_two:
                openPdf(2);
                break;
        }
    }

    /**
     * Requires a picked row at every level of the current subject and toasts a prompt for the
     * first level with no cache. It then takes secondUnitId from the selected leaf row and
     * requests the PDF list. For example, English with a content type and a book picked but no
     * sub-chapter stops at the choose_sub_chapter toast and sends no request.
     */
    private void openPdf(int student) {
        if (subject.equals(getString(R.string.sub_math))) {
            if (subjectOneItems.size() < 1) {
                Toast.makeText(context, getString(R.string.choose_book_content), Toast.LENGTH_SHORT).show();
                return;
            }

            if (subjectOneSubItems.size() < 1) {
                Toast.makeText(context, getString(R.string.choose_chapter), Toast.LENGTH_SHORT).show();
                return;
            }

            for (ExcellentData item : subjectOneSubItems) {
                if (item.isSelect()) {
                    secondUnitId = item.getSecondUnitId();
                    break;
                }
            }
        } else if (subject.equals(getString(R.string.sub_english))) {
            if (subjectTwoItems.size() < 1) {
                Toast.makeText(context, getString(R.string.choose_content_type), Toast.LENGTH_SHORT).show();
                return;
            }

            if (subjectTwoSubItems.size() < 1) {
                Toast.makeText(context, getString(R.string.choose_book_content), Toast.LENGTH_SHORT).show();
                return;
            }

            if (subjectTwoLeafItems.size() < 1) {
                Toast.makeText(context, getString(R.string.choose_sub_chapter), Toast.LENGTH_SHORT).show();
                return;
            }

            for (ExcellentData item : subjectTwoLeafItems) {
                if (item.isSelect()) {
                    secondUnitId = item.getSecondUnitId();
                    break;
                }
            }
        } else {
            if (subjectThreeItems.size() < 1) {
                Toast.makeText(context, getString(R.string.choose_woody_type), Toast.LENGTH_SHORT).show();
                return;
            }

            if (subjectThreeSubItems.size() < 1) {
                Toast.makeText(context, getString(R.string.must_choose_text), Toast.LENGTH_SHORT).show();
                return;
            }

            for (ExcellentData item : subjectThreeSubItems) {
                if (item.isSelect()) {
                    secondUnitId = item.getSecondUnitId();
                    break;
                }
            }
        }

        // type carries the student argument, 1 or 2, unchanged.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("secondUnitId", secondUnitId);
        parameter.put("type", student);

        RetrofitClient.getInstance().getApiService().getExcellentPdf(PrefsHelper.getToken(), NetworkUtils.createRequestBody(parameter)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                // Only the literal status "success" counts; any other status shows the server's
                // own message.
                if ("success".equals(apiResponse.getStatus())) {
                    // Gson's getAsJsonArray yields null for a missing key, which the null check
                    // treats like an empty list.
                    JsonArray jsonArray = apiResponse.getData().getAsJsonArray("list");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // This local list shadows the adapter's items field and is passed to the
                        // next screen as a parcelable extra; the shown rows are not touched.
                        ArrayList<PeiyouData> items = new ArrayList<>();
                        for (JsonElement element : jsonArray) {
                            PeiyouData item = gson.fromJson(element, PeiyouData.class);
                            items.add(item);
                        }

                        if (items.size() > 0) {
                            Intent intent = new Intent(context, HousePDFActivity.class);
                            intent.putExtra("pdf_student", student);
                            intent.putExtra("pdf_subject", subject);
                            intent.putParcelableArrayListExtra("pdf_view_data", items);
                            startActivity(intent);
                        } else {
                            Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Runs the base ErrorConsumer handling first, then shows a long retry toast.
                super.accept(throwable);
                Toast.makeText(context, getString(R.string.connect_error_retry), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * get book list
     *
     * @param bookName course book name (english uses, book course type)
     * @param menu     current menu level of display
     */
    private void loadBooks(String bookName, int menu) {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("courseName", subject);
        // A null or empty bookName is left out; level 1 for math and the third subject uses this,
        // while English level two passes the chosen content name.
        if (!TextUtils.isEmpty(bookName)) {
            parameter.put("bookName", bookName);
        }
        parameter.put("vipId", vipId);

        RetrofitClient.getInstance().getApiService().getExcellentBooks(PrefsHelper.getToken(), NetworkUtils.createRequestBody(parameter)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                    // The shown list is emptied before parsing, so a successful reply with no rows
                    // leaves an empty list rather than the previous level.
                    items.clear();
                    adapter.notifyDataSetChanged();

                    JsonArray jsonArray = apiResponse.getData().getAsJsonArray("list");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // A fresh book list drops any leaf id picked earlier.
                        secondUnitId = "";
                        for (JsonElement element : jsonArray) {
                            ExcellentData item = gson.fromJson(element, ExcellentData.class);
                            item.setSubject(subject);
                            // The menu level becomes the row type, which convertItem and the click
                            // handler use to decide which field to show and which level to load
                            // next.
                            item.setType(menu);

                            items.add(item);
                        }

                        // Menu 1 here serves math and the third subject (English starts with
                        // loadCourses), so the non-math branch shows the third subject's prompt.
                        if (menu == 1) {
                            levelOneText.setTextColor(getResources().getColor(R.color.Green));

                            if (subject.equals(getString(R.string.sub_math))) {
                                levelOneText.setText(getString(R.string.choose_book_content));
                                levelTwoText.setText("");
                                levelThreeText.setText("");
                            } else {
                                levelOneText.setText(getString(R.string.choose_woody_type));
                                levelTwoText.setText("");
                                levelThreeText.setText("");
                            }
                        } else if (menu == 2) {
                            levelTwoText.setTextColor(getResources().getColor(R.color.Green));
                            levelTwoText.setText(getString(R.string.choose_book_content));
                            levelThreeText.setText("");
                        }
                    }

                    // Example: an empty reply at menu 1 shows the empty layout and writes no_data
                    // into level one, while an empty reply at menu 2 only writes no_data into
                    // level two.
                    if (items.size() > 0) {
                        setEmptyVisible(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (menu == 1) {
                            setEmptyVisible(true);
                            levelOneText.setText(getString(R.string.no_data));
                            levelTwoText.setText("");
                            levelThreeText.setText("");
                        } else {
                            levelTwoText.setText(getString(R.string.no_data));
                            levelThreeText.setText("");
                        }
                    }
                } else {
                    // On a non-success status items keeps its previous rows; only the empty layout
                    // and a retry toast change.
                    setEmptyVisible(true);
                    Toast.makeText(context, getString(R.string.connect_error_retry), Toast.LENGTH_LONG).show();
                }
                // Hides the loading layout after either branch of a reply; the error callback
                // hides it as well.
                loadingLayout.setVisibility(View.GONE);
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                setEmptyVisible(true);
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.connect_error_retry), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * get course list
     */
    private void loadCourses() {
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("courseName", subject);
        parameter.put("vipId", vipId);

        RetrofitClient.getInstance().getApiService().getExcellentCourses(PrefsHelper.getToken(), NetworkUtils.createRequestBody(parameter)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    JsonArray jsonArray = apiResponse.getData().getAsJsonArray("list");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (JsonElement element : jsonArray) {
                            ExcellentData item = new ExcellentData();
                            // The string itself becomes the row's object, which later serves as
                            // both its label and the bookName of the next request.
                            item.setObject(element.getAsString());
                            // These are English level-one rows, so convertItem labels them with
                            // getObject.
                            item.setType(1);
                            item.setSubject(subject);//list elements are plain values, so each is wrapped in an entity

                            items.add(item);
                        }

                        levelOneText.setText(getString(R.string.choose_content_type));
                        levelOneText.setTextColor(getResources().getColor(R.color.Green));
                    }

                    if (items.size() > 0) {
                        setEmptyVisible(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        setEmptyVisible(true);
                        levelOneText.setText(getString(R.string.no_data));
                    }
                    // Both deeper labels are cleared whatever came back, since earlier deeper
                    // picks no longer match a fresh content list.
                    levelTwoText.setText("");
                    levelThreeText.setText("");
                } else {
                    setEmptyVisible(true);
                    // Unlike loadBooks, a non-success status here shows the server's message
                    // instead of the retry string.
                    Toast.makeText(context, apiResponse.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // Errors leave items and the breadcrumb labels untouched.
                setEmptyVisible(true);
                Toast.makeText(context, getString(R.string.connect_error_retry), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * get unit list
     *
     * @param parentId parent type of current object id (course content uses, course chapter uses)
     * @param menu     current menu level of display
     */
    private void loadUnits(String parentId, int menu) {
        Map<String, Object> parameter = new HashMap<>();
        // Only the parent unitId goes in the body, without courseName or vipId.
        parameter.put("unitId", parentId);

        RetrofitClient.getInstance().getApiService().getExcellentUnits(PrefsHelper.getToken(), NetworkUtils.createRequestBody(parameter)).compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse apiResponse) throws Exception {
                if ("success".equals(apiResponse.getStatus())) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    JsonArray jsonArray = apiResponse.getData().getAsJsonArray("list");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (JsonElement element : jsonArray) {
                            ExcellentData item = gson.fromJson(element, ExcellentData.class);
                            item.setSubject(subject);
                            // Menu 2 is the second level of math or the third subject, and menu 3
                            // the English leaf level; convertItem labels both by secondUnitName.
                            item.setType(menu);

                            items.add(item);
                        }

                        // The prompt depends on the subject that is open when the reply arrives.
                        if (menu == 2) {
                            levelTwoText.setTextColor(getResources().getColor(R.color.Green));

                            if (subject.equals(getString(R.string.sub_math))) {
                                levelTwoText.setText(getString(R.string.choose_chapter));
                            } else if (subject.equals(getString(R.string.sub_english))) {
                                levelTwoText.setText(getString(R.string.choose_book_content));
                            } else {
                                levelTwoText.setText(getString(R.string.must_choose_text));
                            }
                        } else {
                            levelThreeText.setTextColor(getResources().getColor(R.color.Green));
                            levelThreeText.setText(getString(R.string.choose_sub_chapter));
                        }
                    }

                    // No empty-layout handling here: an empty reply only writes no_data into that
                    // level's label.
                    if (items.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        if (menu == 2) {
                            levelTwoText.setText(getString(R.string.no_data));
                            levelThreeText.setText("");
                        } else {
                            levelThreeText.setText(getString(R.string.no_data));
                        }
                    }
                } else {
                    // A non-success status keeps the previous rows, since items is cleared only in
                    // the success branch.
                    Toast.makeText(context, getString(R.string.connect_error_retry), Toast.LENGTH_LONG).show();
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // A failed unit request empties the list, unlike a non-success status, which keeps
                // the previous rows.
                items.clear();
                adapter.notifyDataSetChanged();
                Toast.makeText(context, getString(R.string.connect_error_retry), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Renders the shared items list and, on row taps, records the selection into the per-subject
     * caches and triggers the next level's load. The row's subject and type, both stamped at load
     * time, decide the label field and what a tap does.
     */
    private class ExcellentAdapter extends ItemListAdapter<ExcellentData> {
        /**
         * Same list object as the activity's items, so tap handling sees exactly the rows
         * currently shown.
         */
        private List<ExcellentData> shownItems;

        public ExcellentAdapter(List<ExcellentData> items) {
            super(context, R.layout.item_house_excellent, items);
            shownItems = items;
        }

        /**
         * Clears the flag on every shown row, then sets it on the tapped one, leaving one selected
         * row at that level. Because caches share these objects, a cache copied after this call
         * keeps the mark.
         */
        private void setExclusiveSelection(ExcellentData selected) {
            for (ExcellentData item : shownItems) {
                item.setSelect(false);
            }

            selected.setSelect(true);
        }

        @Override
        public void convertItem(CommonViewHolder holder, ExcellentData item, int position) {
            TextView tv = (TextView) holder.findView(R.id.item_house_excellent_text);
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // The selected row is drawn Green and the rest GreenText, matching the breadcrumb
            // colors.
            if (item.isSelect()) {
                holder.setTextColorRes(R.id.item_house_excellent_text, context, R.color.Green);
            } else {
                holder.setTextColorRes(R.id.item_house_excellent_text, context, R.color.GreenText);
            }

            // Math and the third subject show unitName at type 1 and secondUnitName otherwise;
            // English shows object, unitName and secondUnitName for types 1, 2 and 3.
            if (item.getSubject().equals(getString(R.string.sub_math))) {
                if (item.getType() == 1) {
                    holder.setText(R.id.item_house_excellent_text, item.getUnitName());
                } else {
                    holder.setText(R.id.item_house_excellent_text, item.getSecondUnitName());
                }
            } else if (item.getSubject().equals(getString(R.string.sub_english))) {
                if (item.getType() == 1) {
                    holder.setText(R.id.item_house_excellent_text, item.getObject());
                } else if (item.getType() == 2) {
                    holder.setText(R.id.item_house_excellent_text, item.getUnitName());
                } else {
                    holder.setText(R.id.item_house_excellent_text, item.getSecondUnitName());
                }
            } else {
                if (item.getType() == 1) {
                    holder.setText(R.id.item_house_excellent_text, item.getUnitName());
                } else {
                    holder.setText(R.id.item_house_excellent_text, item.getSecondUnitName());
                }
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final ExcellentData item, final int position) {
            holder.setOnClick(R.id.item_house_excellent_text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-tapping the selected row does nothing, so there is no reload and no cache
                    // reset.
                    if (item.isSelect()) {
                        return;
                    }

                    // Must run before the addAll calls below so the cached copies carry the new
                    // selection.
                    setExclusiveSelection(item);

                    if (item.getSubject().equals(getString(R.string.sub_math))) {
                        if (item.getType() == 1) {
                            levelOneText.setText(item.getUnitName());
                            levelOneText.setTextColor(getResources().getColor(R.color.GreenText));

                            // A new book invalidates its chapters: both math caches are cleared,
                            // then the book list is cached with its new pick before the book's
                            // units are requested.
                            subjectOneItems.clear();
                            subjectOneSubItems.clear();

                            subjectOneItems.addAll(shownItems);
                            loadUnits(item.getUnitId(), 2);
                        } else {
                            // A chapter pick ends the math path: the list is cached and
                            // secondUnitId set for openPdf, with no further load.
                            subjectOneSubItems.clear();

                            subjectOneSubItems.addAll(shownItems);
                            secondUnitId = item.getSecondUnitId();
                            levelTwoText.setTextColor(getResources().getColor(R.color.Green));
                            levelTwoText.setText(item.getSecondUnitName());
                        }
                    } else if (item.getSubject().equals(getString(R.string.sub_english))) {
                        if (item.getType() == 1) {
                            levelOneText.setText(item.getObject());
                            levelOneText.setTextColor(getResources().getColor(R.color.GreenText));
                            // Picking a new content type drops the previous leaf id and all three
                            // English caches before the level-one list is cached again.
                            secondUnitId = "";

                            subjectTwoItems.clear();
                            subjectTwoSubItems.clear();
                            subjectTwoLeafItems.clear();
                            subjectTwoItems.addAll(shownItems);

                            loadBooks(item.getObject(), 2);
                        } else if (item.getType() == 2) {
                            levelTwoText.setText(item.getUnitName());
                            levelTwoText.setTextColor(getResources().getColor(R.color.GreenText));

                            // New book: level one is kept, level two is replaced and the leaf
                            // cache dropped before the book's sub-chapters are loaded at menu 3.
                            subjectTwoSubItems.clear();
                            subjectTwoLeafItems.clear();

                            subjectTwoSubItems.addAll(shownItems);
                            loadUnits(item.getUnitId(), 3);
                        } else {
                            // Leaf pick: records secondUnitId and caches the leaf list; nothing
                            // more is loaded.
                            secondUnitId = item.getSecondUnitId();
                            levelThreeText.setText(item.getSecondUnitName());

                            subjectTwoLeafItems.clear();
                            subjectTwoLeafItems.addAll(shownItems);
                            levelThreeText.setTextColor(getResources().getColor(R.color.Green));
                        }
                    } else {
                        // Same two-level handling as math, using the third subject's caches.
                        if (item.getType() == 1) {
                            levelOneText.setText(item.getUnitName());
                            levelOneText.setTextColor(getResources().getColor(R.color.GreenText));

                            subjectThreeItems.clear();
                            subjectThreeSubItems.clear();

                            subjectThreeItems.addAll(shownItems);
                            loadUnits(item.getUnitId(), 2);
                        } else {
                            secondUnitId = item.getSecondUnitId();
                            levelTwoText.setText(item.getSecondUnitName());

                            subjectThreeSubItems.clear();
                            subjectThreeSubItems.addAll(shownItems);
                            levelTwoText.setTextColor(getResources().getColor(R.color.Green));
                        }
                    }

                    // Redraws the rows so their colors follow the new selection; any load
                    // requested above replaces the rows later, when its reply arrives.
                    ExcellentAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
