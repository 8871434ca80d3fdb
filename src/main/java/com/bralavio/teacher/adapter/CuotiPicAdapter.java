/*
 * Shows homework pictures in a ListView-style grid. Each cell is inflated once and its holder is
 * kept in the view's tag, so a reused cell only reloads its image from the item's picture URL.
 * Tapping an image opens a MistakePicturePopup with the whole picture list and the tapped
 * position.
 */
package com.bralavio.teacher.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bralavio.teacher.Mode.Data.CuotiPicData;
import com.bralavio.teacher.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Utils.ImageLoader;
import com.bralavio.teacher.Utils.MistakePicturePopup;

import java.util.List;

public class CuotiPicAdapter extends BaseAdapter {

    /**
     * This is the caller's list, assigned without a copy, and both getCount and getView read it
     * directly.
     */
    private List<CuotiPicData> pictures;
    private Context context;
    public CuotiPicAdapter(Context context, List<CuotiPicData> data){
        this.pictures = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PicViewHolder holder;
        // A null convertView means there is no recycled cell to reuse. Otherwise the holder stored
        // in the tag saves a new findViewById on each bind.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.cuoti_pic_layout,null);
            holder = new PicViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (PicViewHolder) convertView.getTag();
        }
        ImageLoader.loadImage(context,pictures.get(position).getHomeworkPictureUrl(),holder.image);
        // The listener is replaced on every bind, so a recycled cell opens the popup at its
        // current position rather than the one it was first built for.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    MistakePicturePopup pictureViewPopup = new MistakePicturePopup(context);
                    pictureViewPopup.show(pictures,position);
                } catch (Exception e) {

                }
            }
        });
        return convertView;
    }

    /**
     * The holder only caches the image view. This adapter reaches it through the view tag, not
     * through RecyclerView binding.
     */
    public class PicViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView image;

        public PicViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
