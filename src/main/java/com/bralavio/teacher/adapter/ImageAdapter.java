/*
 * Shows a list of image URLs as rounded thumbnails and opens a preview of the whole set when one
 * of them is tapped. The list handed to the base adapter is also kept as imageUrls, so the preview
 * receives every URL along with the tapped index.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.HomeworkCommentPopup;
import com.bralavio.teacher.Utils.ImageLoader;

import java.util.List;

public class ImageAdapter extends ItemListAdapter<String> {

    private Context context;
    private HomeworkCommentPopup previewHelper;
    private List<String> imageUrls;

    public ImageAdapter(Context context, List<String> data) {
        super(context, R.layout.list_item_image, data);
        this.context = context;
        previewHelper = new HomeworkCommentPopup(context);
        imageUrls = data;
    }

    @Override
    public void convertItem(CommonViewHolder holder, String data, int position) {
        ImageView ivImage = (ImageView) holder.findView(R.id.iv_image);
        // The corner radius is 8 dp, converted to pixels for the current screen density.
        ImageLoader.loadRoundedImage(context, DisplayUtils.dpToPx(context, 8.0F), data, ivImage);
    }

    @Override
    public void convertExtra(CommonViewHolder holder, String data, int position) {
        holder.setOnClick(R.id.iv_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list and the row's position are passed so the preview can start at the
                // tapped image.
                previewHelper.showImages(imageUrls, position);
            }
        });
    }
}
