/*
 * Shows a house teacher's homework tasks for one class in three tabs (reminders, finished homework
 * and pending items), with pull-to-refresh, a student-name search and a class picker. When the
 * view is created, loadClasses fetches the class list and picks the class stored in PrefsHelper,
 * or else the first class. Only after that does it load the selected tab, because the remind and
 * finished loaders return early while classId is empty. Each loader clears the shared taskItems
 * list, cancels the previous request through taskDisposable, tags each parsed row with a type
 * number and switches between the list and the empty layout. The remind tab also adds rows for
 * photos still waiting in the local LitePal table, and before adding the homework row it asks the
 * server through loadVipTasks which VIP IDs to drop.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher.student;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Mode.Data.ClassData;
import com.bralavio.teacher.Mode.Data.DialogListEntity;
import com.bralavio.teacher.Mode.Data.HouseTaskData;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseMyInfoActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseSelectStudentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseStudentActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkPhotoActivity;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.LogUtils;
import com.bralavio.teacher.adapter.HouseTaskAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * Registered as the click listener for the three tab layouts, the avatar, the role-switch layout
 * and the select-student text; onClick routes by view id.
 */
public class HouseTaskFragment extends Fragment implements View.OnClickListener {
    private String tag="HouseTaskFragment";
    /**
     * The selected state of remindTab, finishedTab and pendingTab is the only record of the active
     * tab; refresh, search, class change, class load and onResume all read it to pick a loader.
     */
    private TextView remindTab,finishedTab,pendingTab,remindIndicator,
            finishedIndicator,pendingIndicator,selectStudentText,studentText,workPhotoText,
            classNameText,emptyMessage;
    private ImageView backButton,closeButton,emptyImage;
    private Context context;
    private Gson gson;
    private RecyclerView taskList;
    /**
     * Created in onCreateView and passed to HouseTaskAdapter; the loaders change it only through
     * clear and add and then call notifyDataSetChanged, so it is mutated in place rather than
     * reassigned.
     */
    private List<HouseTaskData> taskItems;
   private HouseTaskAdapter taskAdapter;
    private EditText searchEdit;
    private RelativeLayout emptyLayout,noClassLayout,contentLayout;;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the last class picker shown, so that both a selection and onDestroy can dismiss it.
     */
    private Dialog classDialog;
    private LinearLayout classSelector;
    private LinearLayout roleSwitchLayout;
    //班级列表
    private List<ClassData> classes=new ArrayList<>();
    //当前班级信息
    private ClassData currentClass;
    /**
     * Empty until loadClasses succeeds, and while empty loadRemindTasks and loadFinishedTasks send
     * no request; once set it is also written back to PrefsHelper.
     */
    private String classId="";
    private String className="";
    /**
     * Current search text; when empty, no studentName parameter is sent. Only the remind and
     * finished requests include it.
     */
    private String studentName="";
    /**
     * This user's HOMEWORK teacher photos that are not yet uploaded (isUpload "-1"). It starts as
     * an empty list from onCreate, is read again in loadRemindTasks right before loadVipTasks, and
     * is read once more after the deletions when the VIP check succeeds.
     */
    private List<LocalUploadPicData> localPics;
    /**
     * The most recent task request; each loader disposes the previous one before subscribing, so
     * only the newest response writes into taskItems.
     */
    private Disposable taskDisposable;

