/*
 * Binds house-teacher task rows into one shared layout that holds five sections, and shows the
 * section that matches each item's type code, 1 to 6. convertItem fills the texts and images.
 * Types 1 to 4 read their values from the HouseTaskData item, while types 5 and 6 query the local
 * LitePal store for pending teacher pictures. convertExtra attaches listeners that pick a
 * destination activity from the item's type or finishType and pass ids through Intent extras or
 * the Intent type field. formatSubjectStatus builds the per-subject homework text, and
 * toUploadPicList copies stored picture rows into UploadPicData objects for the re-upload screens.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.HouseTaskData;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.Mode.Data.UploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseEditActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseHwFeedbackActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HouseWorkDetailActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.ReUploadDjPicActivity;
import com.bralavio.teacher.UI.Activity.HouseTeacher.ReUploadPicActivity;
import com.bralavio.teacher.UI.Activity.ShowImageActivity;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.LogUtils;
import com.bralavio.teacher.Utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Every row is inflated from R.layout.item_house_task, whatever its type, so all five sections
 * live in each row view and visibility decides which one is seen.
 */
public class HouseTaskAdapter extends ItemListAdapter<HouseTaskData> {
    /**
     * Log tag for the errors caught while querying pending pictures in convertItem.
     */
    private String tag = HouseTaskAdapter.class.getSimpleName();
    /**
     * Used for resource strings, image loading and every startActivity call, so it must be a
     * context that can start activities; a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
     * which is never set here.
     */
    private Context context;
    /**
     * One Gson instance, reused to parse each subject element of every type 2 row into
     * SubjectData.
     */
    private Gson gson = new Gson();

