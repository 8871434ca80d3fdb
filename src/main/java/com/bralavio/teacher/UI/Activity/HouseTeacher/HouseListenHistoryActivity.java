/*
 * Shows a paged list of past listening items and plays them in a bottom player bar with
 * play/pause, previous/next, seeking and a speed chooser. loadHistory fills audioList with pages
 * of 20, and ListenHistoryAdapter renders it. A row tap or previous/next sets currentIndex and
 * calls playAudio. playAudio plays a cached mp3 from the listen directory when one exists;
 * otherwise it streams from the server and downloads a copy. While isPlaying is true, a Handler
 * message loop refreshes the time text and seek bar every second, and releasePlayer clears the
 * shared flags and frees the MediaPlayer.
 */
package com.bralavio.teacher.UI.Activity.HouseTeacher;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.ListenAudioData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
import com.bralavio.teacher.R;
import com.bralavio.teacher.UI.View.GifView;
import com.bralavio.teacher.UI.View.PullLoadMoreRecyclerView;
import com.bralavio.teacher.Utils.DateUtils;
import com.bralavio.teacher.Utils.DownloadUtil;
import com.bralavio.teacher.Utils.FileTextUtils;
import com.bralavio.teacher.Utils.PrefsHelper;
import com.bralavio.teacher.Utils.StoragePaths;
import com.bralavio.teacher.Utils.ToastUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HouseListenHistoryActivity extends BaseActivity {

    private Context context;

    private PullLoadMoreRecyclerView pullLoadView;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private LinearLayout emptyLayout;

    private View playerBar;
    private ImageView playButton;
    private TextView speedText;
    private TextView currentTimeText;
    private TextView durationText;
    private SeekBar seekBar;

    private MediaPlayer mediaPlayer;
    private View rootView;
    private WindowManager.LayoutParams windowParams;
    private PopupWindow speedPopup;
    private Handler progressHandler;
    private RecyclerView speedRecycler;
    private SpeedAdapter speedAdapter;

    private String logTag="HouseListenHistoryActivity";

    private List<ListenAudioData> audioList;
    private ListenHistoryAdapter historyAdapter;

    /**
     * Next page to request. It starts at 1 and advances only when a page comes back with items.
     */
    private int pageNo=1;
    /**
     * Speed multiplier applied through PlaybackParams on API 23 and up. The initial 1 matches
     * speed list index 2, since 0.5 + 2 * 0.25 = 1.0.
     */
    private float playbackSpeed =1;

    /**
     * Position in audioList of the item being played, -1 before any selection. playAudio reads it
     * to build the cache file name and to set the highlighted row.
     */
    private int currentIndex=-1;
    /**
     * File key of the audio loaded in the current player. Passing the same key to playAudio
     * resumes that player instead of building a new one.
     */
    private String currentUrl;
    /**
     * isPlaying keeps the progress loop running. isPreparing is true between prepareAsync and
     * onPrepared, and during that time seeking and resuming are skipped.
     */
    private boolean isPlaying;
    private boolean isPreparing;


    /**
     * Requests page pageNo at size 20 and appends the results. A page-1 request turns load-more
     * back on, and its success clears the list first. An empty page or a non-success status turns
     * load-more off, so scrolling stops asking for more.
     */
    private void loadHistory() {
        Map<String,Object> params=new HashMap<>();
        params.put("pageNo",pageNo);
        params.put("pageSize",20);
        if(pageNo==1){
            pullLoadView.setPushRefreshEnable(true);
        }
        RetrofitClient.getInstance().getApiService()
                .getListenHistory(PrefsHelper.getToken(),  NetworkUtils.buildJsonRequestBody(params))
                .compose(RetrofitClient.getMainSchedulersTransformer())
                .subscribe(new Consumer<ApiResponse>() {
                    @Override
                    public void accept(ApiResponse response) throws Exception {
                        loadingLayout.setVisibility(View.GONE);
                        if ("success".equals(response.getStatus())) {
                            if(pageNo==1){
                                audioList.clear();
                            }
                            // Example: page 1 returning 20 items moves pageNo to 2. A later page 3
                            // returning 0 items leaves pageNo at 3 and disables load-more.
                            JsonArray array = response.getData().get("list").getAsJsonArray();
                            if (array.size() > 0) {
                                pageNo =pageNo+ 1;
                                for (JsonElement element : array) {
                                    audioList.add(gson.fromJson(element,ListenAudioData.class));
                                }
                            }else {
                                pullLoadView.setPushRefreshEnable(false);
                            }
                        }else {
                            pullLoadView.setPushRefreshEnable(false);
                        }
                        // The empty view replaces the list only when nothing has been loaded at
                        // all.
                        if(audioList.size()<1){
                            pullLoadView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }else {
                            pullLoadView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            historyAdapter.notifyDataSetChanged();
                        }
                        // Ends the pull-load indicator in every success case, whether or not items
                        // arrived.
                        pullLoadView.setPullLoadMoreCompleted();
                    }
                }, new ErrorConsumer(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        loadingLayout.setVisibility(View.GONE);
                        // Only a failure while pageNo is 1 switches to the empty view. Failures on
                        // later pages keep the items already shown.
                        if(pageNo==1){
                            pullLoadView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        pullLoadView.setPullLoadMoreCompleted();
                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_listen_history);
        context=this;
        // rootView anchors the speed popup. windowParams is reused to dim the window to 0.6 alpha
        // while the popup shows, and the dismiss listener sets it back to 1.
        rootView = findViewById(android.R.id.content).getRootView();
        windowParams = getWindow().getAttributes();
        pullLoadView = (PullLoadMoreRecyclerView) findViewById(R.id.pullLoadView);
        pullLoadView.setLinearLayout();
        pullLoadView.setPullRefreshEnable(true);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        loadingGif = (GifView) findViewById(R.id.image_loading);
        loadingGif.setImageResource(R.drawable.loading_27);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
        playButton = (ImageView) findViewById(R.id.player_play);
        speedText = (TextView) findViewById(R.id.play_speed);
        currentTimeText = (TextView) findViewById(R.id.time_current);
        durationText = (TextView) findViewById(R.id.time_total);
        seekBar = (SeekBar) findViewById(R.id.seek);
        playerBar = findViewById(R.id.player_bar);

        speedPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View popupView= LayoutInflater.from(context).inflate(R.layout.popup_speed, null);

        speedRecycler = (RecyclerView)popupView.findViewById( R.id.listView);
        List<String> list = new ArrayList<>();
        // Labels come from R.array.speeds, but SpeedAdapter computes the applied speed from the
        // row position as 0.5 + position * 0.25. The array order must follow that step.
        String[] speeds=getResources().getStringArray(R.array.speeds);
        for (String speed:speeds){
            list.add(speed);
        }
        speedAdapter = new SpeedAdapter(context, list);
        speedRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        speedRecycler.setAdapter(speedAdapter);
        speedPopup.setContentView(popupView);

        audioList=new ArrayList<>();
        historyAdapter=new ListenHistoryAdapter(audioList);
        pullLoadView.setAdapter(historyAdapter);
        // Pull-to-refresh ends up disabled; only load-more at the bottom triggers further
        // requests.
        pullLoadView.setPullRefreshEnable(false);

        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha =1f;
                getWindow().setAttributes(windowParams);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The progress handler's own setProgress calls report
                // fromUser false, so they never seek. A player that is still preparing cannot seek.
                if(fromUser){
                    if(null!=mediaPlayer && !isPreparing){
                        mediaPlayer.seekTo(progress);
                    }
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Message 0x7c drives the progress loop. Each handling reposts itself after 1000 ms while
        // isPlaying holds, then copies the player position into the time text and the seek bar.
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0x7c) {
                    if (isPlaying){
                        // The loop stops by itself at the next tick once isPlaying turns false,
                        // even if its message is not removed.
                        progressHandler.sendEmptyMessageDelayed(0x7c, 1000);
                        int position=mediaPlayer.getCurrentPosition();
                        currentTimeText.setText(DateUtils.formatTime(position));
                        seekBar.setProgress(position);
                    }
                }
            }
        };

        // Loads the first page at creation. onLoadMore then requests whatever page pageNo points
        // to.
        loadHistory();
        pullLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadHistory();
            }
        });
    }

    /**
     * Click handler for the player bar and speed popup views, dispatched by view id.
     */
    public void doClick(View view){
        switch (view.getId()){
            case R.id.player_play:
                // Pausing stops the progress loop and pauses the player but keeps both the player
                // and currentUrl. A later play click then reaches playAudio's same-url resume
                // branch.
                if(isPlaying){
                    isPlaying=false;
                    if (progressHandler.hasMessages(0x7c)) {
                        progressHandler.removeMessages(0x7c);
                    }
                    playButton.setImageResource(R.drawable.ic_play_black);
                    mediaPlayer.pause();
                }else {
                    playAudio(currentUrl);
                }
                break;
            // Next wraps around. With 3 items, index 2 becomes 3 and then 0. Releasing first means
            // playAudio finds no player even when the key equals currentUrl, so it builds a fresh
            // one.
            case R.id.player_next:
                releasePlayer(false);
                playButton.setImageResource(R.drawable.ic_pause_black);
                ++currentIndex;
                if(currentIndex>audioList.size()-1){
                    currentIndex=0;
                }
                pullLoadView.scrollToPosition(currentIndex);
                playAudio(audioList.get(currentIndex).getFileKey());
                break;
            case R.id.player_pre:
                releasePlayer(false);
                playButton.setImageResource(R.drawable.ic_pause_black);
                // Previous wraps the other way: index 0 becomes -1 and then audioList.size() - 1.
                --currentIndex;
                if(currentIndex<0){
                    currentIndex=audioList.size()-1;
                }
                pullLoadView.scrollToPosition(currentIndex);
                playAudio(audioList.get(currentIndex).getFileKey());
                break;
            // Both speed views toggle the popup. Showing it dims the window, and dismissing it
            // restores full alpha through the dismiss listener.
            case R.id.play_speed:
            case R.id.tv_speed:
                if (speedPopup != null) {
                    if (speedPopup.isShowing()) {
                        speedPopup.dismiss();
                    } else {
                        speedPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    }
                }
                break;
            case R.id.tv_cancel:
                speedPopup.dismiss();
                break;
        }
    }

    /**
     * Resets both flags, which also ends the progress loop at its next tick, and detaches the
     * completion and error listeners before stopping and releasing. playFinish true, used on
     * completion, sets the seek bar max and current time to the full duration so the bar reads as
     * finished. It does nothing to the player when mediaPlayer is null, and it always restores the
     * play icon.
     */
    private void releasePlayer(boolean playFinish){
        isPlaying=false;
        isPreparing=false;
        if(null!=mediaPlayer){
            if(playFinish){
                int totalTime=mediaPlayer.getDuration();
                seekBar.setMax(totalTime);
                currentTimeText.setText(""+ DateUtils.formatTime(totalTime));
            }
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer=null;
        }
        playButton.setImageResource(R.drawable.ic_play_black);
    }


    /**
     * Saves the audio to filePath through DownloadUtil and only logs the outcome, ignoring
     * progress. The saved file is what playAudio later finds and plays locally.
     */
    private void downloadAudio(String videoUrl,String filePath){
        DownloadUtil.download(videoUrl,filePath, new DownloadUtil.DownloadCallback(){
            @Override
            public void onSuccess(String savePath) {
                Logger.info(logTag,"onDownloadSuccess:"+savePath);
            }
            @Override
            public void onError(String message) {
                Logger.info(logTag,"onDownloadFailed:"+message);
            }
            @Override
            public  void onProgress(int progress){;
            }
        });
    }

    /**
     * Returns true once playback resumes or preparation starts. It returns false when an uncached
     * item has no network or the data source throws IOException. Empty currentUrl adopts audioUrl,
     * the same url with a live player resumes it (or does nothing while preparing), and a
     * different url releases the old player first.
     */
    private boolean playAudio(String audioUrl){
        playerBar.setVisibility(View.VISIBLE);
        historyAdapter.setSelectedIndex(currentIndex);
        if(TextUtils.isEmpty(currentUrl)){
            currentUrl=audioUrl;
        }else {
            if(currentUrl.equals(audioUrl)){
                if(null!=mediaPlayer){
                    if(isPreparing){
                        return true;
                    }
                    isPlaying=true;
                    if (progressHandler.hasMessages(0x7c)) {
                        progressHandler.removeMessages(0x7c);
                    }
                    progressHandler.sendEmptyMessage(0x7c);
                    try {
                        mediaPlayer.prepare();
                    }catch (Exception ex){
                    }
                    playButton.setImageResource(R.drawable.ic_pause_black);
                    Logger.info(logTag,"startPlayVoice:null != mMediaPlayer ");
                    mediaPlayer.start();
                    // Reapplies playbackSpeed on resume, because a speed picked while paused was
                    // only stored and not pushed to the player.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PlaybackParams params = mediaPlayer.getPlaybackParams();
                        params.setSpeed(playbackSpeed);
                        mediaPlayer.setPlaybackParams(params);
                    }
                    return  true;
                }
            }else {
                currentUrl=audioUrl;
                releasePlayer(false);
            }
        }
        try {
            mediaPlayer=new MediaPlayer();
            mediaPlayer.reset();
            String dir= StoragePaths.listenDir;
            boolean playOnLocal=true;
            // The cache path is listenDir + audioId + ".mp3" of the item at currentIndex. Callers
            // must set currentIndex to the item whose key they pass.
            File file=new File(dir+audioList.get(currentIndex).getAudioId()+".mp3");
            // A missing or zero-length file counts as not cached. Without a network, the method
            // shows a toast, releases the new player and returns false.
            if(!file.exists()||file.length()<=0){
                if(!NetworkUtils.isNetworkAvailable(context)){
                    ToastUtils.showToast(context,getString(R.string.network_bad));
                    releasePlayer(false);
                    return false;
                }
                playOnLocal=false;
            }
            if(playOnLocal) {
                try {
                    mediaPlayer.setDataSource(file.getPath());
                }catch (Exception ex){
                    // A cached file the player rejects is deleted and the stream is used instead,
                    // which also downloads it again.
                    FileTextUtils.deleteIfExists(file);
                    playOnLocal=false;
                }
            }
            if(!playOnLocal){
                // Streams from the server address built from the key, while downloadAudio writes
                // the same audio to the cache path.
                mediaPlayer.setDataSource(context, Uri.parse(NetworkUtils.serverUrl(audioUrl)));
                downloadAudio(audioUrl,StoragePaths.listenDir +audioList.get(currentIndex).getAudioId()+".mp3");
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released with the bar left at full duration.
                    // Playback does not move on to the next item.
                    releasePlayer(true);
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPreparing=false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PlaybackParams params = mediaPlayer.getPlaybackParams();
                        params.setSpeed(playbackSpeed);
                        mediaPlayer.setPlaybackParams(params);
                    }
                    int totalTime=mediaPlayer.getDuration();
                    seekBar.setMax(totalTime);
                    durationText.setText(""+ DateUtils.formatTime(totalTime));
                    mediaPlayer.start();
                    if (progressHandler.hasMessages(0x7c)) {
                        progressHandler.removeMessages(0x7c);
                    }
                    progressHandler.sendEmptyMessage(0x7c);
                    playButton.setImageResource(R.drawable.ic_pause_black);
                    isPlaying=true;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled. Per MediaPlayer's contract, the
                    // completion listener is then not called as well.
                    releasePlayer(false);
                    return true;
                }
            });
            mediaPlayer.setVolume(1, 1);//设置音量
            mediaPlayer.setLooping(false);//设置不循环播放
            // prepareAsync() returns at once. onPrepared applies the chosen speed, reads the
            // duration and starts playback.
            isPreparing=true;
            mediaPlayer.prepareAsync();//准备
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer(false);
            return false;
        }
    }

    /**
     * Binds each row's title and subtitle and swaps the history icon for the playing indicator on
     * the row at selectedIndex. playAudio keeps selectedIndex equal to currentIndex.
     */
    private class ListenHistoryAdapter extends ItemListAdapter<ListenAudioData>{

        private  int selectedIndex=-1;

        public ListenHistoryAdapter(List<ListenAudioData> list) {
            super(context, R.layout.item_listen_history, list);
         }

        @Override
        public void convertItem(CommonViewHolder holder, final ListenAudioData data, final int position) {

            holder.setText(R.id.tv_title,data.getExerciseName());
            holder.setText(R.id.tv_sub_title,data.getMoudleName()+"-"+data.getCourseName());

            if(selectedIndex==position){
                holder.setVisibility(R.id.iv_history, View.INVISIBLE);
                holder.setVisibility(R.id.iv_playing,View.VISIBLE);
                GifView gifView=(GifView) holder.findView(R.id.image_wave);
                gifView.setImageResource(R.drawable.ic_running_wave_grey);
            }else {
                holder.setVisibility(R.id.iv_history, View.VISIBLE);
                holder.setVisibility(R.id.iv_playing,View.INVISIBLE);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final ListenAudioData data, final int position) {

            holder.setOnClick(R.id.rl_info, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row already current does nothing. Otherwise currentIndex is set
                    // before playAudio, because playAudio reads it for the cache path and the
                    // highlight.
                    if(position==currentIndex){
                        return;
                    }
                    holder.setVisibility(R.id.iv_history, View.GONE);
                    currentIndex=position;
                    playAudio(data.getFileKey());
                }
            });

        }

        /**
         * Rebinds every row so the playing indicator moves to the new index.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so audio stops when the screen closes. Clearing isPlaying also ends
        // the progress loop.
        releasePlayer(false);
    }

    private   class SpeedAdapter extends ItemListAdapter<String> {

        /**
         * Initial highlighted row. Index 2 gives 0.5 + 2 * 0.25 = 1.0, matching the initial
         * playbackSpeed.
         */
        private int speedIndex=2;

        public SpeedAdapter(Context context, List<String> list) {
            super(context, R.layout.item_speed, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, String speed, int position) {
            holder.setText(R.id.item_title,speed);
            if(speedIndex==position){
                holder.setImageRes(R.id.item_select,R.drawable.ic_selected);
            }else {
                holder.setImageRes(R.id.item_select,R.drawable.ic_select);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, final String speed, final int position) {
            holder.setOnClick(R.id.item_root, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(speedIndex==position){
                        return;
                    }
                    setSpeedIndex(position);
                    // Speed is derived from the row position: position 0 gives ×0.5, and position
                    // 4 gives 0.5 + 4 * 0.25, shown as ×1.5.
                    speedText.setText("×"+(0.5+position*0.25));
                    playbackSpeed = (float) (0.5+position*0.25);
                    // When paused, only playbackSpeed is stored. It takes effect when playback
                    // resumes or the next time a player is prepared.
                    if(isPlaying) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PlaybackParams params = mediaPlayer.getPlaybackParams();
                            params.setSpeed(playbackSpeed);
                            mediaPlayer.setPlaybackParams(params);
                        }
                    }
                    speedPopup.dismiss();
                }
            });
        }

        /**
         * Rebinds every row so only the new index shows the selected mark.
         */
        public void setSpeedIndex(int index) {
            this.speedIndex=index;
            notifyDataSetChanged();
        }
    }


}
