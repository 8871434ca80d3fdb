/*
 * Shows the teacher's classes in a vertical list and lets the teacher create a new one. The list
 * is fetched from the server with the stored token whenever the fragment resumes, on
 * swipe-to-refresh, and whenever an MT_UPDATE_CLASS event arrives over EventBus. The new-class row
 * opens an edit dialog. Submitting a non-empty name sends a create-class request, and on success
 * posts MT_UPDATE_CLASS, which this same fragment receives and answers by reloading the list.
 * mClassList is shared with the adapter, so it is cleared and refilled in place. The Gson instance
 * and the EventBus registration are set up in onCreate, before any view exists, and the
 * registration is removed in onDestroy.
 */
package com.bralavio.teacher.UI.Activity.MasterTeacher.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.BaseEvent;
import com.bralavio.teacher.Mode.Data.MasterClassData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;
import com.bralavio.teacher.adapter.MasterClassAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.functions.Consumer;

public class MasterClassFragment extends Fragment implements View.OnClickListener {
    private Context mContext;
    private Gson mGson;
    /**
     * Holds the create-class dialog while it is open. Both dialog buttons dismiss it and reset it
     * to null, and the confirm handler finds the name field through its window.
     */
    private Dialog mDialog;

    private RelativeLayout mNewClassLayout;/*[新加课程]*/
    private LinearLayout mNoClassLayout;/*[暂无课程]*/
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The same list object is handed to the adapter in onCreateView, so it must be changed in
     * place (clear/add) and followed by notifyDataSetChanged. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<MasterClassData> mClassList;
    private MasterClassAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.master_class_fragment, container, false);
        mContext = view.getContext();
        mClassList = new ArrayList<>();
        // The adapter takes an ArrayList. The cast holds because mClassList is created as an
        // ArrayList on the line above.
        mAdapter = new MasterClassAdapter(mContext, (ArrayList<MasterClassData>) mClassList);

        mRecyclerView = view.findViewById(R.id.rv_class);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefreshLayout);
        // Each pull calls getClassData. The spinner is stopped in both the success and the error
        // callback, so it never stays on after a reply.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getClassData();
            }
        });

        mNoClassLayout = view.findViewById(R.id.layout_noclass);
        mNewClassLayout = view.findViewById(R.id.rl_new_class);
        mNewClassLayout.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_new_class) {
            showCreateClassDialog();
        }
    }

    /**
     * Passes DialogUtils.showEditDialog a cancel listener first and a confirm listener second,
     * then a title string and the tag "create_new_class". The first listener only dismisses. The
     * second checks the typed name and sends the create request.
     */
    private void showCreateClassDialog() {
        mDialog = DialogUtils.showEditDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read from the dialog's own window by R.id.edit_content. If the view is not
                // found, className stays empty and the empty-name toast is shown.
                android.widget.EditText editText = (android.widget.EditText) mDialog.getWindow().getDecorView().findViewById(R.id.edit_content);
                String className = "";
                if (editText != null) {
                    className = editText.getText().toString();
                }
                // Only an exactly empty string is rejected. A name of spaces such as "  " passes
                // and is sent as typed.
                if (className.equals("")) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.class_name_null));
                } else {
                    // The request body is JSON with the single key className, built by
                    // NetworkUtils.buildJsonRequestBody.
                    Map<String, Object> jsonParams = new HashMap<>();
                    jsonParams.put("className", className);

                    // The request is asynchronous. The dialog is dismissed further below right
                    // after sending, without waiting for this result.
                    RetrofitClient.getInstance().getApiService()
                            .createClass(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(jsonParams))
                            .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                            .subscribe(new Consumer<ApiResponse>() {
                                @Override
                                public void accept(ApiResponse response) throws Exception {
                                    Logger.info("MasterClassFragment", "createClass datas="+ response.toString());

                                    // Only the exact status "success" counts. Any other status
                                    // shows the server's message, and the "" + prefix turns a null
                                    // message into the text "null" instead of passing null.
                                    if ("success".equals(response.getStatus())) {
                                        ToastUtils.showToast(mContext, mContext.getString(R.string.class_add_success));

                                        // Reloading goes through EventBus instead of a direct
                                        // call. onUpdateData in this fragment, registered in
                                        // onCreate, receives the event and calls getClassData. Any
                                        // other subscriber registered for BaseEvent also receives
                                        // it.
                                        BaseEvent event = new BaseEvent("MT_UPDATE_CLASS");
                                        EventBus.getDefault().post(event);
                                    } else {
                                        ToastUtils.showToast(mContext, "" + response.getMessage());
                                    }
                                }
                            }, new ErrorConsumer() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Runs ErrorConsumer's shared handling first, then logs and
                                    // shows a generic server-error toast. The list is not
                                    // reloaded.
                                    super.accept(throwable);
                                    Logger.info("MasterClassFragment", "feedback accept throwable = " + throwable.getMessage());
                                    ToastUtils.showToast(mContext, mContext.getString(R.string.server_error));
                                }
                            });
                }

                // Runs in both branches, so an empty name also closes the dialog after its toast.
                // The teacher must tap the row again to retry.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        }, getString(R.string.file_name), "create_new_class");
        // Shows the dialog only if the helper returned one that is not already on screen.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Empties the list and the adapter before the request, so no rows are visible while it is in
     * flight. On status "success", the data is parsed into ClassInfojson, and each element of its
     * class list is parsed into a MasterClassData and appended. For example, three entries give
     * three rows with the empty-state layout hidden, and zero entries show the empty-state layout
     * instead.
     */
    private void getClassData() {
        Logger.info("MasterClassFragment", "getClassData");
        mClassList.clear();
        mAdapter.notifyDataSetChanged();
        RetrofitClient.getInstance().getApiService()
                .queryClassList(PrefsHelper.getToken())
                .compose(RetrofitClient.<ApiResponse>getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Logger.info("MasterClassFragment", "queryClassList data="+
                                response.toString());

                        if ("success".equals(response.getStatus())) {
                            // mGson is created in onCreate, which runs before onResume, the first
                            // caller of this method, so it is set here.
                            MasterClassData.ClassInfojson ciJson =
                                    mGson.fromJson(response.getData(), MasterClassData.ClassInfojson.class);
                            // If the data parses to null, neither visibility branch runs. The list
                            // stays empty from the clear at the start, and both layouts keep their
                            // previous visibility.
                            if (ciJson != null) {
                                mClassList.clear();
                                for (JsonElement json : ciJson.getClassList()) {
                                    MasterClassData ciData = mGson.fromJson(json, MasterClassData.class);
                                    Logger.info("MasterClassFragment", "queryClassList ciData=" +
                                            ciData.toString());

                                    mClassList.add(ciData);
                                }

                                Logger.info("MasterClassFragment", "mClassList.size()=" + mClassList.size());
                                if (mClassList.size() > 0) {
                                    mNoClassLayout.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);

                                    // The adapter is only notified when there are rows. In the
                                    // empty case the RecyclerView is hidden, and the adapter
                                    // already saw the clear at the start.
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mNoClassLayout.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A non-success status shows the server message and switches to the
                            // empty-state layout.
                            ToastUtils.showToast(mContext, response.getMessage());
                            mNoClassLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);

                        mSwipeRefreshLayout.setRefreshing(false);
                        // On a network or parse failure, the empty-state layout is hidden and the
                        // already cleared list is shown, so the screen shows no rows and no "no
                        // class" message.
                        mNoClassLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so it exists before any load or event handler
        // can use it.
        mGson = new Gson();
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The check keeps unregister from running on a
        // subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. This includes the first display after onCreateView and
        // returning from other screens.
        getClassData();
    }

    /**
     * ThreadMode.MAIN delivers on the Android main thread, which getClassData needs because it
     * touches views. Events with any name other than MT_UPDATE_CLASS are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateData(BaseEvent event) throws InterruptedException {
        Logger.info("MasterClassFragment", "received MT_UPDATE_CLASS onUpdateData");
        if ("MT_UPDATE_CLASS".equals(event.getName())) {
            getClassData();
        }
    }
}
