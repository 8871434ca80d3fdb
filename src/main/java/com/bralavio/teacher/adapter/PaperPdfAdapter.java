/*
 * Lists PDF papers by file name. Tapping a row starts HousePaperPdfActivity with the file's path
 * and name in the paper_url and title extras.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PaperPdfData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.Activity.HouseTeacher.HousePaperPdfActivity;

import java.util.List;

public class PaperPdfAdapter extends ItemListAdapter<PaperPdfData> {
    /**
     * This context is kept so the click listener can start the viewer activity.
     */
    private Context context;
    public PaperPdfAdapter(Context context, List<PaperPdfData> items) {
        super(context,R.layout.item_paper_pdf,items);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder, final PaperPdfData data, int position) {
        // The data item is captured as final, so the listener opens the paper that was bound to
        // this row at bind time.
        holder.setOnClick(R.id.ll_paper_pdf, new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HousePaperPdfActivity.class);
                intent.putExtra("paper_url", data.getFilePath());
                intent.putExtra("title", data.getFileName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void convertExtra(CommonViewHolder holder,  PaperPdfData data, int position) {
        // Adding an empty string shows a null file name as the text "null".
        holder.setText(R.id.tv_paper_name, data.getFileName() + "");

    }
}
