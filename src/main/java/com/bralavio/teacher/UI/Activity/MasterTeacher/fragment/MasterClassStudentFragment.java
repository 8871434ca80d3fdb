/*
 * Shows one class's students in an alphabetically sectioned list with a letter side bar, plus
 * totals for uploaded and corrected homework, with keyword search and paged loading. Class name
 * and id come from the fragment arguments. Every load goes through doSearch, which picks search or
 * normal mode from mSearchKey, sends a paged queryStudents request, and merges the page into one
 * of two parallel sets of lists and adapters. The text watcher, pull-to-refresh, load-more and
 * onResume all reset the key or page counters first and then call doSearch. The close button
 * reaches doSearch through the text watcher. Each new request disposes the previous subscription,
 * and onDestroyView disposes the last one.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassAddStudentActivity;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterClassHomeworkUploadRecordActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterComparator;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.StudentListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/*[MasterClassStudentFragment: 页面显示班级的数据汇总、班级学生及作业上传和批改总数的信息，提供班级管理功能]*/

public class MasterClassStudentFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private Gson mGson;
    /**
     * Sorts whichever student list is active after every page is merged.
     */
    private SortLetterComparator mStudentComparator;
    /**
     * Orders the section letters before they are handed to the side bar.
     */
    private StringComparator mLetterComparator;
    private View mRootView;
    private RelativeLayout mNullInfoLayout; /*[暂无信息显示页]*/
    private RelativeLayout mProgressLayout; /*[进度条页]*/
    private RelativeLayout mAddStudentLayout; /*[添加学生]*/
    private RelativeLayout mOverviewLayout; /*[班级信息总览页]*/
    private LinearLayout mUploadRecordLayout; /*[班级作业记录]*/
    private SideBar mSideBar;
    private ImageView mNoDataImage; /*[暂无信息显示页的图标]*/
    private TextView mNoDataTitle; /*[暂无信息显示页的信息]*/
    private TextView mClassStatusText; /*[班级注册状态信息]*/
    private TextView mHomeworkSumText; /*[作业数汇总]*/
    private TextView mCorrectSumText; /*[批改数汇总]*/
    private TextView mDialogText; /*[Section Header显示当前选中的分组]*/
    private TextView mCloseText; /*[不显示]*/
    private EditText mKeywordEdit; /*[搜索输入框]*/

    private GifView mGifView;
    private PullLoadMoreRecyclerView mRecyclerView;

    /**
     * Backs mStudentAdapter, and mSearchStudentList backs mSearchAdapter. Pages are appended, and
     * the list is cleared only when page 1 of that mode succeeds.
     */
    private List<StudentInfoData> mStudentList; /*[班级学生数据列表]*/
    private List<StudentInfoData> mSearchStudentList; /*[班级搜索学生数据列表]*/

    /**
     * Each section list holds every distinct section letter (A-Z or "#") seen so far in its mode,
     * once each.
     */
    private List<String> mSectionList; /*[各班级Section的名称列表]*/
    private List<String> mSearchSectionList; /*[搜索各班级Section的名称列表]*/

    private StudentListAdapter mStudentAdapter;
    private StudentListAdapter mSearchAdapter;

    /**
     * These three totals are overwritten from every successful response, in either mode, and
     * displayed by updateOverview.
     */
    private int mStudentSum = 0; /*[studentSum]*/
    private int mUploadHomeworkSum = 0; /*[uploadHomeworkSum]*/
    private int mCorrectSum = 0; /*[correctSum]*/
    /**
     * Copied from the response. Only mPageSize is read later, to detect the last page.
     */
    private int mPageNo = 0; /*[pageNo]*/
    private int mPageSize = 0; /*[pageSize]*/
    private int mPages = 0; /*[pages]*/
    /**
     * mPageNum and mSearchPageNum are the next page to request in normal and search mode. A value
     * of 1 means the next successful response replaces that mode's list instead of appending to
     * it. Each advances only when a full page arrives.
     */
    private int mPageNum = 1;
    private int mSearchPageNum = 1;
    /**
     * Page size sent with every request. The end-of-data check compares against the server's
     * returned pageSize, not this value.
     */
    private int mRequestPageSize = 20;

    private String mClassName;/* 班级名称*/
    private String mClassId;/* 班级ID*/
    private String mSearchKey = ""; /*[搜索关键字]*/
    private String mClassStatusMsg = ""; /*[从API中获取班级注册状态信息]*/

    /**
     * mIsSearch holds the mode of the most recent doSearch call. mModeChanged is set when that
     * mode flips and cleared once the matching adapter has been attached.
     */
    private boolean mIsSearch = false; /*[是否搜索中]*/
    private boolean mModeChanged = false; /*[搜索与非搜索切换过，需要重新设置Adapter]*/
    /**
     * The current queryStudents subscription. It is replaced by every doSearch call.
     */
    private Disposable mDisposable;

    /**
     * Precondition: arguments carrying class_name and class_id must be set before the view is
     * created. Fragment.getArguments returns null when none were set, and a missing key leaves the
     * field null. It runs at the end of onCreateView, before onResume's first doSearch sends
     * classId.
     */
    public void getInputParams() {
        /* 获取各个信息*/
        Bundle bundle = this.getArguments();
        mClassName = bundle.getString("class_name");
        mClassId = bundle.getString("class_id");
        Logger.debug("MasterClassStudentFragment", "getInputParams class_name=" + mClassName +
                ", class_id=" + mClassId);
    }

    /**
     * The homework text reads uploads over students; for example, 12 uploads in a class of 30
     * shows "12/30". The status message is shown whenever it is non-empty, in either mode.
     */
    public void updateOverview() {
        Logger.debug("MasterClassStudentFragment", "updateOverView uploadHomeworkSum=" + mUploadHomeworkSum +
                ", correctSum=" + mCorrectSum + ", studentSum=" + mStudentSum);
        if (mIsSearch) { /*搜索时班级信息隐藏，不显示*/
            mOverviewLayout.setVisibility(View.GONE);
        } else {
            mOverviewLayout.setVisibility(View.VISIBLE);
            mHomeworkSumText.setText(mUploadHomeworkSum + "/" + mStudentSum);
            mCorrectSumText.setText("" + mCorrectSum);
        }
        if (!TextUtils.isEmpty(mClassStatusMsg)) {
            mClassStatusText.setVisibility(View.VISIBLE);
            mClassStatusText.setText("" + mClassStatusMsg);
        } else {
            mClassStatusText.setVisibility(View.GONE);
        }
    }

    /*[从API中获取搜索结果]*/
    private void doSearch() {
        // A non-empty mSearchKey adds searchKey and uses mSearchPageNum. An empty key omits it and
        // uses mPageNum. Flipping between the two modes sets mModeChanged so the response handler
        // swaps adapters.
        Map<String, Object> jsonParams = new HashMap<>();
        if (!mSearchKey.equals("")) {
            jsonParams.put("searchKey", mSearchKey);
            /* 如果是从非搜索转为搜索,需要重新设置Adapter*/
            if (!mIsSearch) {
                mModeChanged = true;
            }
            mIsSearch = true; /*[标记搜索开始]*/
        } else {
            /* 如果是从搜索转为非搜索,需要重新设置Adapter*/
            if (mIsSearch) {
                mModeChanged = true;
            }
            mIsSearch = false;
        }
        Logger.debug("MasterClassStudentFragment", "doSearch mIsSearch=" + mIsSearch + ", mPageNum="
                + mPageNum + ", mSearchPageNum=" +  mSearchPageNum);
        jsonParams.put("classId", mClassId);
        jsonParams.put("type", 1);
        if (mIsSearch) {
            jsonParams.put("pageNo", mSearchPageNum);
        } else {
            jsonParams.put("pageNo", mPageNum);
        }
        jsonParams.put("pageSize", mRequestPageSize);

        // Re-enables load-more on the first page of either mode, because an earlier short or empty
        // page may have switched it off.
        if ((mPageNum == 1 && !mIsSearch) || (mSearchPageNum == 1 && mIsSearch)) {
            mRecyclerView.setPushRefreshEnable(true);
        }

        // Drops the previous request so its callback can't merge stale data. For example, typing
        // "a" then "ab" quickly cancels the "a" request and only the "ab" results reach the list.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mDisposable = RetrofitClient.getInstance().getApiService()
                .queryStudents(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(jsonParams))
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        mProgressLayout.setVisibility(View.GONE);
                        if ("success".equals(response.getStatus())) {
                            // Each of these keys must be present in the data, or the read throws
                            // before any list is touched.
                            mPageNo = response.getData().get("pageNo").getAsInt();
                            mPageSize = response.getData().get("pageSize").getAsInt();
                            mPages = response.getData().get("pages").getAsInt();
                            mUploadHomeworkSum = response.getData().get("uploadHomeworkSum").getAsInt();
                            mStudentSum = response.getData().get("studentSum").getAsInt(); /*[班级注册人数]*/
                            mCorrectSum = response.getData().get("correctSum").getAsInt();
                            mClassStatusMsg = response.getData().get("classStatusMsg").getAsString();
                            Logger.debug("MasterClassStudentFragment", "getClassStudents pageNo/pageSize/page "
                                    + mPageNo + "/" + mPageSize + "/" + mPages);
                            Logger .debug("MasterClassStudentFragment", "getClassStudents studentSum/uploadHomeworkSum/correctSum "
                                    + mStudentSum  + "/" + mUploadHomeworkSum + "/" + mCorrectSum);

                            // The overview is refreshed before the list, and it is hidden while
                            // searching.
                            updateOverview();

                            // Clearing happens only after a successful first-page reply, so the
                            // old rows stay visible while the request runs. Each mode clears only
                            // its own lists.
                            if (mPageNum == 1 && !mIsSearch) {
                                mStudentList.clear();
                                mSectionList.clear();
                            }
                            if ((mSearchPageNum == 1 && mIsSearch)) {
                                mSearchStudentList.clear();
                                mSearchSectionList.clear();
                            }
                            List<StudentInfoData> sdList = new ArrayList<StudentInfoData>();
                            JsonArray list = response.getData().get("list").getAsJsonArray();
                            StudentInfoData sd;
                            if (list.size() > 0) {
                                for (JsonElement json : list) {
                                    sd = mGson.fromJson(json, StudentInfoData.class);
                                    /*添加section用 */
                                    String word = SortLetterUtils.getSortLetter(sd.getChildName())
                                            .substring(0, 1).toUpperCase();
                                    // The section is the first character of
                                    // SortLetterUtils.getSortLetter(childName), upper-cased, so
                                    // that result must not be empty. A sort string starting with
                                    // "w" goes to section "W". One starting with "7" does not
                                    // match [A-Z] and goes to "#".
                                    if (word.matches("[A-Z]")) {
                                        sd.setSortLetters(word);
                                        // Letters go into the current mode's section list, and
                                        // duplicates are skipped.
                                        if (mIsSearch) {
                                            if (!mSearchSectionList.contains(word)) {
                                                mSearchSectionList.add(word);
                                            }
                                        } else {
                                            if (!mSectionList.contains(word)) {
                                                mSectionList.add(word);
                                            }
                                        }
                                    } else {
                                        sd.setSortLetters("#");
                                        if (mIsSearch) {
                                            if (!mSearchSectionList.contains("#")) {
                                                mSearchSectionList.add("#");
                                            }
                                        } else {
                                            if (!mSectionList.contains("#")) {
                                                mSectionList.add("#");
                                            }
                                        }
                                    }
                                    sdList.add(sd);
                                }
                                // With a server pageSize of 20, a page of 20 rows advances the
                                // counter from 1 to 2 for the next load-more. A page of 7 rows
                                // leaves the counter and switches load-more off, marking it the
                                // last page.
                                if (sdList.size() < mPageSize) {
                                    /* 数据总和小于每页个数，停止向下加载*/
                                    mRecyclerView.setPushRefreshEnable(false);
                                } else {
                                    if (mIsSearch) {
                                        mSearchPageNum++;
                                    } else {
                                        mPageNum++;
                                    }
                                }
                            } else { /*[没有数据，停止向下加载]*/
                                // An empty page also ends paging. The counter is not advanced.
                                mRecyclerView.setPushRefreshEnable(false);
                            }
                            if (mIsSearch) { /*[正在搜索中]*/
                                int infoNo = sdList.size();
                                if (infoNo > 0) {
                                    mSearchStudentList.addAll(sdList);
                                } else if (mSearchPageNum > 1) {
                                    ToastUtils.showToast(mContext, mContext.getString(R.string.no_more_student_infos));
                                }
                                /*[切换到搜索后，设置搜索页Adapter]*/
                                if (mModeChanged) {
                                    mRecyclerView.setAdapter(mSearchAdapter);
                                    mModeChanged = false;
                                }
                                if (mSearchStudentList.size() > 0) {
                                    // The side bar appears only with two or more sections. With a
                                    // single letter it is hidden.
                                    if (mSearchSectionList.size() > 1) {
                                        mSideBar.setVisibility(View.VISIBLE);
                                        Collections.sort(mSearchSectionList, mLetterComparator);
                                        mSideBar.setCharsList(mSearchSectionList);
                                    } else {
                                        mSideBar.setVisibility(View.GONE);
                                    }
                                    mNullInfoLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // The whole accumulated list is re-sorted after each append,
                                    // so rows from later pages join their sections instead of
                                    // landing at the end.
                                    Collections.sort(mSearchStudentList, mStudentComparator);
                                    mSearchAdapter.notifyDataSetChanged();
                                } else { /*[没有搜索到]*/
                                    // Search with no matches shows the search-specific image and
                                    // text and hides the side bar.
                                    mNoDataImage.setImageResource(R.drawable.no_search_data_img);
                                    mNoDataTitle.setText(getString(R.string.no_search_data));
                                    mNullInfoLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mSideBar.setVisibility(View.GONE);
                                }
                            } else {
                                int infoNo = sdList.size();
                                if (infoNo > 0) {
                                    mStudentList.addAll(sdList);
                                } else if (mPageNum > 1) {
                                    ToastUtils.showToast(mContext, mContext.getString(R.string.no_more_student_infos));
                                }
                                /*[切换到非搜索后，设置班级列表页Adapter]*/
                                if (mModeChanged) {
                                    // Reattaches the class-list adapter after leaving search. Its
                                    // list still holds the rows loaded before the search.
                                    mRecyclerView.setAdapter(mStudentAdapter);
                                    mModeChanged = false;
                                }
                                if (mStudentList.size() > 0) {
                                    if (mSectionList.size() > 1) {
                                        mSideBar.setVisibility(View.VISIBLE);
                                        Collections.sort(mSectionList, mLetterComparator);
                                        mSideBar.setCharsList(mSectionList);
                                    } else {
                                        mSideBar.setVisibility(View.GONE);
                                    }
                                    mNullInfoLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    Collections.sort(mStudentList, mStudentComparator);
                                    mStudentAdapter.notifyDataSetChanged();
                                } else {
                                    // A class with no students shows the no-data image and text.
                                    mNoDataImage.setImageResource(R.drawable.no_data_img);
                                    mNoDataTitle.setText(getString(R.string.no_class_student_infos));
                                    mNullInfoLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                    mSideBar.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A non-success reply switches to the empty-state layout only on a
                            // first page of the current mode. On later pages the rows already
                            // shown stay, and only the toast appears.
                            if ((mPageNum == 1 && !mIsSearch) || (mSearchPageNum == 1 && mIsSearch)) {
                                if (mIsSearch) {
                                    mNoDataImage.setImageResource(R.drawable.no_search_data_img);
                                    mNoDataTitle.setText(getString(R.string.no_search_data));
                                } else {
                                    mNoDataImage.setImageResource(R.drawable.no_data_img);
                                    mNoDataTitle.setText(getString(R.string.no_class_student_infos));
                                }
                                mNullInfoLayout.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                            ToastUtils.showToast(mContext, response.getMessage());
                        }
                        mProgressLayout.setVisibility(View.GONE);
                        // Ends the pull or load-more indicator in every success-path outcome.
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // On failure the rows already loaded stay visible, and the page counters
                        // are unchanged, so the next load-more requests the same page again.
                        mProgressLayout.setVisibility(View.GONE);
                        mNullInfoLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(mContext, throwable.getMessage());
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The upload-record screen receives only class_id, and the add-student screen receives
        // class_id and class_name.
        if (id == R.id.gotoUploadRecord) {
            Intent intent = new Intent(mContext, MasterClassHomeworkUploadRecordActivity.class);
            intent.putExtra("class_id", mClassId);
            startActivity(intent);
        } else if (id == R.id.enter_class) {
            Intent intent = new Intent(mContext, MasterClassAddStudentActivity.class);
            intent.putExtra("class_id", mClassId);
            intent.putExtra("class_name", mClassName);
            startActivity(intent);
        } else if (id == R.id.close) {
            // Clearing the text fires the text watcher, which resets both counters and calls
            // doSearch with an empty key. That switches back to normal mode and reloads its first
            // page.
            mKeywordEdit.setText("");
            mSearchKey = "";
            hideSoftInput();
        }
    }

    private void hideSoftInput() {
        // The window token comes from the root view, so nothing happens before onCreateView.
        if (mRootView != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view so every doSearch callback can parse and sort.
        mGson = new Gson();

        mStudentComparator = new SortLetterComparator();
        mLetterComparator = new StringComparator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.master_class_student_fragment, container, false);
        mContext = mRootView.getContext();
        mCloseText = mRootView.findViewById(R.id.close1);
        mCloseText.setVisibility(View.INVISIBLE);

        mKeywordEdit = (EditText) mRootView.findViewById(R.id.input_keyword);
        // 进度条
        mProgressLayout = (RelativeLayout)mRootView.findViewById(R.id.layout_progress_bar);
        // 进度条Gif动画
        mGifView = (GifView)mRootView.findViewById(R.id.gifview);
        mGifView.setImageResource(R.drawable.progressbar_gif_img);

        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.pullLoadMoreRecyclerView);
        mRecyclerView.setLinearLayout();

        mAddStudentLayout = (RelativeLayout) mRootView.findViewById(R.id.enter_class);
        mAddStudentLayout.setOnClickListener(this);
        mOverviewLayout = (RelativeLayout) mRootView.findViewById(R.id.classUploadOverView);

        mUploadRecordLayout = (LinearLayout) mRootView.findViewById(R.id.gotoUploadRecord);
        mUploadRecordLayout.setOnClickListener(this);
        mHomeworkSumText = mRootView.findViewById(R.id.class_student_homeworksum);
        mCorrectSumText = mRootView.findViewById(R.id.class_student_checkedsum);

        mSideBar = mRootView.findViewById(R.id.sidebar);
        mDialogText = mRootView.findViewById(R.id.dialog);
        mSideBar.setTextView(mDialogText);
        mNoDataImage = mRootView.findViewById(R.id.student_no_data_img);
        mNoDataTitle = mRootView.findViewById(R.id.student_no_data_title);
        mClassStatusText = mRootView.findViewById(R.id.class_student_location);
        mNullInfoLayout = mRootView.findViewById(R.id.layout_null_info);
        /**
         * 向下加载
         */
        RelativeLayout layout = mRootView.findViewById(R.id.load_more);
        /**
         * 重组数据列表
         */
        mSectionList = new ArrayList<>();
        mSearchSectionList = new ArrayList<>();
        mStudentList = new ArrayList<>();
        // The adapters share the list objects, and the casts hold because both lists are created
        // as ArrayList. Only the student adapter starts attached, and the search adapter is
        // attached on the first switch into search.
        mStudentAdapter = new StudentListAdapter(mContext, (ArrayList<StudentInfoData>) mStudentList);
        mStudentAdapter.setShowHomeworkStatus(false);
        mStudentAdapter.setShowSubjectStatus(true);
        mRecyclerView.setAdapter(mStudentAdapter);

        mSearchStudentList = new ArrayList<>();
        mSearchAdapter = new StudentListAdapter(mContext, (ArrayList<StudentInfoData>) mSearchStudentList);
        mSearchAdapter.setShowHomeworkStatus(false);

        mRootView.findViewById(R.id.close).setOnClickListener(this);
        //改变输入内容
        mKeywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke restarts both modes at page 1 and sends a fresh request.
                // doSearch cancels the one still in flight. Emptying the text returns to normal
                // mode.
                mSearchPageNum = 1;
                mPageNum = 1;
                mSearchKey = s.toString();
                doSearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //导航栏的右键
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Asks the current mode's adapter for the first row of the touched letter. A
                // result of -1 means no row carries that section, and the list is not scrolled.
                int position = (mIsSearch ? mSearchAdapter : mStudentAdapter).getPositionForSection(s.charAt(0));
                if (position != -1){
                    mRecyclerView.scrollToPosition(position);
                }
            }
        });

        //重写滑动到最下方的监听
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts only the current mode at page 1 and turns load-more
                // back on.
                mRecyclerView.setPushRefreshEnable(true);
                if (!mSearchKey.equals("")) {
                    mSearchPageNum = 1;
                } else {
                    mPageNum = 1;
                }
                doSearch();
            }

            @Override
            public void onLoadMore() {
                // Requests the counter value already advanced by the last full page. After a short
                // page, load-more is disabled.
                doSearch();
            }
        });

        getInputParams();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks the mode from the text still in the search box. Returning from the add-student or
        // record screen reloads page 1 of that mode, and this is also the first load after
        // onCreateView.
        mRecyclerView.setPushRefreshEnable(true);
        if (mKeywordEdit != null && !mKeywordEdit.getText().toString().equals("")) {
            mSearchKey = mKeywordEdit.getText().toString();
            mSearchPageNum = 1;
        } else {
            mSearchKey = "";
            mPageNum = 1;
        }
        doSearch();
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request so its callback can't touch views that no longer exist.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroyView();
    }
}
