/*
 * Shows a full-screen popup over the activity with a swipeable pager of homework images, a
 * "current/" index beside a total count, and a collapsible panel of comments for the current page.
 * The constructor builds every view and the PopupWindow once. Each of show(), showImages() and
 * showImage() rebuilds the page views and pager adapter, then shows the popup only if it is not
 * already visible. The comments list drives the comment panel: show() fills it, while the two
 * image-only methods empty it so the page-change listener hides the toggle. Showing sets the
 * activity window's alpha to 0, and the dismiss listener sets it back to 1.
 */
package com.bralavio.teacher.Utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.itheima.library.PhotoView;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Mode.Data.CommentData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.adapter.CompositionAdapter;
import com.bralavio.teacher.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeworkCommentPopup {
    private Context context;
    private BaseActivity activity;
    private View rootView;
    private PopupWindow popupWindow;
    private WindowManager.LayoutParams windowParams;
    private LinearLayout compositionLayout;
    private LinearLayout homeworkLayout;
    private ViewPager viewPager;
    private TextView indexText;
    private TextView countText;
    private TextView commentText;
    private RecyclerView compositionList;
    private CompositionAdapter compositionAdapter;
    /**
     * Image URLs for showImages/showImage, one per page; the close button empties it.
     */
    private List<String> urls;
    /**
     * One entry per page, in the same order as pageViews; the page-change listener indexes it with
     * the pager's current item.
     */
    private List<CommentData> comments;
    /**
     * Backing list for compositionAdapter; it is refilled in place from the current page's JSON
     * comment list, followed by notifyDataSetChanged.
     */
    private List<CommentData.compositionItem> compositionItems;
    LayoutInflater inflater ;
    /**
     * Views handed to PhotoPagerAdapter; it is rebuilt by every show method.
     */
    List<View> pageViews;
    private NestedScrollView scrollView;
    private ImageView toggleButton;
    private Gson gson;

    public HomeworkCommentPopup(Context context) {
        if (urls != null) {
            urls.clear();
        }
        this.context = context;
        try {
            // Only a BaseActivity context is accepted; any other context is logged, and the
            // constructor returns before initViews, so no views or popup are built.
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
    private PhotoView createPage(String url) {
        // The root of R.layout.item is cast to PhotoView, so that layout must have a PhotoView at
        // its root.
        PhotoView photoView = (PhotoView) inflater.inflate(R.layout.item, null);

        photoView.enable();
        photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        ImageLoader.loadImage(context, url, photoView);
        return photoView;
    }

    private void initViews() {
        gson=new Gson();
        // The window's top-level view serves both as the popup's parent and as the anchor for
        // showAtLocation.
        rootView = activity.findViewById(android.R.id.content).getRootView();
        inflater =LayoutInflater.from(context);
        urls =new ArrayList<>();
        comments =new ArrayList<>();
        pageViews = new ArrayList<View>();

        View view = inflater.inflate(R.layout.image_small_dialog_layout, null);
        viewPager = view.findViewById(R.id.view_viewpager);
        indexText = view.findViewById(R.id.textView);
        toggleButton =view.findViewById(R.id.button);
        countText = view.findViewById(R.id.num_text);
        compositionLayout =view.findViewById(R.id.layout1);
        homeworkLayout =view.findViewById(R.id.layout2);
        compositionList=view.findViewById(R.id.zw_list);
        commentText=view.findViewById(R.id.t_comment);
        scrollView =view.findViewById(R.id.scroll_view);
        compositionItems=new ArrayList<>();
        // The adapter is built over compositionItems, which is why that list is never replaced,
        // only cleared and refilled.
        compositionAdapter=new CompositionAdapter(context,compositionItems);
        compositionList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        compositionList.setAdapter(compositionAdapter);

        // 隐藏窗口，如果设置了点击窗口外消失即不需要此方式隐藏
        view.findViewById(R.id.closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the OnDismissListener that restores the window alpha;
                // comments is kept until the next show call clears it.
                if (popupWindow !=null && popupWindow.isShowing()){
                    popupWindow.dismiss();
                    pageViews.clear();
                    urls.clear();
                }
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means expanded: the scroll view is visible with a down arrow.
                // Unselected collapses it and shows an up arrow.
                if (toggleButton.isSelected()){
                    toggleButton.setSelected(false);
                    toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                    scrollView.setVisibility(View.GONE);
                }else {
                    toggleButton.setSelected(true);
                    toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    scrollView.setVisibility(View.VISIBLE);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Updates on SETTLING, after the finger lifts, using the target page; for example,
                // moving to page index 2 shows "3/" next to the total in countText. The panel
                // collapses on each settle.
                if (i==ViewPager.SCROLL_STATE_SETTLING){
                    indexText.setText(viewPager.getCurrentItem()+1+"/");
                    scrollView.setVisibility(View.GONE);
                    // comments is empty after showImages/showImage, so the toggle stays hidden;
                    // otherwise the page's entry is looked up by pager position, which relies on
                    // comments and pageViews having the same length.
                    if (comments.size()>0){
                        CommentData commentData=comments.get(viewPager.getCurrentItem());
                        // The toggle appears only if the page has composition items or a non-empty
                        // homework comment, and it starts collapsed with an up arrow.
                        if (commentData.getCompositionCommentList().size()>0 || !TextUtils.isEmpty(commentData.getHomeworkComment())){
                            toggleButton.setVisibility(View.VISIBLE);
                            toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
                            toggleButton.setSelected(false);
                        if (commentData.getCompositionCommentList().size()>0){
                            compositionLayout.setVisibility(View.VISIBLE);
                            compositionItems.clear();
                            for (JsonElement jsonElement:commentData.getCompositionCommentList()){
                                // Each JSON element is parsed by Gson into one compositionItem
                                // row.
                                compositionItems.add(gson.fromJson(jsonElement,CommentData.compositionItem.class));
                            }
                            compositionAdapter.notifyDataSetChanged();
                        }else {
                            compositionLayout.setVisibility(View.GONE);
                        }
                        if (TextUtils.isEmpty(commentData.getHomeworkComment())){
                            homeworkLayout.setVisibility(View.GONE);
                        }else {
                            commentText.setText(commentData.getHomeworkComment());
                            homeworkLayout.setVisibility(View.VISIBLE);
                        }

                        }else {
                            toggleButton.setVisibility(View.GONE);
                        }
                    }else {
                        toggleButton.setVisibility(View.GONE);
                    }


                }
            }
        });
        //实例化popupWindow
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置弹出的布局
        popupWindow.setContentView(view);

        // This attributes object is reused by show (alpha 0) and dismiss (alpha 1) and written
        // back with setAttributes each time.
        windowParams = activity.getWindow().getAttributes();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                activity.getWindow().setAttributes(windowParams);
            }
        });
    }

   /**
    * selectIndex must be a valid index into mComments, because comments.get(selectIndex) is read
    * below; each page shows getHomeworkCommentUrl and urls is left untouched.
    */
   public void show(List<CommentData> mComments, int selectIndex) {
        comments.clear();
        pageViews.clear();
        comments.addAll(mComments);

        for (CommentData url : comments) {
            pageViews.add(createPage(url.getHomeworkCommentUrl()));
        }

        countText.setText("" + comments.size());

        viewPager.setAdapter(new PhotoPagerAdapter(pageViews));

        // When the popup is already open, only its pages and index change; alpha and position are
        // left as they are.
        if (popupWindow != null && !popupWindow.isShowing()) {
            windowParams.alpha = 0.0f;
            activity.getWindow().setAttributes(windowParams);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }

        // The starting page's index text and comment panel are set directly below, applying the
        // same rules as the page-change listener.
        viewPager.setCurrentItem(selectIndex);

        indexText.setText((selectIndex + 1) + "/");
        toggleButton.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        homeworkLayout.setVisibility(View.GONE);
        // All three parts are hidden first, so if the page has neither kind of comment, nothing
        // stays visible.
        if (comments.get(selectIndex).getCompositionCommentList().size()>0 || !TextUtils.isEmpty(comments.get(selectIndex).getHomeworkComment())) {
            toggleButton.setVisibility(View.VISIBLE);
            toggleButton.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
            toggleButton.setSelected(false);
            scrollView.setVisibility(View.GONE);

            if (comments.get(selectIndex).getCompositionCommentList().size() > 0) {
                compositionLayout.setVisibility(View.VISIBLE);
                compositionItems.clear();
                for (JsonElement jsonElement : comments.get(selectIndex).getCompositionCommentList()) {
                    compositionItems.add(gson.fromJson(jsonElement, CommentData.compositionItem.class));
                }
                compositionAdapter.notifyDataSetChanged();
            }else {
                compositionLayout.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(comments.get(selectIndex).getHomeworkComment())) {
                homeworkLayout.setVisibility(View.GONE);
            }else {
                homeworkLayout.setVisibility(View.VISIBLE);
                commentText.setText(comments.get(selectIndex).getHomeworkComment());
            }
        }

    }



    /**
     * Image-only mode: comments is cleared, so settling on any page hides the toggle; selectIndex
     * should lie within images.
     */
    public void showImages(List<String> images,int selectIndex) {
        urls.clear();
        comments.clear();
        pageViews.clear();
        urls.addAll(images);

        for (String url : urls) {
            pageViews.add(createPage(url));
        }

        countText.setText("" + urls.size());
        viewPager.setAdapter(new PhotoPagerAdapter(pageViews));

        if (popupWindow != null && !popupWindow.isShowing()) {
            windowParams.alpha = 0.0f;
            activity.getWindow().setAttributes(windowParams);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }

        viewPager.setCurrentItem(selectIndex);

        indexText.setText((selectIndex + 1) + "/");
    }

    /**
     * Single page with a blank count and index, so no position counter is shown.
     */
    public void showImage(String url){
        urls.clear();
        comments.clear();
        pageViews.clear();
        urls.add(url);
        pageViews.add(createPage(url));
        countText.setText("");
        viewPager.setAdapter(new PhotoPagerAdapter(pageViews));

        if (popupWindow != null && !popupWindow.isShowing()) {
            windowParams.alpha = 0.0f;
            activity.getWindow().setAttributes(windowParams);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }

        viewPager.setCurrentItem(0);

        indexText.setText("");
    }
}