    /**
     * Called only from loadRemindTasks, after the remind rows are in taskItems and localPics has
     * been found non-empty. It sends the distinct VIP IDs of those photos to checkVipIdList, and
     * the list is redrawn only in this request's callbacks. On both success and network error it
     * may place one type 5 row at the top before showing the list.
     */
    private void loadVipTasks(){
        Set<String> vipIdList = collectVipIds(); // 从本地照片数据收集VIP ID

        // When this guard holds, no request is sent and the rows already in taskItems are shown as
        // they are.
        if (vipIdList == null || vipIdList.size() < 0) {
            if (taskItems.size() > 0) {
                emptyLayout.setVisibility(View.GONE);
                taskList.setVisibility(View.VISIBLE);
                taskAdapter.notifyDataSetChanged();
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                taskList.setVisibility(View.GONE);
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("vipIdList",vipIdList);
        // Because this request replaces taskDisposable, a later tab load, refresh or keystroke
        // disposes the VIP check too, so its type 5 row never lands in a list rebuilt for another
        // request.
        taskDisposable = RetrofitClient.getInstance().getApiService().checkVipIdList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        // Only a success status deletes photos and adds the type 5 row; any other
                        // status goes straight to showing the rows already collected.
                        if ("success".equals(apiResponse.getStatus())) {
                            // Example: the photos carry VIP IDs {A, B} and the response list is
                            // [B], so cancelVipIdLists becomes [B]. The photos for B are deleted,
                            // the photos for A remain, and the type 5 row is added.
                            // JsonObject.getAsJsonArray returns null when "list" is absent, and
                            // the check below covers that case.
                            JsonArray queryList = apiResponse.getData().getAsJsonArray("list");
                            List<String>  cancelVipIdLists=new ArrayList<>();
                            if(null!=queryList&&queryList.size()>0){
                                for(JsonElement element:queryList){
                                    String vipId=element.getAsString();
                                    cancelVipIdLists.add(vipId);
                                }
                            }
                            // Deletion has to come before the re-query below, so the type 5 row is
                            // added only if photos remain for VIP IDs the server did not return.
                            // An empty or missing "list" deletes nothing. This filter matches
                            // only the current user's photos, like the queries around it.
                            deleteLocalPicsByVip(cancelVipIdLists);
                            // 重新从数据库查询当前所有待上传的HOMEWORK照片
                            localPics = DataSupport.where("type = ? and isUpload = ? and picFrom = ? and userId = ?",
                                    "HOMEWORK", "-1","TEACHER_PIC",PrefsHelper.getUserId()).find(LocalUploadPicData.class);
                            // One type 5 row stands for all pending HOMEWORK photos, however many
                            // there are. Index 0 places it above the type 6 registration row if
                            // loadRemindTasks added one, giving for example [5, 6, 1, 1, 2].
                            if(localPics!=null&&localPics.size()>0){
                                LocalUploadPicData firstPic = localPics.get(0);
                                if(firstPic!=null){
                                HouseTaskData item=new HouseTaskData();
                                item.setType(5);
                                taskItems.add(0,item);
                                }
                            }
                        }
                        // 刷新列表显示
                        if (taskItems.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            taskList.setVisibility(View.VISIBLE);
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            taskList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);

                        // On a network failure nothing is deleted, and the type 5 row is decided
                        // by localPics as loadRemindTasks read it, so photos for every VIP ID
                        // still count as pending.
                        if(localPics!=null&&localPics.size()>0){
                            LocalUploadPicData firstPic = localPics.get(0);
                            if(firstPic!=null){
                                HouseTaskData item=new HouseTaskData();
                                item.setType(5);
                                taskItems.add(0,item);
                            }
                        }
                        // 刷新列表显示
                        if (taskItems.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            taskList.setVisibility(View.VISIBLE);
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            taskList.setVisibility(View.GONE);
                        }}
                });
    }

    /**
     * Runs one deleteAll per VIP ID, limited to this user's not-yet-uploaded HOMEWORK teacher
     * photos; uploaded photos and other photo types are left alone. An empty list deletes nothing.
     */
    private void deleteLocalPicsByVip(List<String> cancelVipIdLists) {
        for(String vipId:cancelVipIdLists){
            DataSupport.deleteAll(LocalUploadPicData.class,"type = ? and isUpload = ? and picFrom = ? and vipId = ? and userId = ?",
                    "HOMEWORK", "-1","TEACHER_PIC",vipId,PrefsHelper.getUserId());
        }
    }

    /**
     * Requests classes with type 2 and appends the parsed ClassData entries to whatever classes
     * already holds. If any class exists, it chooses and saves the current class and then loads
     * the selected tab. With no classes, a failure status or a network error, it shows
     * noClassLayout in place of the content.
     */
    private void loadClasses() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 2);

        RetrofitClient.getInstance().getApiService().getStudentClassList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        LogUtils.log(tag, "studentClassList data=" + apiResponse.toString());
                        if ("success".equals(apiResponse.getStatus())) {

                            if (null != apiResponse.getData() && !apiResponse.getData().isJsonNull()) {
                                // The data object must contain a "classList" array; each element
                                // is parsed with Gson into ClassData before the whole batch is
                                // added to classes.
                                JsonArray classArrays = apiResponse.getData().get("classList").getAsJsonArray();
                                if (null != classArrays && !classArrays.isJsonNull()) {
                                    List<ClassData> mClassList=new ArrayList<>();
                                    for (JsonElement classJsonElement : classArrays) {
                                        ClassData classData = gson.fromJson(classJsonElement, ClassData.class);
                                        mClassList.add(classData);
                                    }
                                    classes.addAll(mClassList);
                                }
                            }
                            if(null!=classes&&classes.size()>0){
                                noClassLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                                // The stored id picks the class, and saving classId back to
                                // PrefsHelper records the fallback too. Example: stored "c9" with
                                // classes [c1, c2] selects c1 and saves c1.
                                currentClass=findClassById(PrefsHelper.getClassId());
                                classId = currentClass.getClassId();
                                className = currentClass.getClassName();
                                classNameText.setText(""+className);
                                PrefsHelper.setClassId(classId);
                                // An onResume that ran while classId was still empty loaded
                                // nothing for the remind or finished tab, so this call is what
                                // fills the list after the classes arrive.
                                if (remindTab.isSelected()) {
                                    loadRemindTasks();
                                } else if (finishedTab.isSelected()) {
                                    loadFinishedTasks();
                                } else if (pendingTab.isSelected()) {
                                    loadPendingTasks();
                                }
                            }else{
                                noClassLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            }

                        } else {
                            ToastUtils.showToast(context,apiResponse.getMessage());
                            noClassLayout.setVisibility(View.VISIBLE);
                            contentLayout.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // getString needs the fragment to be attached to an activity, hence the
                        // isAdded check; the layout switch below runs either way.
                        if (isAdded()) {
                            ToastUtils.showToast(context,getString(R.string.system_error));
                        }
                        noClassLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * Requires classId and returns before clearing anything when it is empty, so the old rows
     * stay. The list is cleared and the adapter notified before the request, so rows from another
     * tab disappear while it waits. Each finished row gets type 2, finishType 1 and isEdit -1.
     */
    private void loadFinishedTasks() {
        Map<String, Object> params = new HashMap<>();
        if(TextUtils.isEmpty(classId)){
            return;
        }
        params.put("classId",classId);
        if(!TextUtils.isEmpty(studentName)){
            params.put("studentName",studentName);
        }
        taskItems.clear();
        selectStudentText.setVisibility(View.GONE);
        taskAdapter.notifyDataSetChanged();
        if (taskDisposable != null) taskDisposable.dispose();
        taskDisposable = RetrofitClient.getInstance().getApiService().getFinishedHomeworkTaskList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        refreshLayout.setRefreshing(false);
                        if ("success".equals(apiResponse.getStatus())) {
                            // The data object must contain "finishedHomeworkTaskList"; each
                            // element becomes one row, appended in server order.
                            JsonArray finishedTaskList = apiResponse.getData().get("finishedHomeworkTaskList").getAsJsonArray();
                            if(null!=finishedTaskList){
                                for(JsonElement finishedTaskJsonElement:finishedTaskList){
                                    HouseTaskData finishedTask = gson.fromJson(finishedTaskJsonElement, HouseTaskData.class);
                                    finishedTask.setType(2);
                                    finishedTask.setFinishType(1);
                                    finishedTask.setIsEdit(-1);
                                    taskItems.add(finishedTask);
                                }
                            }
                            if (taskItems.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                                taskList.setVisibility(View.VISIBLE);
                                taskAdapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                taskList.setVisibility(View.GONE);
                                emptyImage.setImageResource(R.drawable.icon_no_homework);
                                emptyMessage.setText(R.string.no_task);
                            }
                        }else{
                            emptyLayout.setVisibility(View.VISIBLE);
                            taskList.setVisibility(View.GONE);
                            // Code "009" selects the no-school-service image; in both cases the
                            // server's message is shown as the empty text.
                            if ("009".equals(apiResponse.getCode())) {
                                emptyImage.setImageResource(R.drawable.icon_noschoolservice);
                            } else {
                                emptyImage.setImageResource(R.drawable.icon_no_homework);
                            }
                            emptyMessage.setText("" + apiResponse.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    // A network error shows the no-network image with the system_error text;
                    // taskItems stays empty because it was cleared before the request.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        taskList.setVisibility(View.GONE);
                        emptyImage.setImageResource(R.drawable.icon_no_net);
                        emptyMessage.setText(R.string.system_error);
                    }
                });
    }

    /**
     * 根据ID查找班级数据，未找到返回第一个班级
     */
    private ClassData findClassById(String classId) {
        // classes must hold at least one entry, since get(0) throws on an empty list; the only
        // shown caller checks the size first. Example: with classes [c1, c2], "c2" returns c2,
        // while "c9" or an empty id returns c1.
        if(TextUtils.isEmpty(classId)){
            return classes.get(0);
        }
        for (ClassData data : classes) {
            if (classId.equals(data.getClassId())) {
                return data;
            }
        }
        return classes.get(0);
    }

    /**
     * Unlike the other two loaders, this one needs no classId and sends only the token, so the
     * search text and the chosen class do not change its result. Each pending row gets type 4 and
     * finishType 2.
     */
    private void loadPendingTasks() {
        taskItems.clear();
        selectStudentText.setVisibility(View.GONE);
        taskAdapter.notifyDataSetChanged();
        if (taskDisposable != null) taskDisposable.dispose();
        taskDisposable = RetrofitClient.getInstance().getApiService().getPendingTaskList(PrefsHelper.getToken())
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        refreshLayout.setRefreshing(false);
                        if ("success".equals(apiResponse.getStatus())) {
                            JsonArray pendingTaskList = apiResponse.getData().get("list").getAsJsonArray();
                            if(null!=pendingTaskList){
                                for(JsonElement pendingTaskJsonElement:pendingTaskList){
                                    HouseTaskData pendingTask = gson.fromJson(pendingTaskJsonElement, HouseTaskData.class);
                                    pendingTask.setType(4);
                                    pendingTask.setFinishType(2);
                                    taskItems.add(pendingTask);
                                }}
                        }else{
                            // On a failure status a toast appears, and the empty layout below then
                            // keeps whatever image and message it last had.
                            ToastUtils.showToast(context,apiResponse.getMessage());
                        }
                        if (taskItems.size() > 0) {
                            // The select-student text is visible only while the pending tab has
                            // rows; every loader hides it when it starts.
                            selectStudentText.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            taskList.setVisibility(View.VISIBLE);
                            taskAdapter.notifyDataSetChanged();
                        } else {
                            selectStudentText.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            taskList.setVisibility(View.GONE);


                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        taskList.setVisibility(View.GONE);
                        emptyImage.setImageResource(R.drawable.icon_no_net);
                        emptyMessage.setText(R.string.system_error);
                    }
                });
    }

    /**
     * 收集本地待上传照片关联的 VIP ID（去重）
     */
    private Set<String> collectVipIds() {
        // localPics must be non-null here. The set sends each ID once: photos with VIP IDs A, A
        // and B give {A, B}. A photo without a vipId adds null to the set.
        Set<String> vipIds = new HashSet<>();
        for (LocalUploadPicData data : localPics) {
            vipIds.add(data.getVipId());
        }
        return vipIds;
    }

    /**
     * Requires classId and sends studentName when set. Server rows are appended in a fixed order
     * (remind as type 1, student homework as type 2, student tasks as type 3), all with finishType
     * 0. Local pending-photo rows are then put at the front: for example, 2 remind rows and 1
     * homework row become [1, 1, 2], then [6, 1, 1, 2] with registration photos, and [5, 6, 1, 1,
     * 2] if HOMEWORK photos survive the VIP check.
     */
    private void loadRemindTasks(){
        Map<String, Object> params = new HashMap<>();
        if(TextUtils.isEmpty(classId)){
            return;
        }
        params.put("classId",classId);
        if(!TextUtils.isEmpty(studentName)){
            params.put("studentName",studentName);
        }
        taskItems.clear();
        selectStudentText.setVisibility(View.GONE);
        taskAdapter.notifyDataSetChanged();
        if (taskDisposable != null) taskDisposable.dispose();
        taskDisposable = RetrofitClient.getInstance().getApiService().getRemindTaskList(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse apiResponse) throws Exception {
                        refreshLayout.setRefreshing(false);
                        if ("success".equals(apiResponse.getStatus())) {
                            // The whole data object is parsed into HouseTaskData.Outjson, whose
                            // three getters return the JsonElements that are parsed one by one
                            // into HouseTaskData rows.
                            HouseTaskData.Outjson remindData = gson.fromJson(apiResponse.getData(), HouseTaskData.Outjson.class);
                            if(null!=remindData){
                                for(JsonElement remindTaskJsonElement:remindData.getRemindTaskList()){
                                    HouseTaskData remindTask = gson.fromJson(remindTaskJsonElement, HouseTaskData.class);
                                    remindTask.setType(1);
                                    taskItems.add(remindTask);
                                    remindTask.setFinishType(0);
                                }
                                for(JsonElement finishTaskJsonElement:remindData.getStudentHomeworkTaskList()){
                                    HouseTaskData finishTask = gson.fromJson(finishTaskJsonElement, HouseTaskData.class);
                                    finishTask.setType(2);
                                    finishTask.setFinishType(0);
                                    taskItems.add(finishTask);
                                }
                                for(JsonElement studentTaskJsonElement:remindData.getStudentTaskList()){
                                    HouseTaskData studentTask = gson.fromJson(studentTaskJsonElement, HouseTaskData.class);
                                    studentTask.setType(3);
                                    studentTask.setFinishType(0);
                                    taskItems.add(studentTask);
                                }
                                // Returns before reading any local photos, so when the server
                                // lists no tasks the task_finish empty state is shown even if
                                // photos wait for upload, and neither a type 5 nor a type 6 row is
                                // added.
                                if(taskItems.size()<1){
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    taskList.setVisibility(View.GONE);
                                    emptyMessage.setText(R.string.task_finish);
                                    emptyImage.setImageResource(R.drawable.icon_house_task_empty);
                                    return;
                                }
                                //如果有待上传的登记照片就显示
                                List<LocalUploadPicData> dengjiList = DataSupport.where("type = ? and isUpload = ? and picFrom = ? and userId = ?",
                                        "DENGJI", "-1","TEACHER_PIC",PrefsHelper.getUserId()).find(LocalUploadPicData.class);
                                // Registration (DENGJI) photos get a single type 6 row at index 0
                                // without any server check, however many photos there are.
                                if(dengjiList!=null&&dengjiList.size()>0){
                                    LocalUploadPicData firstPic = dengjiList.get(0);
                                    if(firstPic!=null){
                                        HouseTaskData item=new HouseTaskData();
                                        item.setType(6);
                                        taskItems.add(0,item);
                                    }
                                }
                                // 加载待上传的 HOMEWORK 类型照片
                                localPics = DataSupport.where("type = ? and isUpload = ? and picFrom = ? and userId = ?",
                                        "HOMEWORK", "-1","TEACHER_PIC",PrefsHelper.getUserId()).find(LocalUploadPicData.class);

                                // 有待上传的作业照片时先校验VIP
                                if(localPics!=null&&localPics.size()>0){
                                    // In this branch the list is redrawn only when loadVipTasks's
                                    // request finishes, so the rows added above stay off screen
                                    // until then.
                                    loadVipTasks();
                                }else{

                                    // 刷新列表显示
                                    if (taskItems.size() > 0) {
                                        emptyLayout.setVisibility(View.GONE);
                                        taskList.setVisibility(View.VISIBLE);
                                        taskAdapter.notifyDataSetChanged();
                                    } else {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        taskList.setVisibility(View.GONE);
                                    }
                                }
                            }

                        }else{
                            ToastUtils.showToast(context,apiResponse.getMessage());
                            emptyLayout.setVisibility(View.VISIBLE);
                            // Code "009" selects the no-school-service image as in the finished
                            // tab; otherwise this tab uses its own empty-task image.
                            if ("009".equals(apiResponse.getCode())) {
                                emptyImage.setImageResource(R.drawable.icon_noschoolservice);
                            } else {
                                emptyImage.setImageResource(R.drawable.icon_house_task_empty);
                            }
                            emptyMessage.setText("" + apiResponse.getMessage());
                            taskList.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        refreshLayout.setRefreshing(false);
                        emptyLayout.setVisibility(View.VISIBLE);
                        taskList.setVisibility(View.GONE);
                        emptyImage.setImageResource(R.drawable.icon_no_net);
                        emptyMessage.setText(R.string.system_error);
                    }
                });
    }

    /**
     * Returns early unless the fragment is attached, because startActivity and getResources need
     * the host activity. Tapping a tab that is already selected returns without reloading;
     * otherwise the flags, indicators and text colours of all three tabs are set before the loader
     * runs.
     */
    @Override
    public void onClick(View view) {
        if (!isAdded()) {
            return;
        }

        switch (view.getId()) {
            // The role-switch layout opens RoleSelectActivity.
            case R.id.house_task_classes:
                startActivity(new Intent(context, RoleSelectActivity.class));
                break;
            case R.id.remind_tab_layout:
                if(remindTab.isSelected()){
                    return;
                }
                remindTab.setSelected(true);
                finishedTab.setSelected(false);
                pendingTab.setSelected(false);
                remindIndicator.setVisibility(View.VISIBLE);
                finishedIndicator.setVisibility(View.GONE);
                pendingIndicator.setVisibility(View.GONE);
                remindTab.setTextColor(context.getResources().getColor(R.color.correction_text_selected));
                finishedTab.setTextColor(context.getResources().getColor(R.color.task_tab_text_normal));
                pendingTab.setTextColor(context.getResources().getColor(R.color.task_tab_text_normal));
                loadRemindTasks();
                break;
            case R.id.finished_tab_layout:
                if(finishedTab.isSelected()){
                    return;
                }
                remindTab.setSelected(false);
                finishedTab.setSelected(true);
                pendingTab.setSelected(false);
                remindIndicator.setVisibility(View.GONE);
                finishedIndicator.setVisibility(View.VISIBLE);
                pendingIndicator.setVisibility(View.GONE);
                remindTab.setTextColor(context.getResources().getColor(R.color.task_tab_text_normal));
                finishedTab.setTextColor(context.getResources().getColor(R.color.correction_text_selected));
                pendingTab.setTextColor(context.getResources().getColor(R.color.task_tab_text_normal));
                loadFinishedTasks();
                break;
            case R.id.pending_tab_layout:
                if(pendingTab.isSelected()){
                    return;
                }
                remindTab.setSelected(false);
                finishedTab.setSelected(false);
                pendingTab.setSelected(true);
                remindIndicator.setVisibility(View.GONE);
                finishedIndicator.setVisibility(View.GONE);
                pendingIndicator.setVisibility(View.VISIBLE);
                remindTab.setTextColor(context.getResources().getColor(R.color.task_tab_text_normal));
                finishedTab.setTextColor(context.getResources().getColor(R.color.task_tab_text_normal));
                pendingTab.setTextColor(context.getResources().getColor(R.color.correction_text_selected));
                loadPendingTasks();
                break;
            case R.id.house_task_user_info:
                startActivity(new Intent(context, HouseMyInfoActivity.class));
                break;
            // The select-student text, which is visible only on the pending tab when it has rows.
            case R.id.finished_task_select_stu:
                startActivity(new Intent(context, HouseSelectStudentActivity.class));
                break;
        }
    }

    /**
     * Creates gson and localPics before onCreateView, so both exist before any loader or
     * collectVipIds uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson=new Gson();
        localPics = new ArrayList<>();
    }

    /**
     * Binds the views, builds the adapter and listeners, marks the remind tab as selected, and
     * finally calls loadClasses. context is taken from the inflated view and used for toasts,
     * intents and colours.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_task, container, false);
        context = view.getContext();
        remindTab = (TextView) view.findViewById(R.id.remind_tab);
        remindIndicator = (TextView) view.findViewById(R.id.remind_indicator);
        finishedTab = (TextView) view.findViewById(R.id.finished_tab);
        finishedIndicator = (TextView) view.findViewById(R.id.finished_indicator);
        pendingTab = (TextView) view.findViewById(R.id.pending_tab);
        roleSwitchLayout = (LinearLayout) view.findViewById(R.id.house_task_classes);
        pendingIndicator = (TextView) view.findViewById(R.id.pending_indicator);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_list_layout);
        backButton = (ImageView) view.findViewById(R.id.back);
        closeButton = (ImageView) view.findViewById(R.id.close);
        taskList = (RecyclerView) view.findViewById(R.id.task_list);
        selectStudentText = (TextView) view.findViewById(R.id.finished_task_select_stu);
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);
        emptyMessage = (TextView) view.findViewById(R.id.empty_message);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.teacher_refresh_layout);
        RoundedImageView userInfo = (RoundedImageView) view.findViewById(R.id.house_task_user_info);
        workPhotoText = (TextView) view.findViewById(R.id.work_photo);
        studentText = (TextView) view.findViewById(R.id.student_manager);
        noClassLayout=(RelativeLayout) view.findViewById(R.id.no_class_layout);//未加入班级
        contentLayout=(RelativeLayout) view.findViewById(R.id.content_layout);//有班级信息显示
        searchEdit=(EditText) view.findViewById(R.id.edit_search);
        classSelector=(LinearLayout) view.findViewById(R.id.class_selector);
        classNameText=(TextView) view.findViewById(R.id.tv_class_name);

        // A new taskItems list and adapter are made for each created view, and the loaders fill
        // this same list.
        taskItems = new ArrayList<>();
        taskAdapter = new HouseTaskAdapter(context, taskItems);
        taskList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        taskList.setAdapter(taskAdapter);
        view.findViewById(R.id.remind_tab_layout).setOnClickListener(this);
        view.findViewById(R.id.finished_tab_layout).setOnClickListener(this);
        view.findViewById(R.id.pending_tab_layout).setOnClickListener(this);
        view.findViewById(R.id.house_task_user_info).setOnClickListener(this);
        // With remind selected by default, the first class load, refresh, search and onResume all
        // start from the reminder list.
        remindTab.setSelected(true);
        selectStudentText.setOnClickListener(this);
        roleSwitchLayout.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入过程中，实时获取并更新输入框的内容
                studentName = searchEdit.getText().toString();
                // Every keystroke starts a new request for the selected tab. Each new request
                // cancels the previous one, so a late earlier response adds no rows.
                if (remindTab.isSelected()) {
                    loadRemindTasks();
                } else if (finishedTab.isSelected()) {
                    loadFinishedTasks();
                } else if (pendingTab.isSelected()) {
                    // loadPendingTasks ignores studentName, so on this tab each keystroke
                    // re-requests the same unfiltered list.
                    loadPendingTasks();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 选择班级
        classSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog entries are built from classes in the same order, so the selected
                // position indexes classes directly.
                if(classes!=null&&classes.size()>0){
                    List<DialogListEntity> dialogList = new ArrayList<>();
                    for(ClassData data:classes){
                        DialogListEntity entity = new DialogListEntity();
                        entity.setEntityName(data.getClassName());
                        dialogList.add(entity);
                    }
                    DialogUtils.OnItemSelectListener listener=new DialogUtils.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(int position, Object object) {
                            DialogListEntity selected = (DialogListEntity) object;
                            LogUtils.log(tag, "选中项目pos=" + position + ",选中的item=" + selected);
                            // Example: with classes [c1, c2] and current c1, picking position 1
                            // sets classId to c2, saves it and reloads the active tab. Picking the
                            // current class only closes the dialog.
                            if (position < classes.size()) {
                                if(!classId.equals(classes.get(position).getClassId())){
                                    classId = classes.get(position).getClassId();
                                    className=selected.getEntityName();
                                    classNameText.setText(""+className);
                                    PrefsHelper.setClassId(classId);
                                    if (remindTab.isSelected()) {
                                        loadRemindTasks();
                                    } else if (finishedTab.isSelected()) {
                                        loadFinishedTasks();
                                    } else if (pendingTab.isSelected()) {
                                        loadPendingTasks();
                                    }
                                }
                            }
                            if (null!=classDialog&&classDialog.isShowing()) {
                                classDialog.dismiss();
                            }
                        }
                    };
                    // The returned dialog is kept so a selection or onDestroy can dismiss it.
                    classDialog=DialogUtils.showSingleChoiceDialog(context, dialogList,listener);
                }else {
                    // With no classes loaded, a no_data toast is shown; isAdded guards getString.
                    if (isAdded()) {
                        ToastUtils.showToast(context,  getString(R.string.no_data));
                    };
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Unlike the other dispatchers, any state other than remind or finished falls to
                // loadPendingTasks without checking pendingTab.
                if (remindTab.isSelected()) {
                    loadRemindTasks();
                } else if (finishedTab.isSelected()) {
                    loadFinishedTasks();

                } else {
                    loadPendingTasks();
                }
            }
        });

        workPhotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,HouseWorkPhotoActivity.class));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both close and back finish the host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        studentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, HouseStudentActivity.class));
            }
        });

        loadClasses();
        return view;
    }

    /**
     * Dismisses a class picker that is still showing, so the dialog does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null!=classDialog&&classDialog.isShowing()) {
            classDialog.dismiss();
        }
    }

    /**
     * Reloads the selected tab each time the fragment resumes, for example on return from the
     * student-select or work-photo screens. On the first resume classId may still be empty, in
     * which case the remind and finished loaders do nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (remindTab.isSelected()) {
            loadRemindTasks();
        } else if (finishedTab.isSelected()) {
            loadFinishedTasks();
        } else if (pendingTab.isSelected()) {
            loadPendingTasks();
        }
    }
}
