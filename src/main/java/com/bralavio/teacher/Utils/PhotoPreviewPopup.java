/*
 * Shows a full-screen popup that pages through local images in a ViewPager, with one PhotoView per
 * path, a page index and a total count. The constructor builds every view once through initPopup.
 * showImages then copies the given paths, builds the pages and opens the popup at the chosen page.
 * The delete button asks for confirmation and removes the current file and its LocalUploadPicData
 * rows. It then notifies the DismissListener and rebuilds the pages, closing the popup when none
 * are left. paths and pageViews stay index-aligned, so page i shows paths.get(i).
 */
package com.bralavio.teacher.Utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.itheima.library.PhotoView;
import com.bralavio.teacher.Mode.Data.LocalUploadPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.adapter.PhotoPagerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * func:图片预览的popup
 */

public class PhotoPreviewPopup {

    private Context context;
    /**
     * Own list, filled by copying in showImages, so deletions here never change the caller's list.
     */
    private List<String> paths;
    private PopupWindow popupWindow;
    private View rootView;
    private TextView countText;
    private TextView pageIndexText;
    private ImageView closeButton;
    private ImageView deleteButton;
    private ViewPager viewPager;
    /**
     * Kept in a field so both button handlers can dismiss the dialog they belong to.
     */
    private Dialog confirmDialog;

    /**
     * Called only after a confirmed deletion, once the file and its database rows are gone.
     */
    private DismissListener dismissListener;

    public interface DismissListener{
        public void dismiss();
    }

    //展示的view
    List<View> pageViews;
    LayoutInflater inflater;

    public PhotoPreviewPopup(Context context) {
        if (paths != null){
            paths.clear();
        }
        this.context = context;
        // Must run before anything else, since every view field and both lists are created there.
        initPopup();
    }

    private void showDeleteDialog() {
        confirmDialog = DialogUtils
                .showTwoButtonDialog(
                        context,
                        context.getString(R.string.hint),
                        context.getString(R.string.confirm_delete_pic),
                        context.getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                                // Read before the list shrinks so the same position can be reused
                                // afterwards.
                                int currentItem = viewPager.getCurrentItem();
                                File file = new File(paths.get(currentItem));
                                // The file and every row whose fileLocalPath equals this path are
                                // deleted before the in-memory list changes.
                                FileTextUtils.deleteIfExists(file);
                                //删除数据库
                                DataSupport.deleteAll(LocalUploadPicData.class, "fileLocalPath = ?", paths.get(currentItem));

                                if (dismissListener != null) {
                                    dismissListener.dismiss();
                                }
                                //改变页面
                                paths.remove(viewPager.getCurrentItem());
                                // Deleting the only photo closes the popup without rebuilding
                                // pages.
                                if (paths.size() < 1){
                                    popupWindow.dismiss();
                                    return;
                                }
                                // The same position now shows the next photo, unless the deleted
                                // one was last, which wraps to the first. With three photos,
                                // deleting index 2 leaves two and resets to 0, while deleting
                                // index 0 stays at 0.
                                if (currentItem > paths.size() -1){
                                    currentItem = 0;
                                }
                                // Every page is rebuilt and a new adapter is set, so positions
                                // match paths again.
                                pageViews.clear();

                                for (String path : paths) {
                                    pageViews.add(createPageView(path));
                                }
                                countText.setText(paths.size() + "");
                                PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(pageViews);
                                viewPager.setAdapter(pagerAdapter);

                                if (popupWindow != null && !popupWindow.isShowing()){
                                    popupWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
                                }

                                viewPager.setCurrentItem(currentItem);
                                // Shows the 1-based position and a slash, while countText holds
                                // the total.
                                pageIndexText.setText((currentItem + 1) + "/");
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (confirmDialog != null && confirmDialog.isShowing()) {
                                    confirmDialog.dismiss();
                                }
                            }
                        });
        if (confirmDialog != null && !confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private PhotoView createPageView(String path) {
        // Inflated with no parent, so match-parent params are set by hand. FIT_XY stretches the
        // image to fill both directions.
        PhotoView photoView = (PhotoView) inflater.inflate(R.layout.view_photo_pager, null);
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        photoView.setLayoutParams(layoutParams);
        ImageLoader.loadImage(context, path,
                photoView);
        return photoView;
    }

    private void initPopup() {
        inflater = LayoutInflater.from(context);
        paths = new ArrayList<>();
        pageViews = new ArrayList<>();
        rootView = inflater.inflate(R.layout.popup_preview, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pageIndexText = (TextView) rootView.findViewById(R.id.current_page_index);
        closeButton = (ImageView) rootView.findViewById(R.id.photo_preview);
        countText = (TextView) rootView.findViewById(R.id.photo_numbers_count);
        deleteButton = (ImageView) rootView.findViewById(R.id.delete_icon);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    // Both lists are cleared so old pages are not kept until the next showImages.
                    popupWindow.dismiss();
                    //关闭时候清空之前的图片
                    pageViews.clear();
                    paths.clear();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The text changes only when a swipe settles, by which time getCurrentItem already
                // returns the target page. Code that calls setCurrentItem sets the text itself.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int currentItem = viewPager.getCurrentItem();
                    pageIndexText.setText((currentItem + 1) + "/");
                }
            }
        });

        // The true flag makes the popup focusable, so it takes input while shown.
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(rootView);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * 设置删除按钮的可见性
     *
     * @param visibility
     */
    public void setDeleteVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        deleteButton.setVisibility(visibility);
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * selectedPosition is expected to index into paths. With an empty list the popup still opens
     * with a count of 0.
     */
    public void showImages(List<String> paths, int selectedPosition) {
        this.paths.clear();
        this.pageViews.clear();

        this.paths.addAll(paths);

        for (String path : this.paths) {
            pageViews.add(createPageView(path));
        }
        countText.setText(this.paths.size() + "");
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);

        // Reuses an open popup instead of showing it twice.
        if (popupWindow != null && !popupWindow.isShowing()){
            popupWindow.showAtLocation(rootView, Gravity.CENTER,0,0);
        }

        viewPager.setCurrentItem(selectedPosition);
        pageIndexText.setText((selectedPosition + 1) + "/");
    }
}
