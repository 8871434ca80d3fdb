/*
 * Fills a student's daily homework-feedback card from a HouseFeedBackTaskData.SujectTaskObject. It
 * shows the date, the teacher's advice and avatar, a numbered list of parental concerns, and one
 * status label and button per subject. The subject entries arrive as raw JSON. Each one is decoded
 * with Gson, matched against localized subject names, and passed to bindSubjectButtons, which sets
 * the label, the button style and the button's click target. The student id and name are kept in
 * fields set by the hosting screen. They are read only when a click happens, so values set after
 * binding still reach the launched activities.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HouseFeedBackTaskData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHwFeedbackActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkDetailActivity;
import com.bralavio.teacher.Utils.PhotoPopup;

import java.util.List;

public class HouseFeedbackAdapter extends ItemListAdapter<HouseFeedBackTaskData.SujectTaskObject> {
    /**
     * A private Gson created here decodes each subject entry.
     */
    private Gson gson = new Gson();
    private Context context;
    private String studentId;
    private String studentName;
    /**
     * A popup that shows the teacher's image full size when the avatar is tapped.
     */
    PhotoPopup imageViewer;
    private boolean isCurrentMain;
    public HouseFeedbackAdapter(Context context, List<HouseFeedBackTaskData.SujectTaskObject> data) {
        super(context, R.layout.item_house_homework_feedback_list, data);
        this.context = context;
        imageViewer = new PhotoPopup(context);
    }

    @Override
    public void convertItem(CommonViewHolder holder, final HouseFeedBackTaskData.SujectTaskObject item, int position) {
        holder.setText(R.id.item_time_tv, item.getDate() + "/" + item.getWeek());
        holder.setText(R.id.item_feedback_tv, item.getTeacherAdvice());
        // The library flag also changes how bindSubjectButtons styles and enables the subject
        // buttons.
        if (item.getLibaryFlag()) {
            holder.setVisibility(R.id.rl_house, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.rl_house, View.GONE);
        }
        // With no advice, the whole feedback block, including the teacher name and avatar, is
        // hidden. The name and avatar are only set when the block is shown.
        if (TextUtils.isEmpty(item.getTeacherAdvice())) {
            holder.setVisibility(R.id.ly_feedback, View.GONE);
        } else {
            holder.setVisibility(R.id.ly_feedback, View.VISIBLE);

            holder.setText(R.id.tv_name, item.getTeacherName());
            holder.setImageUrl(R.id.iv_item, item.getTeacherImg());
        }

        StringBuilder parent = new StringBuilder();
        int p = 0;
        // Each concern gets a two-digit number and ends with a newline. For example, ["a","b"]
        // builds "01.a\n02.b\n", and the tenth item gets "10." with no padding. getAsJsonArray
        // throws IllegalStateException if the element is not a JSON array.
        for (JsonElement evaluate : item.getParentalConcern().getAsJsonArray()) {
            p++;
            if (p < 10) {
                parent.append("0" + p + ".");
            } else {
                parent.append(p + ".");
            }
            parent.append(evaluate.getAsString());
            parent.append("\n");
        }
        // An empty array leaves the builder empty and hides the block. Otherwise the substring
        // drops the final newline, so "01.a\n02.b\n" is shown as "01.a\n02.b".
        if (!TextUtils.isEmpty(parent.toString())) {
            holder.setVisibility(R.id.ll_letter, View.VISIBLE);
            holder.setText(R.id.item_letter_tv, parent.toString().substring(0, parent.toString().length() - 1));
        } else {
            holder.setVisibility(R.id.ll_letter, View.GONE);
        }
        // The extra subject row is shown only when physics or chemistry is present
        boolean hasPhysicsOrChemistry = false;
        // Clear every subject row first, so a reused card keeps nothing from the item it showed before.
        int[][] subjectRows = {
                {R.id.chin_status_tv, R.id.chin_study_tv},
                {R.id.maths_status_tv, R.id.maths_study_tv},
                {R.id.eng_status_tv, R.id.eng_study_tv},
                {R.id.physics_status_tv, R.id.physics_study_tv},
                {R.id.chemistry_status_tv, R.id.chemistry_study_tv}};
        for (int[] row : subjectRows) {
            ((TextView) holder.findView(row[0])).setText("");
            TextView row_bt_tv = (TextView) holder.findView(row[1]);
            row_bt_tv.setText("");
            row_bt_tv.setOnClickListener(null);
        }
        // Subject names are compared with localized string resources, so matching follows the
        // app's language. A subject that matches none is skipped. A subject that appears twice is
        // bound twice, and the later entry's text and listener win.
        for (JsonElement evaluate : item.getSubjectTaskList().getAsJsonArray()) {

            HouseFeedBackTaskData.SubjectTaskList subjectTaskList = gson.fromJson(evaluate, HouseFeedBackTaskData.SubjectTaskList.class);
            if (subjectTaskList.getSubject().equals(context.getString(R.string.chinese))) {
                TextView chin_state_tv = (TextView) holder.findView(R.id.chin_status_tv);
                TextView chin_bt_state_tv = (TextView) holder.findView(R.id.chin_study_tv);
                bindSubjectButtons(item, subjectTaskList, chin_state_tv, chin_bt_state_tv);
            } else if (subjectTaskList.getSubject().equals(context.getString(R.string.maths))) {
                TextView maths_state_tv = (TextView) holder.findView(R.id.maths_status_tv);
                TextView maths_bt_state_tv = (TextView) holder.findView(R.id.maths_study_tv);
                bindSubjectButtons(item, subjectTaskList, maths_state_tv, maths_bt_state_tv);
            } else if (subjectTaskList.getSubject().equals(context.getString(R.string.english))) {
                TextView eng_state_tv = (TextView) holder.findView(R.id.eng_status_tv);
                TextView eng_bt_state_tv = (TextView) holder.findView(R.id.eng_study_tv);
                bindSubjectButtons(item, subjectTaskList, eng_state_tv, eng_bt_state_tv);
            } else if (subjectTaskList.getSubject().equals(context.getString(R.string.physics))) {
                hasPhysicsOrChemistry = true;
                TextView physics_state_tv = (TextView) holder.findView(R.id.physics_status_tv);
                TextView physics_bt_state_tv = (TextView) holder.findView(R.id.physics_study_tv);
                bindSubjectButtons(item, subjectTaskList, physics_state_tv, physics_bt_state_tv);
            } else if (subjectTaskList.getSubject().equals(context.getString(R.string.chemistry))) {
                hasPhysicsOrChemistry = true;
                TextView chemistry_state_tv = (TextView) holder.findView(R.id.chemistry_status_tv);
                TextView chemistry_bt_state_tv = (TextView) holder.findView(R.id.chemistry_study_tv);
                bindSubjectButtons(item, subjectTaskList, chemistry_state_tv, chemistry_bt_state_tv);
            }
        }
        if (hasPhysicsOrChemistry) {
            holder.setVisibility(R.id.ll_subject, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ll_subject, View.GONE);
        }

        holder.setOnClick(R.id.rl_house, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HouseHwFeedbackActivity.class);
                // The push id travels in the intent's type field, not in an extra.
                intent.setType(item.getPushId());
                // studentId and studentName are read here at click time. They are null if the
                // setters were never called.
                intent.putExtra("vipId", studentId);
                intent.putExtra("studentName", studentName);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void convertExtra(final CommonViewHolder holder, final HouseFeedBackTaskData.SujectTaskObject item, final int position) {
        holder.setOnClick(R.id.iv_item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the same URL that convertItem loaded into iv_item.
                imageViewer.show(item.getTeacherImg());
            }
        });
    }

    /**
     * Sets the status label and button of one subject row and decides whether a tap opens
     * HouseWorkDetailActivity. The same TextViews are reused across binds, so every switch branch
     * sets the label text and the button's text, color and background.
     */
    private void bindSubjectButtons(final HouseFeedBackTaskData.SujectTaskObject item, final HouseFeedBackTaskData.SubjectTaskList subjectTaskList, TextView state_tv, TextView bt_state_tv) {
        // 模块点击
        bt_state_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the subject's status is 1 or the library flag is set.
                // Otherwise the detail screen opens with the date, the subject in the intent's
                // type field, and the student id.
                if (subjectTaskList.getStatus() == 1 || item.getLibaryFlag()) {

                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, HouseWorkDetailActivity.class);
                    intent.putExtra("current_is_main", isCurrentMain);
                    intent.putExtra("current_data", item.getDate());
                    intent.setType(subjectTaskList.getSubject());
                    intent.putExtra("studentid", studentId);
                    context.startActivity(intent);
                }
            }
        });
        // Status 1 and any status not listed below share the "not submitted" look. The click check
        // above only tests for 1, so an unlisted status still opens the detail screen when the
        // library flag is false.
        switch (subjectTaskList.getStatus()) {
            case 1:
            default:
                state_tv.setText(context.getString(R.string.not_submitted));
                bt_state_tv.setText(context.getString(R.string.address_book));
                bt_state_tv.setTextColor(context.getResources().getColor(R.color.text_604b3b));
                bt_state_tv.setBackgroundResource(R.drawable.ic_button_nodone);
                break;
            case 2:
                // A cost time of 0 shows the zero string. Otherwise the number is joined with the
                // minute suffix, so 15 becomes "15" plus R.string.min.
                if (subjectTaskList.getCostTime() == 0) {
                    state_tv.setText(R.string.zero);
                } else {
                    state_tv.setText(subjectTaskList.getCostTime() + context.getString(R.string.min));
                }

                bt_state_tv.setText(context.getString(R.string.add_bonus));
                bt_state_tv.setTextColor(context.getResources().getColor(R.color.white));
                if (item.getLibaryFlag()) {
                    bt_state_tv.setBackgroundResource(R.drawable.ic_button_done);
                } else {
                    bt_state_tv.setBackgroundResource(R.drawable.bt_submitted_bg);
                }
                break;
            case 3:
                if (subjectTaskList.getCostTime() == 0) {
                    state_tv.setText(R.string.zero);
                } else {
                    state_tv.setText(subjectTaskList.getCostTime() + context.getString(R.string.min));
                }
                // For statuses 3 and 4, the library flag decides both the button text and the
                // background. For status 2, the text stays add_bonus and only the background
                // changes.
                if (item.getLibaryFlag()) {
                    bt_state_tv.setText(context.getString(R.string.medal));
                    bt_state_tv.setBackgroundResource(R.drawable.ic_button_done);
                } else {
                    bt_state_tv.setText(context.getString(R.string.submit));
                    bt_state_tv.setBackgroundResource(R.drawable.bt_submitted_bg);
                }
                bt_state_tv.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case 4:
                state_tv.setText(R.string.not_Ssp);
                bt_state_tv.setTextColor(context.getResources().getColor(R.color.white));
                if (item.getLibaryFlag()) {
                    bt_state_tv.setText(context.getString(R.string.correction));
                    bt_state_tv.setBackgroundResource(R.drawable.ic_button_done);
                } else {
                    bt_state_tv.setBackgroundResource(R.drawable.bt_submitted_bg);
                    bt_state_tv.setText(context.getString(R.string.submit));
                }
                break;
            // Status 7 looks the same whatever the library flag, and uses the same text for the
            // label and the button.
            case 7:
                state_tv.setText(context.getString(R.string.otmc));
                bt_state_tv.setText(context.getString(R.string.otmc));
                bt_state_tv.setTextColor(context.getResources().getColor(R.color.white));
                bt_state_tv.setBackgroundResource(R.drawable.ic_button_done);
                break;
        }
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
