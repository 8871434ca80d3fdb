/*
 * Shows a full-screen popup that pages through CuotiPicData entries; each page has a zoomable
 * picture plus a student photo and name. The constructor builds the pager, index and count views
 * and the PopupWindow once, and show() rebuilds the pages and adapter for each list. Building also
 * sets the activity window's attributes to MATCH_PARENT width and height. Showing sets the window
 * alpha to 0, and the dismiss listener restores it to 1. The index text changes only when a swipe
 * settles.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.itheima.library.PhotoView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CuotiPicData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MistakePicturePopup {
    private Context context;
    private BaseActivity activity;
    private View rootView;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams windowParams;
    private ViewPager viewPager;
    private TextView indexText;
    private TextView countText;
    /**
     * This initializer and the ones for pictures and pageViews are replaced by new lists in
     * initViews.
     */
    private List<String> urls = new ArrayList<String>();
    private List<CuotiPicData> pictures =new ArrayList<>();
    LayoutInflater inflater ;
    List<View> pageViews = new ArrayList<View>();

    public MistakePicturePopup(Context context) {
        if (urls != null) {
            urls.clear();
        }
        this.context = context;
        try {
            // Any context that is not a BaseActivity is logged and leaves the popup unbuilt,
            // because initViews is skipped.
            activity = (BaseActivity) context;
        } catch (Exception ex) {
            LogUtils.Logger.log("ShowImageUtil",ex.toString());
            return;
        }
        initViews();
    }

    /**
     * 创建一个页面
     */
    private View createPage(String url,String studenturl,String name) {
        // Each page is a fresh R.layout.picture with MATCH_PARENT params and no margins; the
        // picture, the student photo and the name are filled in from the three arguments.
        View view = inflater.inflate(R.layout.picture,null);
        PhotoView p_image = view.findViewById(R.id.p_image);
        p_image.enable();
        RoundedImageView s_image=view.findViewById(R.id.s_image);
        TextView s_name=view.findViewById(R.id.s_name);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutparams.setMargins(0, 0, 0, 0);
        view.setLayoutParams(layoutparams);
        ImageLoader.loadImage(context, url, p_image);
        ImageLoader.loadImage(context,studenturl,s_image);
        s_name.setText(name);
        return view;
    }

    private void initViews() {
        Gson gson=new Gson();
        // The window's top-level view is both the popup's parent and the anchor passed to
        // showAtLocation.
        rootView = activity.findViewById(android.R.id.content).getRootView();
        inflater =LayoutInflater.from(context);
        urls =new ArrayList<>();
        pictures =new ArrayList<>();
        pageViews = new ArrayList<View>();

        View view = inflater.inflate(R.layout.image_dialog_layout, null);
        viewPager = view.findViewById(R.id.view_viewpager);
        indexText = view.findViewById(R.id.textView);
        countText = view.findViewById(R.id.num_text);


        // 隐藏窗口，如果设置了点击窗口外消失即不需要此方式隐藏
        view.findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow !=null && popupWindow.isShowing()){
                    // Only a showing popup is dismissed; pictures is kept until the next show()
                    // clears it.
                    popupWindow.dismiss();
                    pageViews.clear();
                    urls.clear();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // On SETTLING the target page is already current; for example, page index 4 shows
                // "5/" beside the total in countText.
                if (i==ViewPager.SCROLL_STATE_SETTLING){
                    indexText.setText(viewPager.getCurrentItem()+1+"/");

                }
            }
        });
        //实例化popupWindow
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置弹出的布局
        popupWindow.setContentView(view);

        // This runs when the popup is built, not when it is shown, so the window attributes change
        // as soon as the popup is constructed.
        windowParams = activity.getWindow().getAttributes();
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        activity.getWindow().setAttributes(windowParams);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Every dismissal path, including outside touches, restores full opacity here.
                windowParams.alpha = 1.0f;
                activity.getWindow().setAttributes(windowParams);
            }
        });
    }

   /**
    * selectIndex should lie within list; one page is built per entry, in list order, matching the
    * pager positions.
    */
   public void show(List<CuotiPicData> list, int selectIndex) {
        pictures.clear();
        pageViews.clear();
        pictures.addAll(list);

        for (CuotiPicData picture : pictures) {
            pageViews.add(createPage(picture.getHomeworkPictureUrl(),picture.getStudentPhoto(),picture.getStudentName()));
        }


        countText.setText("" + pictures.size());

        viewPager.setAdapter(new PhotoPagerAdapter(pageViews));

        // If the popup is already showing, only the pages and index change.
        if (popupWindow != null && !popupWindow.isShowing()) {
            windowParams.alpha = 0.0f;
            activity.getWindow().setAttributes(windowParams);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }

        // The starting index text is set directly here; the page-change listener only updates it
        // after a swipe settles.
        viewPager.setCurrentItem(selectIndex);

        indexText.setText((selectIndex + 1) + "/");
    }
}
