/*
 * Shows the current user's saved comment texts from the local LitePal database in a swipeable
 * list, where the teacher can pick one or delete one. onCreate binds the views, wires the back
 * button and then loads the rows whose userId matches PrefsHelper's user id into the comments list
 * that the adapter shares. Tapping an item's offset view returns that item's content to the caller
 * and finishes. Tapping delete opens a two-button confirmation dialog held in the dialog field,
 * and confirming removes the comment from both the database and the list.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.TeacherCommentModeData;
import com.bralavio.teacher.UI.View.SlideRecyclerView;
import com.bralavio.teacher.Utils.DialogUtils;
import com.bralavio.teacher.Utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 老师评语列表页
 */
public class HouseTeacherCommentModeActivity extends BaseActivity {

    private ImageView backButton;
    /**
     * The adapter is built on this same list object, so loadComments and deleteComment change it
     * in place and then notify the adapter instead of replacing it.
     */
    private List<TeacherCommentModeData> comments = new ArrayList<>();
    private CommentModeAdapter adapter;
    SlideRecyclerView recyclerView;
    Dialog dialog;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        // Set before initViews because the layout manager and the adapter are both built with this
        // context.
        context = this;
        initViews();
        setListeners();
        // Must come after initViews, because loadComments calls notifyDataSetChanged on the
        // adapter created there.
        loadComments();
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        backButton = findViewById(R.id.profile_back_icon);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new CommentModeAdapter(context, comments);
        recyclerView.setAdapter(adapter);
    }

    private void loadComments() {
        try {
            // Cleared first so that a repeated load does not duplicate rows; when the query finds
            // nothing the list stays empty and the adapter is still notified.
            comments.clear();
            List<TeacherCommentModeData> list = DataSupport.where("userId = ?", PrefsHelper.getUserId()).find(TeacherCommentModeData.class);
            if (list != null && list.size() > 0) {
                comments.addAll(list);
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }

    class CommentModeAdapter extends ItemListAdapter<TeacherCommentModeData> {
        public CommentModeAdapter(Context context, List<TeacherCommentModeData> items) {
            super(context, R.layout.item_comment, items);
        }

        @Override
        public void convertItem(CommonViewHolder holder, TeacherCommentModeData data, int position) {
            // A selected comment goes back under the "data" extra with result code 1 rather than
            // RESULT_OK, so the caller has to check for 1.
            holder.setOnClick(R.id.offsetView, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("data", data.getContent());
                    setResult(1, intent);
                    finish();
                }
            });
            holder.setOnClick(R.id.btn_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is kept in the field so the button listeners can dismiss and
                    // clear it; the first listener deletes the comment, and the second only slides
                    // the row closed and dismisses.
                    dialog = DialogUtils.showTwoButtonDialog(context,
                            getString(R.string.words_delete_comment_dialog),
                            getString(R.string.words_delete_comment_dialog_desc),
                            getString(R.string.words_delete_comment_dialog_delete),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialog != null&&dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }

                                    deleteComment(position, data);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Slides the swiped row back so its delete button is hidden
                                    // again after cancelling.
                                    recyclerView.closeOpenedItem();
                                    if (dialog != null&&dialog.isShowing()) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                }
                            });
                    // Shown only when the helper returned a dialog that is not already visible.
                    if(dialog!=null&&!dialog.isShowing()){
                        dialog.show();
                    }
                }
            });
        }

        /**
         * Removes every database row with this commentId, then the list entry at the position
         * captured when the row was bound, and redraws the whole list.
         */
        final void deleteComment(int position, TeacherCommentModeData data) {
            DataSupport.deleteAll(TeacherCommentModeData.class, "commentId = ?", data.getCommentId());
            recyclerView.closeOpenedItem();
            comments.remove(position);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void convertExtra(CommonViewHolder holder, TeacherCommentModeData data, int position) {
            // The appended empty string turns a null content into the text "null" instead of
            // passing null to setText.
            holder.setText(R.id.content, data.getContent() + "");
        }
    }
}