    public HouseTaskAdapter(Context context, List<HouseTaskData> data) {

        super(context, R.layout.item_house_task, data);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder helper, HouseTaskData item, int i) {

        int type = item.getType();
        switch (type) {
            case 3: // student feedback
                helper.setVisibility(R.id.item_student_record, View.GONE);
                helper.setVisibility(R.id.item_student_homework, View.GONE);
                helper.setVisibility(R.id.item_student_feedback, View.VISIBLE);
                helper.setVisibility(R.id.item_student_teacher, View.GONE);
                helper.setVisibility(R.id.item_student_upload, View.GONE);

                helper.setText(R.id.feedback_name, item.getStudentName());
                // An empty or null image URL falls back to the bundled student avatar; types 1, 2
                // and 4 follow the same rule.
                if (TextUtils.isEmpty(item.getImgUrl())) {
                    helper.setImageRes(R.id.feedback_header, R.mipmap.icon_stu_header);

                } else {
                    helper.setImageUrl(R.id.feedback_header, item.getImgUrl());
                }

                // The student name fills the placeholder in the student_feedback format string.
                helper.setText(R.id.tv_content_feedback, String.format(context.getString(R.string.student_feedback), item.getStudentName()));

                // Only isEdit 0 gets the under-edit icon. Any other value shows the third edit
                // icon, including the values for which the type 2 branch hides its tag.
                if (item.getIsEdit() == 0) {
                    helper.setImageRes(R.id.feedback_edit, R.mipmap.icon_under_edit);
                } else {
                    helper.setImageRes(R.id.feedback_edit, R.mipmap.icon_third_edit);
                }
                break;
            case 2: // student homework
                helper.setVisibility(R.id.item_student_record, View.GONE);
                helper.setVisibility(R.id.item_student_homework, View.VISIBLE);
                helper.setVisibility(R.id.item_student_feedback, View.GONE);
                helper.setVisibility(R.id.item_student_teacher, View.GONE);
                helper.setVisibility(R.id.item_student_upload, View.GONE);

                // There are three outcomes: isEdit 0 shows the under-edit icon, 1 shows the third
                // edit icon, and any other value hides the tag. Type 3 never hides its icon.
                if (item.getIsEdit() == 0) {
                    helper.setVisibility(R.id.iv_edit_tag, View.VISIBLE);
                    helper.setImageRes(R.id.iv_edit_tag, R.mipmap.icon_under_edit);
                } else if (item.getIsEdit() == 1) {
                    helper.setVisibility(R.id.iv_edit_tag, View.VISIBLE);
                    helper.setImageRes(R.id.iv_edit_tag, R.mipmap.icon_third_edit);
                } else {
                    helper.setVisibility(R.id.iv_edit_tag, View.GONE);
                }
                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    helper.setImageUrl(R.id.homework_header, item.getImgUrl());
                } else {
                    helper.setImageRes(R.id.homework_header, R.mipmap.icon_stu_header);
                }
                helper.setText(R.id.homework_name, item.getStudentName());
                // finishType 1 shows the fixed class-homework text and hides the corrected count.
                // Any other value shows both counts: for example, 4 submitted and 3 corrected fill
                // the home_dsc and already_correct placeholders with 4 and 3.
                if (item.getFinishType() == 1) {
                    helper.setText(R.id.tv_classhomework, context.getString(R.string.tv_class_homework));
                    helper.setVisibility(R.id.alreadycorrect, View.GONE);
                } else {
                    helper.setVisibility(R.id.alreadycorrect, View.VISIBLE);
                    helper.setText(R.id.tv_classhomework, String.format(context.getString(R.string.home_dsc), item.getSubmitHomeworkNum()));
                    helper.setText(R.id.alreadycorrect, String.format(context.getString(R.string.already_correct), item.getCorrectHomeworkNum()));
                }


                // Clearing the three subject texts first means a subject missing from this row's
                // list shows nothing, rather than text kept from an earlier bind of the same view.
                helper.setText(R.id.homework_english, "");
                helper.setText(R.id.homework_math, "");
                helper.setText(R.id.homework_physics, "");
                Iterable<JsonElement> subjectHomeworkList = new ArrayList<>();
                subjectHomeworkList = item.getSubjectHomeworkList();

                // Each element is parsed into SubjectData and matched against the localized
                // subject names. Subjects that match none of the three are skipped. A subject
                // absent from the list keeps the empty text set above.
                for (JsonElement jsonElement : subjectHomeworkList) {
                    HouseTaskData.SubjectData subjectData = gson.fromJson(jsonElement, HouseTaskData.SubjectData.class);
                    // The match is an exact, case-sensitive comparison with the localized resource
                    // text. A subject name that differs in language or case from the device
                    // strings is skipped.
                    if (subjectData.getSubject().equals(context.getString(R.string.tv_english))) {
                        helper.setText(R.id.homework_english, formatSubjectStatus(subjectData));
                    } else if (subjectData.getSubject().equals(context.getString(R.string.tv_math))) {
                        helper.setText(R.id.homework_math, formatSubjectStatus(subjectData));
                    } else if (subjectData.getSubject().equals(context.getString(R.string.tv_physics))) {
                        helper.setText(R.id.homework_physics, formatSubjectStatus(subjectData));
                    }

                }

                break;
            case 1: // reminder record
                helper.setVisibility(R.id.item_student_record, View.VISIBLE);
                helper.setVisibility(R.id.item_student_homework, View.GONE);
                helper.setVisibility(R.id.item_student_feedback, View.GONE);
                helper.setVisibility(R.id.item_student_teacher, View.GONE);
                helper.setVisibility(R.id.item_student_upload, View.GONE);

                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    helper.setImageUrl(R.id.iv_child_record, item.getImgUrl());

                } else {
                    helper.setImageRes(R.id.iv_child_record, R.mipmap.icon_stu_header);
                }

                helper.setText(R.id.tv_child_name_record, item.getStudentName());
                // The remind time is shown exactly as received, with no formatting applied.
                helper.setText(R.id.tv_time_record, item.getRemindTime());
                helper.setRoundImageUrl(R.id.iv_picture_record, item.getCoverUrl());

                // remindType 1 uses the assignment icon and tv_already_reminder; every other value
                // uses the exam icon and tv_exam_reminder. Both are formatted with the remind
                // subject and then the remind count.
                if (item.getRemindType() == 1) {
                    helper.setImageRes(R.id.iv_record_type, R.mipmap.home_assignment);
                    helper.setText(R.id.tv_record_info, String.format(context.getString(R.string.tv_already_reminder), item.getRemindSubject(), item.getRemindNum()));

                } else {
                    helper.setImageRes(R.id.iv_record_type, R.mipmap.home_exam);
                    helper.setText(R.id.tv_record_info, String.format(context.getString(R.string.tv_exam_reminder), item.getRemindSubject(), item.getRemindNum()));
                }


