/*
 * Lists PCuotiData entries, each with a date line and a horizontal strip of picture thumbnails,
 * and lets the user delete an entry. A delete tap goes through PCuotiDeleteListener, which opens a
 * confirmation dialog stored in the package-visible dialog field. Confirming calls deleteHomework,
 * which posts the request. On success it removes the row, refreshes the list, and closes the
 * Activity once no entries remain.
 */
package com.bralavio.teacher.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.PCuotiData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCuotiAdapter extends ItemListAdapter<PCuotiData> {
    
    /**
     * context and dialog are package-visible so the delete listeners in this package can show and
     * dismiss the dialog.
     */
    Context context;
    Dialog dialog;
    /**
     * The same list object handed to the base adapter; deleteHomework and addItems change it in
     * place.
     */
    private List<PCuotiData> items;
    private Gson gson;
    /**
     * Sent unchanged with every delete request, whichever row is deleted.
     */
    private ArrayList<PCuotiData.KnowHowDetailList> knowHowDetails;
    
    public PCuotiAdapter(Context dContext, List<PCuotiData> dItems, Gson dGson, ArrayList<PCuotiData.KnowHowDetailList> knowHowDetails, String
            source) {
        super(dContext, R.layout.item_pcuoti_details, dItems);
        context = dContext;
        items = dItems;
        gson = dGson;
        this.knowHowDetails = knowHowDetails;
    }
    
    @Override
    public void convertItem(final CommonViewHolder holder, final PCuotiData data, int position) {
        holder.setText(R.id.item_cuoti_detail_date, String.format(context.getString(R.string.pcuoti_date_week), data.getCreateTime(), data.getWeek()));
        
        RecyclerView photoList = (RecyclerView) holder.findView(R.id.item_cuoti_detail_photo_list);
        // A new horizontal layout manager and a new image adapter are set on each bind, because
        // the holder may be reused for another entry.
        photoList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        List<String> picUrls = new ArrayList<>();
        if (data.getPictureList() != null && data.getPictureList().size() > 0) {
            for (JsonElement pictureElement : data.getPictureList()) {
                // Each picture JSON element is parsed with gson and only its URL is kept.
                PCuotiData.PictureList pictureSummary = gson.fromJson(pictureElement, PCuotiData.PictureList.class);
                picUrls.add(pictureSummary.getPictureUrl());
            }
            if (picUrls.size() > 0) {
                photoList.setVisibility(View.VISIBLE);
                ImageAdapter adapter = new ImageAdapter(context, picUrls);
                photoList.setAdapter(adapter);
            }
        } else {
            // Entries without pictures hide the strip completely.
            photoList.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void convertExtra(final CommonViewHolder holder, final PCuotiData data, final int position) {
        holder.setOnClick(R.id.delete_cuoti, new PCuotiDeleteListener(this, data));
    }
    
    final void deleteHomework(final PCuotiData data) {
        Map<String, Object> params = new HashMap<>();
        // Sends the row's homework id and the whole knowHowDetails list as one JSON body.
        params.put("homeworkId", data.getHomeworkId());
        params.put("knowHowDetailList", knowHowDetails);
        RetrofitClient.getInstance().getApiService().deleteHomeworkQuestions(PrefsHelper.getToken(), NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if ("success".equals(response.getStatus())) {
                    ToastUtils.showToast(context, response.getMessage());
                    // remove matches with equals and takes the first match; finishing later needs
                    // context to be an Activity. A non-success status changes nothing and shows
                    // nothing.
                    items.remove(data);
                    PCuotiAdapter.this.notifyDataSetChanged();
                    // Close the screen once the last item has been removed
                    if (items.size() < 1) {
                        ((Activity) context).finish();
                    }
                    
                }
            }
        }, new ErrorConsumer());
    }
    
    public void addItems(List<PCuotiData> items) {
        // Appends to the shared list and redraws every row; duplicates are not checked.
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
