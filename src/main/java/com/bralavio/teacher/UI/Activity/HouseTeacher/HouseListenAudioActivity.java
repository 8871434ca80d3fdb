/*
 * Pages a grouped list of listening audio from the server, shows each group with a nested list of
 * items, and plays one chosen item at a time through a single MediaPlayer with a control bar for
 * play, pause, previous, next, seeking and speed. Item clicks and the previous and next buttons
 * set groupIndex and itemIndex, which select an item in groups, and then call playAudio. playAudio
 * either resumes the existing player when the URL is unchanged, or builds a new one from a cached
 * mp3 file or from the server URL while downloading that file to the cache. The isPlaying,
 * isPreparing and currentUrl fields are shared by playAudio, releasePlayer, the player callbacks
 * and the buttons. A Handler loop that reschedules itself each second moves the time text and seek
 * bar while isPlaying is set.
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
import android.support.annotation.NonNull;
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
import com.bralavio.teacher.R;
import com.bralavio.teacher.Base.BaseActivity;
import com.bralavio.teacher.Base.ApiResponse;
import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.AudioListData;
import com.bralavio.teacher.Mode.Data.ListenAudioData;
import com.bralavio.teacher.Mode.network.ErrorConsumer;
import com.bralavio.teacher.Mode.network.NetworkUtils;
import com.bralavio.teacher.Mode.network.RetrofitClient;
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

public class HouseListenAudioActivity extends BaseActivity {

    private String TAG = HouseListenAudioActivity.class.getSimpleName();

    private View controlBar;
    private TextView speedText, currentTimeText, totalTimeText;
    private ImageView playButton;
    private SeekBar seekBar;
    private LinearLayout emptyLayout;
    private RelativeLayout loadingLayout;
    private GifView loadingGif;
    private PullLoadMoreRecyclerView listView;

    private Context context;
    private PopupWindow speedPopup;
    private WindowManager.LayoutParams windowParams;
    private RecyclerView speedList;
    private SpeedAdapter speedAdapter;
    private AudioGroupAdapter groupAdapter;

    /**
     * True while the player has been started and not paused. The progress tick loop and the play
     * button's pause-or-resume choice both read it.
     */
    private boolean isPlaying;
    /**
     * True from prepareAsync until onPrepared. While it is set, user seeks are ignored and a
     * repeat playAudio on the same URL returns early.
     */
    private boolean isPreparing;
    /**
     * File key last passed to playAudio. The next call compares its URL with this one to choose
     * between resuming the current player and building a new one. An empty value means no audio
     * has been chosen yet.
     */
    private String currentUrl;
    /**
     * On API 23 and above this is applied when a player is prepared or resumed, and at once if
     * audio is playing when the speed changes.
     */
    private float playbackSpeed = 1.0f;
    private MediaPlayer mediaPlayer;

    /**
     * groupIndex indexes groups and itemIndex indexes that group's getMoudleList. itemIndex starts
     * at -1, so no list item matches it before the first selection, and the first press of next
     * moves to item 0 of group 0 when that group has items. pageNo is the next page to request and
     * only grows when a page returns items.
     */
    private int groupIndex, itemIndex = -1, pageNo = 1;

    private Handler progressHandler;
    private List<AudioListData> groups;
    /**
     * Root view of the window, used both as the popup's parent and as the anchor for showing it.
     */
    private View anchorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_audio);
        context = this;
        // Taken before initViews because the speed popup built there uses it.
        anchorView = findViewById(android.R.id.content).getRootView();
        // Kept so that showing the popup can dim the window to alpha 0.6 and the dismiss listener
        // below can set it back to 1.0.
        windowParams = getWindow().getAttributes();
        // Creates speedPopup and seekBar, so it must run before the listeners below are attached
        // to them.
        initViews();
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowParams.alpha = 1.0f;
                getWindow().setAttributes(windowParams);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player. The progress ticks call setProgress, and
                // seeking on those would move playback back to where it already is. A player that
                // is still preparing cannot seek.
                if (fromUser) {
                    if (mediaPlayer != null && !isPreparing) {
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
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 123 is the progress tick. Each tick schedules the next one 1000 ms later
                // only while isPlaying is true, so clearing that flag or removing pending 123
                // messages ends the loop. The position, in milliseconds, feeds both the time text
                // and the seek bar, whose max is the duration in the same unit.
                if (msg.what == 123) {
                    if (isPlaying) {
                        progressHandler.sendEmptyMessageDelayed(123, 1000);
                        int currentP = mediaPlayer.getCurrentPosition();
                        currentTimeText.setText(DateUtils.formatTime(currentP));
                        seekBar.setProgress(currentP);
                    }
                }
            }
        };
        // Requests the first page, since pageNo starts at 1.
        loadAudioList();
    }

    private void loadAudioList() {
        // The body carries the exercise id taken from the launching intent's type field, the page
        // number and a fixed page size of 20.
        Map<String, Object> request = new HashMap<>();
        request.put("exerciseId", getIntent().getType());
        request.put("pageNo", pageNo);
        request.put("pageSize", 20);
        RetrofitClient.getInstance().getApiService().getListenAudioList(PrefsHelper.getToken(), NetworkUtils.toRequestBody(request))
                .compose(RetrofitClient.applySchedulers()
                ).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {
                if ("success".equals(response.getStatus())) {
                    // The first page replaces the list. Later pages append to it.
                    if (pageNo == 1) {
                        groups.clear();
                    }
                    JsonArray jsonArray = response.getData().get("list").getAsJsonArray();
                    // A page with items moves pageNo on. An empty page switches off pull-up
                    // loading because there is nothing more to fetch.
                    if (jsonArray.size() > 0) {
                        pageNo++;
                        for (JsonElement e : jsonArray) {
                            AudioListData value = gson.fromJson(e, AudioListData.class);
                            groups.add(value);
                        }
                    } else {
                        listView.setPushRefreshEnable(false);
                    }
                    // The empty layout appears only when no groups have been loaded at all.
                    if (groups.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        groupAdapter.notifyDataSetChanged();
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-success status on a later page leaves the groups already shown in
                    // place.
                    if (pageNo == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                // Both outcomes hide the loading overlay and end the load-more state, so another
                // pull can start a new request.
                loadingLayout.setVisibility(View.GONE);
                listView.setPullLoadMoreCompleted();
            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                loadingLayout.setVisibility(View.GONE);
                listView.setPullLoadMoreCompleted();
                // As on a failed status, only a first-page failure swaps the list for the empty
                // layout.
                if (pageNo == 1) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews() {
        playButton = findViewById(R.id.iv_play);
        speedText = findViewById(R.id.tv_speed);
        currentTimeText = findViewById(R.id.tv_currentTime);
        totalTimeText = findViewById(R.id.tv_totalTime);
        seekBar = findViewById(R.id.push_seekBar);
        emptyLayout = findViewById(R.id.ll_empty);
        loadingLayout = findViewById(R.id.rl_loading);
        loadingGif = findViewById(R.id.gif_loading);
        loadingGif.setImageResource(R.drawable.load_blue);
        listView = findViewById(R.id.list_view);
        controlBar = findViewById(R.id.rl_below);

        // Only pull-up paging is used. Pull-down refresh is switched off, which is why onRefresh
        // below is empty.
        listView.setPullRefreshEnable(false);
        listView.setLinearLayout();
        // The adapter holds this same list object, so loadAudioList changes it in place and then
        // calls notifyDataSetChanged.
        groups = new ArrayList<>();
        groupAdapter = new AudioGroupAdapter(groups);
        listView.setAdapter(groupAdapter);

        // The last argument makes the popup focusable. Its content view is set below, after the
        // speed list is built.
        speedPopup = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = LayoutInflater.from(context).inflate(R.layout.popupview_listen_audio, null);
        speedList = view.findViewById(R.id.rv_list);
        // Labels come from a string array. SpeedAdapter pairs the row at position p with speed 0.5
        // + 0.25 × p, so the array order has to follow that series.
        List<String> list = new ArrayList<>();
        String[] speeds = getResources().getStringArray(R.array.play_speed_array);
        for (String s : speeds) {
            list.add(s);
        }
        speedAdapter = new SpeedAdapter(context, list);
        speedList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        speedList.setAdapter(speedAdapter);

        speedPopup.setContentView(view);

        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.OnPullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadAudioList();
            }
        });
    }

    /**
     * Clears both flags first, so the next progress tick stops the loop and user seeks are
     * ignored. It leaves currentUrl, groupIndex and itemIndex as they are.
     */
    private void releasePlayer(boolean isComplete) {
        isPlaying = false;
        isPreparing = false;
        if (mediaPlayer != null) {
            // After natural completion the seek bar max and the current time text are set to the
            // full duration. The tick loop has already ended, so the bar is left showing the end
            // of the track.
            if (isComplete) {
                int duration = mediaPlayer.getDuration();
                seekBar.setMax(duration);
                currentTimeText.setText(DateUtils.formatTime(duration) + "");
            }
            // Listeners are detached before stop and release so this player's callbacks no longer
            // reach the activity.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Null marks that no player exists. The seek listener, playAudio's resume branch and
            // releasePlayer itself check for it.
            mediaPlayer = null;
        }
        playButton.setImageResource(R.drawable.bt_play);
    }

    /**
     * Precondition: groupIndex and itemIndex must point at an existing item, because the first
     * line reads it. Returns true when audio is resumed, is already preparing, or a new player has
     * started preparing. Returns false when the device is offline with no cached file, or when a
     * data source cannot be set.
     */
    private boolean playAudio(String url) {
        // A play record is sent on every call, resumes included. Its result is not used here.
        recordPlayedAudio(groups.get(groupIndex).getMoudleList().get(itemIndex).getAudioId());
        listView.scrollToPosition(groupIndex);
        // Marks the selected item as playing in the list before playback actually begins.
        updatePlayingState(true);
        controlBar.setVisibility(View.VISIBLE);
        // Example: after a track completes, releasePlayer(true) has nulled the player but kept
        // currentUrl. Pressing play then passes the same URL, skips the resume branch because
        // mediaPlayer is null, and falls through to build a new player that starts from the
        // beginning.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = url;
        } else {
            if (currentUrl.equals(url)) {
                if (null != mediaPlayer) {
                    // A player that is still preparing is left alone. onPrepared will start it.
                    if (isPreparing) {
                        return true;
                    }
                    // Resume path. Pending ticks are removed before one is sent, so only one tick
                    // loop runs.
                    isPlaying = true;
                    //开启刷新进度条通知
                    if (progressHandler.hasMessages(123)) {
                        progressHandler.removeMessages(123);
                    }
                    progressHandler.sendEmptyMessage(123);
                    try {
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                    }
                    playButton.setImageResource(R.drawable.bt_pause);
                    Logger.debug(TAG, "startPlayVoice:null != mMediaPlayer ");
                    mediaPlayer.start();
                    // The speed is applied again because it may have changed while playback was
                    // paused.
                    if (Build.VERSION.SDK_INT >= 23) {
                        PlaybackParams params = mediaPlayer.getPlaybackParams();
                        params.setSpeed(playbackSpeed);
                        mediaPlayer.setPlaybackParams(params);
                    }
                    return true;
                }
            } else {
                currentUrl = url;
                releasePlayer(false);
            }
        }
        File file;
        try {
            // A new player is built for a different URL, for the first play, or when the previous
            // player was released.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            String audioDir = StoragePaths.listenDir;
            // Cache path: listenDir followed by the audio id and ".mp3". The same path is passed
            // to downloadAudio below.
            file = new File(audioDir + groups.get(groupIndex).getMoudleList().get(itemIndex).getAudioId() + ".mp3");
            // A missing or zero-length file counts as not cached.
            if (!file.exists() || file.length() <= 0) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Streams from the server URL while a download writes the cache file in
                    // parallel, so a later new player for this item can read the local copy
                    // instead.
                    mediaPlayer.setDataSource(HouseListenAudioActivity.this, Uri.parse(NetworkUtils.serverUrl(url)));
                    downloadAudio(url, audioDir + groups.get(groupIndex).getMoudleList().get(itemIndex).getAudioId() + ".mp3");
                } else {
                    // Offline with no usable cache: shows a toast, tears down the new player and
                    // returns false.
                    ToastUtils.showToast(context, getString(R.string.err_network));
                    releasePlayer(false);
                    return false;
                }
            } else {
                try {
                    mediaPlayer.setDataSource(file.getPath());
                } catch (Exception e) {
                    try {
                        // the cached file cannot be played: delete it and stream the audio instead
                        FileTextUtils.deleteFile(file);
                        mediaPlayer.setDataSource(HouseListenAudioActivity.this, Uri.parse(NetworkUtils.serverUrl(url)));
                        downloadAudio(url, StoragePaths.listenDir + groups.get(groupIndex).getMoudleList().get(itemIndex).getAudioId() + ".mp3");
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        releasePlayer(false);
                        return false;
                    }
                }
            }
            // Natural end: releasePlayer(true) shows the full duration and sets the button back to
            // play.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releasePlayer(true);
                }
            });
            // Runs once preparation finishes. It applies the speed, sets the seek range, starts
            // playback, starts the tick loop and then sets isPlaying.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPreparing = false;
                    if (Build.VERSION.SDK_INT >= 23) {
                        PlaybackParams params = mediaPlayer.getPlaybackParams();
                        params.setSpeed(playbackSpeed);
                        mediaPlayer.setPlaybackParams(params);
                    }
                    // The seek bar range is in milliseconds, the same unit the progress ticks use.
                    int duration = mediaPlayer.getDuration();
                    seekBar.setMax(duration);
                    totalTimeText.setText(DateUtils.formatTime(duration) + "");
                    mediaPlayer.start();
                    //开启刷新进度条通知
                    if (progressHandler.hasMessages(123)) {
                        progressHandler.removeMessages(123);
                    }
                    progressHandler.sendEmptyMessage(123);
                    playButton.setImageResource(R.drawable.bt_pause);
                    isPlaying = true;
                }
            });
            // Returning true marks the error as handled. MediaPlayer calls the completion listener
            // after an error only when this returns false or no error listener is set, so
            // releasePlayer(true) is not reached from here.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    releasePlayer(false);
                    return true;
                }
            });
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            // prepareAsync() returns at once. onPrepared applies the chosen speed, reads the
            // duration and starts playback.
            isPreparing = true;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer(false);
            return false;
        }
        // The player is still preparing at this point, so true means playback has been requested,
        // not that sound has started.
        return true;
    }

    /**
     * Dispatches clicks by view id, covering the control bar buttons and the speed popup's close
     * button.
     */
    public void doClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_play:
                // Pause keeps the player and currentUrl, so the next press goes through
                // playAudio's same-URL branch and resumes from the paused position.
                if (isPlaying) {
                    isPlaying = false;
                    if (progressHandler.hasMessages(123)) {
                        progressHandler.removeMessages(123);
                    }
                    playButton.setImageResource(R.drawable.bt_play);
                    mediaPlayer.pause();
                } else {
                    playAudio(currentUrl);
                }
                break;
            case R.id.iv_pre:
                // Example: groupIndex 2, itemIndex 0, and group 1 holds 3 items. --itemIndex gives
                // -1, so groupIndex becomes 1 and itemIndex becomes 3. The next --itemIndex gives
                // 2, which ends the loop and plays group 1, item 2.
                releasePlayer(false);
                // Stepping back past the first item of a group moves to the last item of the
                // previous group, passing over empty groups. Going back from group 0 wraps to the
                // last group.
                while (--itemIndex < 0) {
                    --groupIndex;
                    if (groupIndex < 0) {
                        groupIndex = groups.size() - 1;
                    }
                    itemIndex = groups.get(groupIndex).getMoudleList().size();
                }
                playAudio(groups.get(groupIndex).getMoudleList().get(itemIndex).getFileKey());
                break;
            case R.id.iv_next:
                // Example: groupIndex 0, itemIndex 1, and group 0 holds 2 items. ++itemIndex gives
                // 2, which is past index 1, so groupIndex becomes 1 and itemIndex becomes -1.
                // ++itemIndex then gives 0, which ends the loop if group 1 is not empty, and item
                // 0 of group 1 plays.
                releasePlayer(false);
                // Stepping forward past the last item of a group moves to item 0 of the next
                // group, passing over empty groups. Going past the last group wraps to group 0.
                if (groupIndex > groups.size() - 1) {
                    groupIndex =0 ;
                }
                while (++itemIndex > groups.get(groupIndex).getMoudleList().size() - 1) {
                    ++groupIndex;
                    itemIndex = -1;
                    if (groupIndex > groups.size() - 1) {
                        groupIndex = 0;
                    }
                }
                playAudio(groups.get(groupIndex).getMoudleList().get(itemIndex).getFileKey());
                break;
            // Close button inside the speed popup. Its dismiss listener restores the window alpha.
            case R.id.iv_close:
                speedPopup.dismiss();
                break;
            case R.id.tv_speed:
            case R.id.iv_speed:
                // Toggles the speed popup and dims the window while it is shown.
                if (null != speedPopup) {
                    if (speedPopup.isShowing()) {
                        speedPopup.dismiss();
                    } else {
                        speedPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                        windowParams.alpha = 0.6f;
                        getWindow().setAttributes(windowParams);
                    }
                }
                break;
        }
    }

    /**
     * Sends the audio id as a play record. Success is ignored and failures are only logged.
     */
    private void recordPlayedAudio(String audioId) {
        Map<String, Object> request = new HashMap<>();
        request.put("audioId", audioId);
        RetrofitClient.getInstance().getApiService().addPlayRecord(PrefsHelper.getToken(), NetworkUtils.toRequestBody(request))
                .compose(RetrofitClient.getSchedulersTransformer()).subscribe(new Consumer<ApiResponse>() {
            @Override
            public void accept(ApiResponse response) throws Exception {

            }
        }, new ErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.debug(TAG, "recordPlayedAudio:" + throwable.getMessage());
            }
        });
    }

    /**
     * The parameter hides the field of the same name, so only the argument is read. Every item's
     * flag is cleared before the selected one is set, which leaves at most one item marked, and
     * the whole list is redrawn.
     */
    private void updatePlayingState(boolean isPlaying) {
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getMoudleList().size(); j++) {
                groups.get(i).getMoudleList().get(j).setPlay(false);
            }
        }
        if (isPlaying) {
            groups.get(groupIndex).getMoudleList().get(itemIndex).setPlay(true);
        }
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the remote file to the given cache path. Progress is ignored and the outcome is only
     * logged. The current player keeps streaming either way.
     */
    private void downloadAudio(String url,  String path) {
        DownloadUtil.download(url, path, new DownloadUtil.DownloadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(String errorMessage) {
                Logger.debug(TAG, "onDownloadFailed:" + errorMessage);
            }

            @Override
            public void onSuccess(String msg) {
                Logger.debug(TAG, "onDownloadSuccess:" + msg);
            }
        });
    }

    /**
     * Lists the speed labels and marks the selected row. Choosing a row sets the activity's
     * playbackSpeed from the row position.
     */
    private class SpeedAdapter extends ItemListAdapter<String> {

        /**
         * Starts at 2, which the formula below maps to 0.5 + 2 × 0.25 = 1.0, matching the default
         * playbackSpeed of 1.0f.
         */
        private int selectedIndex = 2;

        public SpeedAdapter(Context context, List<String> list) {
            super(context, R.layout.listview_play_speed, list);
        }

        @Override
        public void convertItem(CommonViewHolder holder, String s, int position) {
            holder.setText(R.id.tv_name, s);
            if (selectedIndex == position) {
                holder.setImageRes(R.id.iv_select, R.drawable.select);
            } else {
                holder.setImageRes(R.id.iv_select, R.drawable.bt_select_s);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, String s, int position) {
            holder.setOnClick(R.id.ll_one, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already selected leaves the popup open and changes
                    // nothing.
                    if (selectedIndex == position) {
                        return;
                    }
                    setSelectedIndex(position);
                    // Example: position 3 gives 0.5 + 3 × 0.25 = 1.25, shown as "×1.25". Position
                    // 0 gives 0.5.
                    speedText.setText("×" + (0.5 + position * 0.25));
                    playbackSpeed = (float) (0.5 + position * 0.25);
                    // PlaybackParams only exists from API 23, so older devices only store the new
                    // speed. When paused, it is stored and applied on resume or by the next player.
                    if (isPlaying && Build.VERSION.SDK_INT >= 23) {
                        PlaybackParams params = mediaPlayer.getPlaybackParams();
                        params.setSpeed(playbackSpeed);
                        mediaPlayer.setPlaybackParams(params);
                    }
                    speedPopup.dismiss();
                }
            });
        }

        /**
         * Redraws every row so the select mark moves to the new index.
         */
        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    /**
     * Outer list with one row per group. Each row holds a nested list of that group's audio items.
     */
    private class AudioGroupAdapter extends RecyclerView.Adapter<AudioGroupAdapter.GroupViewHolder> {

        private List<AudioListData> groups;

        public AudioGroupAdapter(List<AudioListData> groups) {
            this.groups = groups;
        }

        @Override
        public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
            AudioListData data = groups.get(position);
            holder.titleView.setText(data.getMoudleName());
            if (data.getMoudleList().size() > 0) {
                holder.itemsView.setVisibility(View.VISIBLE);
                AudioItemAdapter itemAdapter = new AudioItemAdapter(data.getMoudleList(), position);
                holder.itemsView.setAdapter(itemAdapter);
            } else {
                holder.itemsView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_audio_list_group, null);
            return new GroupViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Treats a null list as having no groups.
            return groups == null ? 0 : groups.size();
        }

        /**
         * Each holder gives its inner list its own vertical layout manager once, when the holder
         * is created.
         */
        class GroupViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            RecyclerView itemsView;

            public GroupViewHolder(@NonNull View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_group_title);
                itemsView = view.findViewById(R.id.rv_group_list);
                itemsView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                        false));
            }
        }
    }

    /**
     * Lists one group's audio items and starts playback when an item is tapped.
     */
    private class AudioItemAdapter extends ItemListAdapter<ListenAudioData> {
        /**
         * Position of this adapter's group in groups. It hides the activity field of the same
         * name, which is reached through HouseListenAudioActivity.this.
         */
        private int groupIndex;

        public AudioItemAdapter(List<ListenAudioData> list, int groupIndex) {
            super(context, R.layout.listview_audio_list, list);
            this.groupIndex = groupIndex;
        }

        @Override
        public void convertItem(CommonViewHolder holder, ListenAudioData audioData, int itemPosition) {
            // The size text is hidden for every item. The item whose play flag is set shows the
            // animated playing icon in place of the stop icon.
            holder.setVisibility(R.id.tv_size, View.GONE);
            holder.setText(R.id.tv_audio_name, audioData.getCourseName());
            if (audioData.isPlay()) {
                holder.setVisibility(R.id.iv_stop, View.INVISIBLE);
                holder.setVisibility(R.id.gif_playing, View.VISIBLE);
                GifView gifView = holder.findView(R.id.gif_play);
                gifView.setImageResource(R.drawable.ic_playing);
            } else {
                holder.setVisibility(R.id.iv_stop, View.VISIBLE);
                holder.setVisibility(R.id.gif_playing, View.INVISIBLE);
            }
        }

        @Override
        public void convertExtra(CommonViewHolder holder, ListenAudioData listenAudioData, int itemPosition) {
            holder.setOnClick(R.id.ll_audio_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the item that is already selected, in both group and position, does
                    // nothing, so it does not restart or pause playback.
                    if (groupIndex == HouseListenAudioActivity.this.groupIndex && itemPosition == itemIndex) {
                        return;
                    }
                    holder.setVisibility(R.id.iv_stop, View.GONE);
                    // The activity's indices are set before playAudio, which reads them to find
                    // the audio id and the cache path.
                    HouseListenAudioActivity.this.groupIndex = groupIndex;
                    itemIndex = itemPosition;
                    playAudio(listenAudioData.getFileKey());
                    updatePlayingState(true);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer(false);
    }
}
