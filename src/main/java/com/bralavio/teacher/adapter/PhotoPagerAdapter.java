/*
 * Pages through a fixed list of prebuilt views. Each view is added to the container when its page
 * is instantiated and removed when the page is destroyed. The view itself serves as the page key,
 * and isViewFromObject matches it by identity.
 */
package com.bralavio.teacher.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
    private List<View> pages;

    public PhotoPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so it has to be detached first; destroyItem does this
        // before the page is created again.
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
