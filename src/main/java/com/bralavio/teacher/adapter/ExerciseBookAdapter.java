/*
 * Shows a school's exercise books, with an "add book" placeholder for entries of type 1 and a
 * named row with a delete button for the others. Tapping the placeholder opens
 * MasterBookSelectActivity. Tapping delete sends a deletion request and removes the book locally
 * once the server answers "success". Both actions use the libId, schoolId and subject values set
 * through setQueryParams, read when the click happens, so those must be set before the user
 * interacts.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SchoolExerciseData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.MasterTeacher.MasterBookSelectActivity;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

public class ExerciseBookAdapter extends ItemListAdapter<SchoolExerciseData> {
    /**
     * Tag used for the log lines written by deleteBook.
     */
    private String TAG = "BookManagerAdapter";
    private Context context;
    /**
     * The same list object that is handed to the base class, so removing a book here changes the
     * data the adapter shows.
     */
    private List<SchoolExerciseData> exercises = new ArrayList<>();

    public ExerciseBookAdapter(Context context, List<SchoolExerciseData> dataList) {
        super(context, R.layout.item_exercise_book, dataList);
        this.context = context;
        this.exercises = dataList;
    }

    private String libId = "";
    private String schoolId = "";
    private String subject = "";

    @Override
    public void convertExtra(CommonViewHolder holder, SchoolExerciseData item, int position) {
        if (item.getType() == 1) {
            holder.setVisibility(R.id.root_item_add_book, View.VISIBLE);
            holder.setVisibility(R.id.root_item_books, View.GONE);
        } else {
            holder.setVisibility(R.id.root_item_add_book, View.GONE);
            holder.setVisibility(R.id.root_item_books, View.VISIBLE);
            holder.setText(R.id.item_book_name, "" + item.getBookName());
        }
    }

    @Override
    public void convertItem(CommonViewHolder holder, SchoolExerciseData item, int position) {
        // Both listeners are attached on every row, but only the section that matches the entry
        // type is visible, so each row effectively responds to one of them.
        holder.setOnClick(R.id.root_item_add_book, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MasterBookSelectActivity.class);
                intent.putExtra("libId", libId);
                intent.putExtra("schoolId", schoolId);
                intent.putExtra("subject", subject);
                // The tapped entry's book name is sent along, even for the placeholder row.
                intent.putExtra("bookName", item.getBookName());
                context.startActivity(intent);
            }
        });

        holder.setOnClick(R.id.item_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBook(position, item.getBookName());
            }
        });
    }

    private void deleteBook(int position, String name) {
        // The entry is captured now, before the request, so the later removal targets this object
        // even if indices have shifted by the time the response arrives.
        final SchoolExerciseData target = exercises.get(position);
        Map<String, Object> map = new HashMap<>();
        map.put("libId", libId);
        map.put("schoolId", schoolId);
        map.put("subject", subject);
        map.put("bookName", name);
        // The request body is JSON built from the four query fields plus the book name, sent with
        // the stored token. The scheduler transformer is applied before subscribing.
        RetrofitClient.getInstance().getApiService().deleteSchoolExerciseBook(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(map))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse data) throws Exception {
                LogUtils.Logger.log(TAG, "masterFindSchoolExerciseList data=" + data);
                // Putting the literal first avoids a NullPointerException when the response has no
                // status.
                if ("success".equals(data.getStatus())) {
                    ToastUtils.showToast(context, context.getString(R.string.selfshare_delete_success));
                    // Removes the item that was tapped, then rebinds every row so the
                    // click handlers capture the shifted positions.
                    exercises.remove(target);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(context, data.getMessage() + "");
                }
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The shared ErrorConsumer handling runs first, then this method logs and shows
                // the generic network message.
                super.accept(throwable);
                LogUtils.Logger.log(TAG, "masterFindSchoolExerciseList throwable=" + throwable);
                ToastUtils.showToast(context, context.getString(R.string.network_idle));
            }
        });
    }

    /**
     * 设置查询参数
     */
    public void setQueryParams(String libId, String schoolId, String subject) {
        this.libId = libId;
        this.schoolId = schoolId;
        this.subject = subject;
    }
}
