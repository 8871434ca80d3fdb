/*
 * Runs the organisation teacher's main screen. The screen has a header with the avatar and a class
 * picker, and three tabs that swap a student list, a problem fragment and a homework fragment
 * inside one container. onCreate fetches the user's photo, selects the student tab with a
 * simulated tap and loads the class list; the first class returned becomes the selection.
 * selectedClassId and selectedClassName are the shared state, and refreshTabs pushes them into all
 * three fragments after every tab tap or class choice. Scanned QR results come back through
 * onActivityResult and are posted to the server.
 */
package com.bralavio.teacher.UI.Activity.OrganTeacher;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.ClassData;
import com.bralavio.teacher.Mode.Data.DialogListEntity;
import com.bralavio.teacher.Mode.Data.OrganUserData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.OrganBusinessHomeworkFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.NantiFragment;
import com.bralavio.teacher.UI.Activity.OrganTeacher.fragment.StudentListFragment;
import com.bralavio.teacher.UI.Activity.RoleSelectActivity;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganBusinessActivity extends BaseActivity {

	private String TAG = "OrganBusinessActivity";

	private RoundedImageView avatar;

	// 学生、难题、作业切换Tab栏
	private TextView studentTab, problemTab, homeworkTab;

	// 班级选择栏
	private RelativeLayout classSelectLayout;
	/**
	 * Show the selected class and its league name; they are set from the first class on load and
	 * again from each pick in the class dialog.
	 */
	private TextView className, schoolName;

	// tab图标
	private ImageView homeworkIcon, problemIcon, studentIcon;

	private FragmentManager fragmentManager;
	// 机构学生错题炼存Fragment
	private NantiFragment problemFragment;
	// 机构班级学生列表Fragment
	private StudentListFragment studentFragment;
	// 作业
	private OrganBusinessHomeworkFragment homeworkFragment;

	private boolean loading;

	private Context context;

	/**
	 * Holds the dialog returned by the class picker so the item listener can dismiss it after a
	 * pick.
	 */
	private Dialog classDialog;

	// 班级列表
	private List<ClassData> classList;
	// 选中的班级id
	private String selectedClassId = "";
	/**
	 * Set from the first class when the list loads and from the picker afterwards; refreshTabs
	 * reads both and hands them to the fragments.
	 */
	private String selectedClassName = "";

	/**
	 * Fetches the user's status with the stored token. On the expected code, the photo in
	 * OrganUserData goes into the avatar and is cached in prefs, which onCreate reads so the
	 * avatar can show before this call returns.
	 */
	private void loadUserStatus() {
		RetrofitClient.getInstance().getApiService().getUserStatus(PrefsHelper.getToken())
				.compose(RetrofitClient.getMainSchedulersTransformer())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse response) throws Exception {
						dismissLoading();
						Logger.d(TAG, "getUserStatus data = " + response);
						String state = response.getCode();
						// Any code other than "999" shows the server message in a dialog and skips
						// the avatar update.
						if (!"999".equals(state)) {
							DialogUtils.showTextDialog(context, response.getMessage());
							return;
						}

						OrganUserData bean = gson.fromJson(response.getData(), OrganUserData.class);
						// A null bean or a blank photo leaves the avatar that onCreate set
						// untouched.
						if (bean != null && !TextUtils.isEmpty(bean.getPhoto())) {
							ImageLoader.loadImage(context, bean.getPhoto(), avatar);
							PrefsHelper.setHeaderImageUrl(bean.getPhoto());
						}
					}
				}, new ErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						super.accept(throwable);
						dismissLoading();
					}
				});
	}

	/**
	 * Makes homework the only selected tab, restyles all three tabs and shows its fragment while
	 * hiding the other two. It returns at once if homework is already selected, so repeated taps
	 * add no transaction.
	 */
	private void showHomeworkTab() {
		if (homeworkTab.isSelected()) {
			return;
		}
		classSelectLayout.setVisibility(View.GONE);
		problemTab.setSelected(false);
		homeworkTab.setSelected(true);
		studentTab.setSelected(false);

		problemTab.setTextColor(getResources().getColor(R.color.org_font_gray));
		homeworkTab.setTextColor(getResources().getColor(R.color.org_font_white));
		studentTab.setTextColor(getResources().getColor(R.color.org_font_gray));

		homeworkIcon.setImageResource(R.mipmap.homework_selected);
		problemIcon.setImageResource(R.mipmap.pen);
		studentIcon.setImageResource(R.mipmap.student_unselected);

		// 页面跳转
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Each fragment is added once, under the tag that initViews looks up, so a recreated
		// activity finds it again rather than adding a second copy.
		if (!homeworkFragment.isAdded()) {
			transaction.add(R.id.fragment_container_main, homeworkFragment, "mHomeworkFragment");
		}

		transaction.show(homeworkFragment);
		transaction.hide(problemFragment);
		transaction.hide(studentFragment);
		// commit is scheduled rather than run at once, so a fragment added here has no view yet
		// when doClick then calls refreshTabs.
		transaction.commit();
	}

	/**
	 * Same pattern as showHomeworkTab, for the problem tab with its own icon set.
	 */
	private void showProblemTab() {
		if (problemTab.isSelected()) {
			return;
		}
		classSelectLayout.setVisibility(View.GONE);
		problemTab.setSelected(true);
		homeworkTab.setSelected(false);
		studentTab.setSelected(false);

		problemTab.setTextColor(getResources().getColor(R.color.org_font_white));
		homeworkTab.setTextColor(getResources().getColor(R.color.org_font_gray));
		studentTab.setTextColor(getResources().getColor(R.color.org_font_gray));

		homeworkIcon.setImageResource(R.mipmap.homework_selected);
		problemIcon.setImageResource(R.mipmap.book);
		studentIcon.setImageResource(R.mipmap.student_selected);

		// 页面跳转
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!problemFragment.isAdded()) {
			transaction.add(R.id.fragment_container_main, problemFragment, "mProblemFragment");
		}

		transaction.show(problemFragment);
		transaction.hide(homeworkFragment);
		transaction.hide(studentFragment);
		transaction.commit();
	}

	/**
	 * Same pattern for the student tab, which onCreate chooses as the default.
	 */
	private void showStudentTab() {
		if (studentTab.isSelected()) {
			return;
		}
		// The class bar is visible only on the student tab; the other two tabs hide it.
		classSelectLayout.setVisibility(View.VISIBLE);
		problemTab.setSelected(false);
		homeworkTab.setSelected(false);
		studentTab.setSelected(true);

		problemTab.setTextColor(getResources().getColor(R.color.org_font_gray));
		homeworkTab.setTextColor(getResources().getColor(R.color.org_font_gray));
		studentTab.setTextColor(getResources().getColor(R.color.org_font_white));

		homeworkIcon.setImageResource(R.mipmap.calendar_unselected);
		problemIcon.setImageResource(R.mipmap.book);
		studentIcon.setImageResource(R.mipmap.student_unselected);

		// 页面跳转
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!studentFragment.isAdded()) {
			transaction.add(R.id.fragment_container_main, studentFragment, "mStudentFragment");
		}

		transaction.hide(problemFragment);
		transaction.hide(homeworkFragment);
		transaction.show(studentFragment);
		transaction.commit();
	}

	/**
	 * Binds the header views and obtains the three fragments. It must run before any tab method,
	 * since those use fragmentManager and the fragment fields.
	 */
	private void initViews() {
		avatar = findViewById(R.id.organ_business_head_my_avatar_img);
		studentTab = findViewById(R.id.organ_business_head_student_tab_txt);
		problemTab = findViewById(R.id.organ_business_head_problem_tab_txt);
		classSelectLayout = findViewById(R.id.organ_business_head_class_select_layout);
		className = findViewById(R.id.organ_business_head_class_name_txt);
		schoolName = findViewById(R.id.organ_business_head_school_name_txt);

		ImageView classSelectBtn = findViewById(R.id.organ_business_head_class_select_btn_img);

		homeworkIcon = findViewById(R.id.organ_business_calendar_icon_img);
		problemIcon = findViewById(R.id.organ_business_book_icon_img);
		studentIcon = findViewById(R.id.organ_business_student_icon_img);
		homeworkTab = findViewById(R.id.organ_business_head_homework_tab_txt);

		fragmentManager = getFragmentManager();
		// Fragments restored by the manager after a recreation are reused; missing ones are built.
		// 机构学生错题Fragment
		problemFragment = (NantiFragment) fragmentManager.findFragmentByTag("mProblemFragment");
		if (problemFragment == null) problemFragment = new NantiFragment();
		// 机构班级学生列表
		studentFragment = (StudentListFragment) fragmentManager.findFragmentByTag("mStudentFragment");
		if (studentFragment == null) studentFragment = new StudentListFragment();

		// 作业
		homeworkFragment = (OrganBusinessHomeworkFragment) fragmentManager.findFragmentByTag("mHomeworkFragment");
		if (homeworkFragment == null) homeworkFragment = new OrganBusinessHomeworkFragment();

		// 班列列表
		classList = new ArrayList<>();

		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1001:
					loading = false;
					break;
				}
			}
		};
	}

	/**
	 * Every fragment receives the current class, but only fragments with a view are told to reload
	 * now. The others just hold the value. A restored fragment is added in onCreate before its view
	 * exists, so isAdded alone is not enough.
	 */
	private void refreshTabs() {
		// 如果fragment已经添加修改班级信息，如果还么有添加，则不需要刷新
		studentFragment.setClassId(selectedClassId);
		// Homework also receives the class name, which is kept alongside the id in
		// selectedClassName.
		homeworkFragment.setClass(selectedClassId, selectedClassName);
		problemFragment.setClassId(selectedClassId);

		if (studentFragment.getView() != null) {
			studentFragment.loadStudents();
		}
		if (homeworkFragment.getView() != null) {
			homeworkFragment.refresh();
		}
		if (problemFragment.getView() != null) {
			problemFragment.loadData(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ssj_business_activity);

		// Set before initViews and before any request, because the callbacks use it for dialogs,
		// toasts and image loading.
		context = this;

		initViews();

		// A photo URL cached by an earlier loadUserStatus is shown straight away; otherwise a
		// bundled placeholder stays until the request fills in the photo.
		if (TextUtils.isEmpty(PrefsHelper.getHeaderImageUrl())) {
			avatar.setImageResource(R.mipmap.tab_avatar_selected);
		} else {
			ImageLoader.load(context, PrefsHelper.getHeaderImageUrl(), avatar);
		}

		loadUserStatus();

		// 先默认学生是选中模式
		findViewById(R.id.organ_business_head_student_tab_layout).performClick();

		// Runs after the default tab is chosen; when the reply arrives, the first class is pushed
		// to the fragments through refreshTabs.
		loadClassList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取组织班级列表数据
	 */
	public void loadClassList() {
		// 获取班级列表
		RetrofitClient.getInstance().getApiService().getClassList(PrefsHelper.getToken())
				.compose(RetrofitClient.getMainSchedulersTransformer())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse response) throws Exception {
						dismissLoading();
						Logger.d(TAG, "classList data=" + response.toString());
						// Only a "success" status is parsed; any other status shows the server
						// message as a toast.
						if ("success".equals(response.getStatus())) {
							if (response.getData() != null && !response.getData().isJsonNull()) {
								// The class array sits under "list" in data, and each element
								// becomes a ClassData appended to classList in server order.
								JsonArray classArr = response.getData().get("list").getAsJsonArray();
								if (classArr != null && !classArr.isJsonNull()) {
									List<ClassData> tempClassList = new ArrayList<>();
									for (JsonElement c : classArr) {
										ClassData classData = gson.fromJson(c, ClassData.class);
										tempClassList.add(classData);
									}
									classList.addAll(tempClassList);
								}
							}

							// With at least one class, index 0 becomes the selection. For example,
							// a list [A, B] selects A and shows A's league on the school line. An
							// empty list leaves the selection and the labels as they were.
							if (classList != null && classList.size() > 0) {
								// 只使用第一班级
								selectedClassId = classList.get(0).getClassId();
								selectedClassName = classList.get(0).getClassName();
								className.setText(classList.get(0).getClassName() + "");

								String groupName = classList.get(0).getLeagueName();
								schoolName.setText(groupName + "");

								refreshTabs();
							}
						} else {
							ToastUtils.showToast(context, response.getMessage());
						}
					}
				}, new ErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						super.accept(throwable);
						// A network failure shows the generic server error toast.
						ToastUtils.showToast(context, getString(R.string.SERVER_ERROR));
					}
				});
	}

	/**
	 * Posts the scanned code as a JSON body with a qrCode field and toasts whatever message the
	 * server returns, success or not; a failure toasts the throwable's message.
	 */
	private void submitQrCode(String qrCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("qrCode", qrCode);
		RetrofitClient.getInstance().getApiService()
				.scanQrCode(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
				.compose(RetrofitClient.getMainSchedulersTransformer())
				.subscribe(new Consumer<ApiResponse>() {
					@Override
					public void accept(ApiResponse response) throws Exception {
						// 直接在本页中提示消息
						Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}, new ErrorConsumer() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						super.accept(throwable);
						ToastUtils.showToast(context, throwable.getMessage());
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 12 carries the scan result. A null data Intent throws inside the try, which
		// dismisses any loading indicator and only logs the error.
		case 12:
			try {
				String url = data.getStringExtra("intent_qrscan__info");
				Logger.d(TAG, "url:" + url);
				submitQrCode(url);
			} catch (Exception e) {
				dismissLoading();
				Logger.error(TAG, e.toString());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Click target for the header views. Each tab tap switches the tab and then refreshes, so
	 * tapping the tab already selected skips the switch but still reloads every fragment that has
	 * a view.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.organ_business_head_homework_tab_layout:
			showHomeworkTab();
			refreshTabs();
			break;
		case R.id.organ_business_head_problem_tab_layout:
			showProblemTab();
			refreshTabs();
			break;
		case R.id.organ_business_head_student_tab_layout:
			showStudentTab();
			refreshTabs();
			break;
		case R.id.organ_business_head_my_avatar_img:
			startActivity(new Intent(OrganBusinessActivity.this, OrganMyActivity.class));
			break;
		case R.id.organ_business_head_class_info_layout:
		case R.id.organ_business_head_class_select_btn_img:
			// Builds one dialog entry per class, in classList order, so the position the dialog
			// reports indexes classList directly.
			if (classList != null && classList.size() > 0) {
				List<DialogListEntity> schoolList = new ArrayList<>();
				for (ClassData classData : classList) {
					DialogListEntity tempData = new DialogListEntity();
					tempData.setEntityName(classData.getClassName());
					tempData.setEntitySchool(classData.getLeagueName());
					schoolList.add(tempData);
				}

				DialogUtils.OnItemSelectListener onItemSelectListener = new DialogUtils.OnItemSelectListener() {
					@Override
					public void onItemSelected(int position, Object entity) {
						DialogListEntity itemTemp = (DialogListEntity) entity;
						Logger.d(TAG, "选中项目pos=" + position + ",选中的item=" + itemTemp);
						// The bounds check ignores a position beyond classList. For example, with
						// 3 classes, position 2 selects the third class and position 3 is ignored,
						// though the dialog is still dismissed.
						if (position < classList.size()) {
							selectedClassId = classList.get(position).getClassId();
							selectedClassName = itemTemp.getEntityName();
							className.setText(itemTemp.getEntityName());
							schoolName.setText(itemTemp.getEntitySchool());
							refreshTabs();
						}
						if (classDialog != null && classDialog.isShowing()) {
							classDialog.dismiss();
						}
					}
				};
				// The returned dialog is kept so the listener above can close it.
				classDialog = DialogUtils.showSchoolListDialog(context, schoolList,
						onItemSelectListener);
			} else {
				ToastUtils.showToast(context, getString(R.string.no_class_data));
			}
			break;
		case R.id.organ_business_head_more_btn_img:
			// The more button opens role selection.
			Intent intent = new Intent(context, RoleSelectActivity.class);
			startActivity(intent);
			break;
		}
	}

}