                break;
            case 5: // teacher homework pictures waiting for upload
                helper.setVisibility(R.id.item_student_record, View.GONE);
                helper.setVisibility(R.id.item_student_homework, View.GONE);
                helper.setVisibility(R.id.item_student_feedback, View.GONE);
                helper.setVisibility(R.id.item_student_teacher, View.GONE);
                helper.setVisibility(R.id.item_student_upload, View.VISIBLE);
                List<LocalUploadPicData> uploadPicData = null;
                try {
                    // Selects locally stored rows whose type is HOMEWORK, isUpload is "-1" and
                    // picFrom is TEACHER_PIC. The query runs on every bind of this row, on the
                    // thread that binds it.
                    uploadPicData = DataSupport.where("type = ? and isUpload = ? and picFrom = ?", "HOMEWORK", "-1", "TEACHER_PIC").find(LocalUploadPicData.class);
                    // size stays 0 when the query returns null or no rows; the text then shows a
                    // count of 0 and the preview image is not touched. Three matching rows give a
                    // count of 3.
                    int size = 0;
                    if (uploadPicData != null && uploadPicData.size() > 0) {
                        size = uploadPicData.size();
                    }
                    helper.setText(R.id.teacher_upload_content, String.format(getContext().getString(R.string.tv_reupload_hw), size));
                    if (uploadPicData != null && uploadPicData.size() > 0) {
                        // Only the first stored row supplies the preview image.
                        LocalUploadPicData picData = uploadPicData.get(0);
                        if (picData != null) {
                            // A non-empty filekeys value is used as the image source for
                            // setRoundImageUrl. Otherwise the local file path is loaded with a
                            // corner radius of 8 dp converted to pixels, for example 16 px at
                            // density 2.
                            if (!TextUtils.isEmpty(picData.getFilekeys())) {
                                helper.setRoundImageUrl(R.id.teacher_upload_img, picData.getFilekeys());
                            } else {
                                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8), picData.getFileLocalPath(), (ImageView) helper.findView(R.id.teacher_upload_img));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the query or image loading is only logged. The row stays
                    // visible with whatever text and image it held when the failure happened.
                    LogUtils.Logger.error(tag, "e=" + e.getMessage());
                }


                break;
            case 6: // teacher registration pictures waiting for upload
                helper.setVisibility(R.id.item_student_record, View.GONE);
                helper.setVisibility(R.id.item_student_homework, View.GONE);
                helper.setVisibility(R.id.item_student_feedback, View.GONE);
                helper.setVisibility(R.id.item_student_teacher, View.GONE);
                helper.setVisibility(R.id.item_student_upload, View.VISIBLE);
                List<LocalUploadPicData> uploadDjPicData = null;
                try {
                    // Same steps as type 5, but for rows whose type is DENGJI, with tv_upload_dj
                    // used for the count text.
                    uploadDjPicData = DataSupport.where("type = ? and isUpload = ? and picFrom = ?", "DENGJI", "-1", "TEACHER_PIC").find(LocalUploadPicData.class);
                    int size = 0;
                    if (uploadDjPicData != null && uploadDjPicData.size() > 0) {
                        size = uploadDjPicData.size();
                    }
                    helper.setText(R.id.teacher_upload_content, String.format(getContext().getString(R.string.tv_upload_dj), size));
                    if (uploadDjPicData != null && uploadDjPicData.size() > 0) {
                        LocalUploadPicData picData = uploadDjPicData.get(0);
                        if (picData != null) {
                            if (!TextUtils.isEmpty(picData.getFilekeys())) {
                                helper.setRoundImageUrl(R.id.teacher_upload_img, picData.getFilekeys());
                            } else {
                                ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8), picData.getFileLocalPath(), (ImageView) helper.findView(R.id.teacher_upload_img));
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.Logger.error(tag, "e=" + e.getMessage());
                }


                break;
            case 4: // student info for the teacher
                helper.setVisibility(R.id.item_student_record, View.GONE);
                helper.setVisibility(R.id.item_student_homework, View.GONE);
                helper.setVisibility(R.id.item_student_feedback, View.GONE);
                helper.setVisibility(R.id.item_student_teacher, View.VISIBLE);
                helper.setVisibility(R.id.item_student_upload, View.GONE);
                if (!TextUtils.isEmpty(item.getImgUrl())) {
                    helper.setImageUrl(R.id.improve_content_img, item.getImgUrl());
                } else {
                    helper.setImageRes(R.id.improve_content_img, R.mipmap.icon_stu_header);
                }
                helper.setText(R.id.improve_student_name, item.getStudentName());
                // School and grade are joined with a hyphen; string concatenation turns a null
                // value into the text null.
                helper.setText(R.id.improve_student_info, item.getSchool() + "-" + item.getGrade());
                break;

        }
    }

