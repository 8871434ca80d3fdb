/*
 * Lists the teacher's students from the server, grouped and sorted by the first letter of each
 * name's sort string, with a side bar of letters that scrolls the list. onCreate makes the Gson
 * parser and comparators, onCreateView binds the views and gives the adapter the shared students
 * list, and each onResume refetches the whole list without a name filter. The response handler
 * fills that same list in place, decides the side bar, empty and result views, and keeps the
 * server's "msg" value. onPause disposes the pending request. A tap on the result area later uses
 * the kept message: it either opens the sign screen or shows the message in a dialog.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher.student;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.StudentInfoData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseListenUnitActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseRankActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSerchStudentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSignActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.SideBar;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.SortLetterComparator;
import com.bralavio.teacher.Utils.SortLetterUtils;
import com.bralavio.teacher.Utils.StringComparator;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.adapter.StudentListAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentListFragment extends Fragment implements View.OnClickListener {

    private Context context;
    private View rootView;

    private RelativeLayout roleLayout;

    private TextView searchEdit;

    private RelativeLayout loadingLayout;
    private GifView loadingView;

    private RecyclerView recyclerView;

    private StudentListAdapter2 adapter;

    private Gson gson;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * the adapter is notified, never replaced.
     */
    private List<StudentInfoData> students;

    private SortLetterComparator pinyinComparator;
    private StringComparator letterComparator;

    private SideBar sideBar;
    private TextView dialogText;

    private RelativeLayout emptyLayout;
    private RelativeLayout resultLayout;

    private RelativeLayout searchLayout;
    private RelativeLayout rankLayout;
    private RelativeLayout listenLayout;

    /**
     * Holds the "msg" value of the last successful response; an empty value makes the result area
     * open the sign screen instead of a dialog.
     */
    private String lastMessage;

    /**
     * Kept so onPause can cancel an in-flight request whose handlers would otherwise update views
     * after the fragment is paused.
     */
    private Disposable studentListDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateView, because only the response handlers use them
        // and those run after views exist.
        gson = new Gson();
        pinyinComparator = new SortLetterComparator();
        letterComparator = new StringComparator();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_student_list, container, false);
        context = rootView.getContext();

        roleLayout = (RelativeLayout) rootView.findViewById(R.id.roleLayout);
        searchEdit = (TextView) rootView.findViewById(R.id.searchEdit);
        resultLayout = (RelativeLayout) rootView.findViewById(R.id.resultLayout);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loadingLayout);
        loadingView = (GifView) rootView.findViewById(R.id.loadingView);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        sideBar = (SideBar) rootView.findViewById(R.id.sideBar);
        dialogText = (TextView) rootView.findViewById(R.id.dialogText);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.emptyLayout);

        searchLayout = (RelativeLayout) rootView.findViewById(R.id.searchLayout);
        rankLayout = (RelativeLayout) rootView.findViewById(R.id.rankLayout);
        listenLayout = (RelativeLayout) rootView.findViewById(R.id.listenLayout);

        loadingView.setImageResource(R.drawable.ic_loading);
        sideBar.setTextView(dialogText);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // A fresh list is made on each onCreateView and bound to a new adapter, so data from an
        // earlier view is not carried over.
        students = new ArrayList<>();
        adapter = new StudentListAdapter2(context, students);
        recyclerView.setAdapter(adapter);

        resultLayout.setOnClickListener(this);
        roleLayout.setOnClickListener(this);
        rootView.findViewById(R.id.searchText).setOnClickListener(this);
        rootView.findViewById(R.id.bgView).setOnClickListener(this);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HouseSerchStudentActivity.class));
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no student is listed under that letter, so the list stays where it is.
                if (position != -1) {
                    recyclerView.scrollToPosition(position);
                }
            }
        });

        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HouseRankActivity.class));
            }
        });

        listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, HouseListenUnitActivity.class));
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume with an empty name, so the request carries no studentName and
        // changes made on other screens show up.
        searchStudents("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set back to null after disposing so the next resume starts a fresh subscription.
        if (studentListDisposable != null) {
            studentListDisposable.dispose();
            studentListDisposable = null;
        }
    }

    private void searchStudents(CharSequence s) {
        Map<String, Object> params = new HashMap<>();
        // Only a non-empty name adds the studentName filter; null or "" asks for the full list.
        if (!TextUtils.isEmpty(s)) {
            params.put("studentName", s.toString());
        }

        // Cleared before each request so a failed or non-success response leaves no stale message
        // behind.
        lastMessage = "";

        studentListDisposable = RetrofitClient.getInstance().getApiService().getHouseStudentList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(response.getResult())) {
                            // Cleared before parsing so repeated resumes replace the list rather
                            // than appending duplicates.
                            students.clear();
                            adapter.notifyDataSetChanged();

                            try {
                                // "msg" is optional: a missing or non-string value falls back to
                                // "".
                                lastMessage = response.getData().get("msg").getAsString();
                            } catch (Exception e) {
                                lastMessage = "";
                            }

                            JsonArray jsonArray = response.getData().get("list").getAsJsonArray();
                            StudentInfoData tempStudent = null;
                            List<StudentInfoData> tempStudents = new ArrayList<>();
                            List<String> sortLetters = new ArrayList<>();

                            for (JsonElement jsonElement : jsonArray) {
                                tempStudent = gson.fromJson(jsonElement, StudentInfoData.class);
                                // Takes the first character of the name's sort string in upper
                                // case; for example a sort string starting with "w" gives "W", and
                                // anything outside A–Z is grouped under "#".
                                String sortLetter = SortLetterUtils.getSortLetter(tempStudent.getStudentName()).substring(0, 1).toUpperCase();
                                if (sortLetter.matches("[A-Z]")) {
                                    tempStudent.setSortLetters(sortLetter);
                                    // Collects each distinct letter once, in order of first
                                    // appearance; they are sorted later with letterComparator.
                                    if (!sortLetters.contains(sortLetter)) {
                                        sortLetters.add(sortLetter);
                                    }
                                } else {
                                    tempStudent.setSortLetters("#");
                                    if (!sortLetters.contains("#")) {
                                        sortLetters.add("#");
                                    }
                                }
                                tempStudents.add(tempStudent);
                            }

                            if (tempStudents.size() > 0) {
                                students.addAll(tempStudents);
                            } else {
                                // An empty server list only raises a toast; the empty layout is
                                // shown just below, because students was cleared above.
                                ToastUtils.showToast(context, getString(R.string.tip_just_no_more_data));
                            }

                            if (students.size() > 0) {
                                // The side bar appears only with two or more distinct letters; if
                                // every student falls under "L", it is hidden.
                                if (sortLetters.size() > 1) {
                                    sideBar.setVisibility(View.VISIBLE);
                                    Collections.sort(sortLetters, letterComparator);
                                    sideBar.setCharsList(sortLetters);
                                } else {
                                    sideBar.setVisibility(View.GONE);
                                }

                                emptyLayout.setVisibility(View.GONE);

                                resultLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);

                                // Sorted after all students are added and before the final notify,
                                // so the adapter's section lookup sees the sorted order.
                                Collections.sort(students, pinyinComparator);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);

                                resultLayout.setVisibility(View.GONE);
                                sideBar.setVisibility(View.GONE);
                            }
                        } else {
                            // On a non-success result the previous list is left as it was, since
                            // clearing happens only in the success branch.
                            ToastUtils.showToast(context, response.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The base consumer's handling runs first; then the loading, empty and
                        // result views are hidden.
                        super.accept(throwable);

                        loadingLayout.setVisibility(View.GONE);

                        emptyLayout.setVisibility(View.GONE);
                        resultLayout.setVisibility(View.GONE);

                        // The recycler is shown on error with whatever list it already held.
                        recyclerView.setVisibility(View.VISIBLE);

                        ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.roleLayout:
                startActivity(new Intent(context, RoleSelectActivity.class));
                break;
            case R.id.searchText:
                // Clearing the text does not start a new search; the list changes only on the next
                // resume.
                searchEdit.setText("");
                hideKeyboard();
                break;
            case R.id.bgView:
                hideKeyboard();
                break;
            case R.id.resultLayout:
                // The result area opens the sign screen only when the last response carried no
                // message; otherwise it shows that message.
                if (TextUtils.isEmpty(lastMessage)) {
                    startActivity(new Intent(context, HouseSignActivity.class));
                } else {
                    DialogUtils.showTextDialog(context, "" + lastMessage);
                }
                break;
        }
    }

    private void hideKeyboard() {
        // rootView is null before onCreateView, and it is needed for the window token.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
