/*
 * Binds PCuotiData rows to a knowledge list and opens a follow-up screen when a row is tapped.
 * Rows with type 1 show their wrong-question sum and open CuotiDetailActivity. All other rows show
 * a selection label and open SelectPrintImageActivity for a result with request code 7005. Both
 * paths decode the row's knowHowDetailList JSON with the shared Gson. They send it with the time
 * range, year, child and time type that the host last set through the setters, and these values
 * are read when the row is tapped.
 */
package com.bralavio.teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.Data.SelectImageData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.SSApplication;
import com.bralavio.teacher.UI.Activity.CuotiDetailActivity;
import com.bralavio.teacher.UI.Activity.SelectPrintImageActivity;

import java.util.ArrayList;
import java.util.List;

public class CuotiListAdapter extends ItemListAdapter<PCuotiData> {
    
    private String startTime, endTime, year, currentChild;
    /**
     * Sent as the cuoti_time_time extra; stays 2 until setTimeType is called.
     */
    private int timeType = 2;
    private Gson gson;
    private Context context;
    /**
     * Indexed by adapter position: entry i is the image list handed over when row i is tapped.
     */
    private List<ArrayList<SelectImageData>> selectedImages;
    
    public CuotiListAdapter(Context dContext, List<PCuotiData> dItems, Gson gson, String currentChild) {
        super(dContext, R.layout.item_cuoti_details_list, dItems);
        context = dContext;
        this.gson = gson;
        this.currentChild = currentChild;
    }
    
    @Override
    public void convertItem(CommonViewHolder holder, PCuotiData data, int position) {
        holder.setText(R.id.item_cuoti_detail_plain_name, data.getKnowledgeAlias() + "");
        if (data.getType() == 1) {
            holder.setText(R.id.cuoti_detail_pdf_status, data.getWrongQuestionSum() + "");
            holder.setTextColorRes(R.id.cuoti_detail_pdf_status, context, R.color.text_color_yellow);
            holder.setBackground(R.id.cuoti_detail_pdf_status, null);
            
        } else {
            holder.setTextColorRes(R.id.cuoti_detail_pdf_status, context, R.color.text_color_gray2);
            
            // An unselected row, or one with a count of zero or less, shows an empty label.
            // Otherwise the template is chosen in this order: questionStatus 2 wins, then
            // printType print_pdf_wrong, else the plain score template. For example, count 3,
            // status 1 and printType print_pdf_wrong formats pdf_score_wrong_template with 3.
            if (!data.isSelect() || data.getSelectCount() <= 0) {
                holder.setText(R.id.cuoti_detail_pdf_status, "");
                
                holder.setTextColorRes(R.id.cuoti_detail_pdf_status, context, R.color.text_color_yellow);
                holder.setBackground(R.id.cuoti_detail_pdf_status, null);
            } else {
                holder.setBackground(R.id.cuoti_detail_pdf_status, null);
                if (data.getQuestionStatus() == 2) {
                    holder.setText(R.id.cuoti_detail_pdf_status, String.format(context.getString(R.string.printing_wrong_template),
                            data.getSelectCount()));
                } else if (data.getPrintType().equals("print_pdf_wrong")) {
                    holder.setText(R.id.cuoti_detail_pdf_status, String.format(context.getString(R.string.pdf_score_wrong_template),
                            data.getSelectCount()));
                } else {
                    holder.setText(R.id.cuoti_detail_pdf_status, String.format(context.getString(R.string.pdf_score_template),
                            data.getSelectCount()));
                }
            }
        }
    }
    
    @Override
    public void convertExtra(CommonViewHolder holder, final PCuotiData data, final int position) {
        holder.setOnClick(R.id.item_cuoti_detail_plain, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The alias travels in the Intent's type field rather than as an extra; setClass
                // below makes the Intent explicit.
                intent.setType(data.getKnowledgeAlias());
                ArrayList<PCuotiData.KnowHowDetailList> knowHowDetailLists = new ArrayList<>();
                
                // A null or empty list still sends an empty ArrayList under cuoti_detail_data.
                if (data.getKnowHowDetailList() != null && data.getKnowHowDetailList().size() > 0) {
                    for (JsonElement knowHowDetailElement : data.getKnowHowDetailList()) {
                        PCuotiData.KnowHowDetailList knowHowDetailList = gson.fromJson(knowHowDetailElement, PCuotiData.KnowHowDetailList.class);
                        knowHowDetailLists.add(knowHowDetailList);
                    }
                }
                intent.putParcelableArrayListExtra("cuoti_detail_data", knowHowDetailLists);
                // Null or empty start and end times are sent as empty strings; year and
                // currentChild are sent as they are.
                intent.putExtra("start_time", TextUtils.isEmpty(startTime) ? "" : startTime);
                intent.putExtra("end_time", TextUtils.isEmpty(endTime) ? "" : endTime);
                intent.putExtra("cuoti_year", year);
                intent.putExtra("current_child", currentChild);
                intent.putExtra("cuoti_time_time", timeType);
                
                if (data.getType() == 1) {
                    intent.setClass(context, CuotiDetailActivity.class);
                    intent.putExtra("from_cuoti", true);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, SelectPrintImageActivity.class);
                    intent.putExtra("cuoti_id", data.getId());
                    intent.putExtra("cuoti_status", data.getQuestionStatus());
                    intent.putExtra("errorRate", data.getErrorRate());
                    intent.putExtra("howDetailSortIdStr", data.getHowDetailSortIdStr());
                    intent.putExtra("moduleName", data.getModuleName());
                    intent.putExtra("print_pdf", data.getPrintType());
                    // The context must be an Activity here because a result is requested.
                    Activity activity = (Activity) context;
                    intent.putExtra("select_positon", position);
                    // If the selection list is non-empty but has no entry for this position, the
                    // tap does nothing; for example, with 3 lists, position 3 returns before
                    // starting. A null or empty list starts the screen without handing over
                    // images.
                    if (selectedImages != null && selectedImages.size() > 0) {
                        if (position > selectedImages.size() - 1) {
                            return;
                        }
                        
                        // The row's images are passed through the SSApplication singleton, not
                        // through the Intent.
                        SSApplication.getInstance().setSelectedImages(selectedImages.get(position));
                    }
                    activity.startActivityForResult(intent, 7005);
                }
            }
        });
    }
    
    public void setSelectedImages(List<ArrayList<SelectImageData>> selectedImages) {
        this.selectedImages = selectedImages;
    }
    
    /**
     * Values are only stored; they take effect on the next row tap.
     */
    public void setTimeRange(String st, String et, String dYear) {
        startTime = st;
        endTime = et;
        year = dYear;
    }
    
    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }
}