    @Override
    public void convertExtra(CommonViewHolder helper, final HouseTaskData data, int i) {
        helper.setOnClick(R.id.item_student_upload, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending list is queried again at click time rather than reused from
                // convertItem, so the screen gets the rows stored at the moment of the tap.
                try {
                    // Type 6 opens the DENGJI re-upload screen. Any other type opens the HOMEWORK
                    // screen; only type 5 rows show this section, so in practice that means type
                    // 5.
                    if (data.getType() == 6) {
                        List<LocalUploadPicData> uploadPicData = DataSupport.where("type = ? and isUpload = ? and picFrom = ?", "DENGJI", "-1", "TEACHER_PIC").find(LocalUploadPicData.class);

                        Intent intent = new Intent(context, ReUploadDjPicActivity.class);
                        // The converted list is never null and travels as the "data" extra. The
                        // cast to Serializable holds because toUploadPicList returns an ArrayList.
                        intent.putExtra("data", (Serializable) toUploadPicList(uploadPicData));
                        context.startActivity(intent);
                    } else {
                        List<LocalUploadPicData> uploadPicData = DataSupport.where("type = ? and isUpload = ? and picFrom = ?", "HOMEWORK", "-1", "TEACHER_PIC").find(LocalUploadPicData.class);
                        Intent intent = new Intent(context, ReUploadPicActivity.class);
                        intent.putExtra("data", (Serializable) toUploadPicList(uploadPicData));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    // If the query or the launch fails, the user sees a toast and the list does
                    // not crash.
                    ToastUtils.showToast(context, context.getString(R.string.tv_get_data_error));
                }
            }
        });
        helper.setOnClick(R.id.item_student_record, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The student's vipId travels in the Intent type field, with the reminder subject
                // and remind type as extras.
                Intent toShowImage = new Intent(context, ShowImageActivity.class);
                toShowImage.setType(data.getVipId());
                toShowImage.putExtra("subject", data.getRemindSubject());
                toShowImage.putExtra("type", data.getRemindType());
                context.startActivity(toShowImage);
            }
        });
        helper.setOnClick(R.id.item_home_english, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // finishType 1 opens the feedback screen, keyed by the push id in the Intent type
                // field. Any other value opens the detail screen with the localized English
                // subject name as its type and the student id under the studentid key.
                if (data.getFinishType() == 1) {
                    intent.setClass(context, HouseHwFeedbackActivity.class);
                    intent.putExtra("page_type", data.getType());
                    intent.setType(data.getPushId());
                    intent.putExtra("vipId", data.getVipId());
                    intent.putExtra("studentName", data.getStudentName());
                    context.startActivity(intent);

                } else {
                    intent.setClass(context, HouseWorkDetailActivity.class);
                    intent.setType(context.getString(R.string.tv_english));
                    intent.putExtra("studentid", data.getVipId());
                    context.startActivity(intent);
                }
            }
        });
        helper.setOnClick(R.id.home_english, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // finishType 1 opens the same feedback screen as the English subject row. Any
                // other value opens HouseEditActivity, with the vipId in the Intent type field
                // instead of an extra.
                if (data.getFinishType() == 1) {
                    intent.setClass(context, HouseHwFeedbackActivity.class);
                    intent.putExtra("page_type", data.getType());
                    intent.setType(data.getPushId());

                    intent.putExtra("vipId", data.getVipId());
                    intent.putExtra("studentName", data.getStudentName());
                    context.startActivity(intent);

                } else {
                    intent.setClass(context, HouseEditActivity.class);
                    intent.setType(data.getVipId());
                    context.startActivity(intent);
                }
            }
        });
        helper.setOnClick(R.id.item_home_math, new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent();
                // Same branching as the English subject row, passing the localized math subject
                // name to the detail screen.
                if (data.getFinishType() == 1) {
                    intent.setClass(context, HouseHwFeedbackActivity.class);
                    intent.putExtra("page_type", data.getType());
                    intent.setType(data.getPushId());
                    intent.putExtra("vipId", data.getVipId());
                    intent.putExtra("studentName", data.getStudentName());
                    context.startActivity(intent);

                } else {
                    intent.setClass(context, HouseWorkDetailActivity.class);
                    intent.setType(context.getString(R.string.tv_math));
                    intent.putExtra("studentid", data.getVipId());
                    context.startActivity(intent);
                }

            }
        });
        helper.setOnClick(R.id.item_home_physics, new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                Intent intent = new Intent();
                // Same branching as the English subject row, passing the localized physics subject
                // name to the detail screen.
                if (data.getFinishType() == 1) {
                    intent.setClass(context, HouseHwFeedbackActivity.class);
                    intent.putExtra("page_type", data.getType());
                    intent.setType(data.getPushId());
                    intent.putExtra("vipId", data.getVipId());
                    intent.putExtra("studentName", data.getStudentName());
                    context.startActivity(intent);

                } else {
                    intent.setClass(context, HouseWorkDetailActivity.class);
                    intent.setType(context.getString(R.string.tv_physics));
                    intent.putExtra("studentid", data.getVipId());
                    context.startActivity(intent);
                }
            }
        });
        helper.setOnClick(R.id.item_student_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Same destinations as the home_english target: the feedback screen for finishType
                // 1 and the edit screen otherwise.
                if (data.getFinishType() == 1) {
                    intent.setClass(context, HouseHwFeedbackActivity.class);
                    intent.putExtra("page_type", data.getType());
                    intent.putExtra("vipId", data.getVipId());
                    intent.putExtra("studentName", data.getStudentName());
                    intent.setType(data.getPushId());
                    context.startActivity(intent);

                } else {
                    intent.setClass(context, HouseEditActivity.class);
                    intent.setType(data.getVipId());
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Returns the subject, a colon and a status text. Status 1 and any unknown status both put the
     * homework count before the tips_tijiao_con text, while statuses 2, 3 and 4 use fixed texts.
     * For example, status 1 with 2 pieces of homework gives the subject, a colon, then 2 followed
     * by that resource text.
     */
    private String formatSubjectStatus(HouseTaskData.SubjectData subjectData) {
        int status = subjectData.getStatus();
        String statusTxt;
        switch (status) {
            case 1:
                statusTxt = subjectData.getHomeworkNum() + context.getString(R.string.tips_tijiao_con);
                break;
            case 2:
                statusTxt = context.getString(R.string.tips_tijiao_not_read);
                break;
            case 3:
                statusTxt = context.getString(R.string.tips_tijiao_finish);
                break;
            case 4:
                statusTxt = context.getString(R.string.tips_tijiao_jiaxie);
                break;
            default:
                statusTxt = subjectData.getHomeworkNum() + context.getString(R.string.tips_tijiao_con);
                break;
        }

        return subjectData.getSubject() + ":" + statusTxt;
    }

    /**
     * 把LocalUploadPicData转成UploadPicData
     */
    public List<UploadPicData> toUploadPicList(List<LocalUploadPicData> localPics) {

        // Always returns a new list, empty when the input is null or empty, so callers can pass it
        // on without a null check; the order follows the input.
        List<UploadPicData> uploadPics = new ArrayList<>();
        UploadPicData uploadPic;
        if (localPics != null && localPics.size() > 0) {
            for (LocalUploadPicData localPicData : localPics) {
                // A fresh UploadPicData is made for each stored row, copying the upload flag,
                // local path, file keys, server file id, student name, subject and vipId.
                uploadPic = new UploadPicData();
                uploadPic.setIsUpload(localPicData.getIsUpload());
                uploadPic.setFileLocalPath(localPicData.getFileLocalPath());
                uploadPic.setFilekeys(localPicData.getFilekeys());
                uploadPic.setDerverFileId(localPicData.getDerverFileId());
                uploadPic.setStudentName(localPicData.getStudentName());
                uploadPic.setDerverFileId(localPicData.getDerverFileId());
                uploadPic.setSubject(localPicData.getSubject());
                uploadPic.setVipId(localPicData.getVipId());

                uploadPics.add(uploadPic);
            }
        }

        return uploadPics;

    }

}
