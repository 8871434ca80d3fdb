/*
 * Lists voice clips whose bars widen with duration, and plays one clip at a time through a single
 * shared MediaPlayer when a row's click area is tapped. playOrPause compares the tapped position
 * with lastPlayPosition to stop, restart or switch clips. startPlayVoice builds the player and
 * prepares it asynchronously; stopAudio detaches its listeners, releases it and resets the icon.
 * An optional indicator view reports selection to a VoiceItemClickListener and stops any playing
 * clip. reset and setSelectable clear the last position and stop playback, and release frees the
 * player for the owner.
 */
package com.bralavio.teacher.adapter;

import com.bralavio.teacher.Mode.network.NetworkUtils;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.VoiceData;
import com.bralavio.teacher.R;
import com.bralavio.teacher.Utils.DisplayUtils;
import com.bralavio.teacher.Utils.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class VoiceAdapter extends ItemListAdapter<VoiceData> {

    /**
     * 元素
     */
    private List<VoiceViewHolder> holders = new ArrayList<>();
    /**
     * 是否重置播放图标
     */
    private boolean selectable = false;
    /**
     * 动画效果
     */
    private AnimationDrawable playingAnimation;

    /**
     * 播放
     */
    private MediaPlayer mediaPlayer;
    /**
     * 是否正在播放
     */
    private boolean isPlaying = false;
    /**
     * 最后播放
     */
    private int lastPlayPosition = -1;

    /**
     * When true, every row bound afterwards shows its indicator view; set through
     * setShowIndicator.
     */
    private boolean showIndicator;

    public VoiceAdapter(Context context, List<VoiceData> agreeDatas) {
        super(context, R.layout.item_voice, agreeDatas);

        new Timer();
    }

    private void downAndPlayAudio(VoiceViewHolder holder, VoiceData voiceData) {
        Logger.info("VoiceAdapter", "downAndPlayAudio: mVoiceKey = "+voiceData.getVoiceKey());
        // A blank voice key returns before any state changes; otherwise playback begins inside
        // startVoiceAnimation.
        if (TextUtils.isEmpty(voiceData.getVoiceKey())) {
            return;
        }

        // 播放动画
        startVoiceAnimation(holder, voiceData);
    }

    /**
     * 停止播放
     */
    private void stopAudio( boolean isEnd ,ImageView playIcon) {
        // isEnd is only logged; completion and manual stops clean up the same way.
        Logger.info("VoiceAdapter", "mMediaRecorder.isEnd = "+isEnd);
        // 停止动画
        isPlaying = false;
        // Stopping the animation leaves its current frame showing, so the icon is set back to the
        // still image below when one is given.
        if (playingAnimation != null) {
            playingAnimation.stop();
        }

        if (null != playIcon) {
            playIcon.setImageResource(R.drawable.ic_voice_3);
        }

        // 释放资源
        if (null != mediaPlayer) {
            // Listeners are removed before stopping, so no completion or error callback runs
            // against a released player.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnPreparedListener(null);

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field makes the next startPlayVoice build a fresh player, so replaying a
            // clip starts it from the beginning.
            mediaPlayer = null;
        }
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Frees only the player; isPlaying, the animation and lastPlayPosition keep their values,
        // and errors are logged rather than thrown.
        try {
            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            Logger.error("VoiceAdapter","doOnDestroy e = " + e.getMessage());
        }
    }

    @Override
    public void convertItem(final CommonViewHolder holder, final VoiceData item, final int position) {
        // Rows with no duration return here, leaving the size, length text and indicator unset.
        if (TextUtils.isEmpty(item.getDuration())) {
            return;
        }
        if (showIndicator) {
            holder.setVisibility(R.id.view_indicator, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.view_indicator, View.GONE);
        }
        // The duration is parsed as a whole number; non-numeric text throws NumberFormatException.
        long mDuration = Long.parseLong(item.getDuration());
        holder.setText(R.id.tv_voice_length, mDuration + "″");

        ViewGroup llSize = (ViewGroup) holder.findView(R.id.layout_voice);
        TextView tvVoiceTime = (TextView) holder.findView(R.id.tv_voice_length);
        // 按时长计算语音条宽度
        int mImageWidth = (int) ((DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 84.0f)) * mDuration / 180) + DisplayUtils.dpToPx(getContext(), 70.0f);
        ViewGroup.LayoutParams lp = llSize.getLayoutParams();
        ViewGroup.LayoutParams timeParams = tvVoiceTime.getLayoutParams();
        lp.width = mImageWidth;
        timeParams.width = mImageWidth;
        // The bar layout and the length text get the same width.
        tvVoiceTime.setLayoutParams(timeParams);
        llSize.setLayoutParams(lp);
        // 每个item只执行一次
        if (!item.isSelect()) {
            // item状态
            item.setSelect(true);
            // The select flag on the data item makes sure each item adds only one VoiceViewHolder,
            // however often it is rebound. holders is indexed by adapter position, with null for
            // rows not bound yet, and playOrPause reads it by adapter position.
            while (holders.size() <= position) {
                holders.add(null);
            }
            holders.set(position, new VoiceViewHolder((ImageView) holder.findView(R.id.iv_voice_playing),
                    (ViewGroup) holder.findView(R.id.layout_voice_content), mImageWidth, mDuration));
        }

        // 重置播放图标
        if (selectable) {
            ((ImageView) holder.findView(R.id.iv_voice_playing)).setImageResource(R.drawable.ic_voice_3);
        }
    }


    /**
     * Receives indicator taps; while null, those taps only stop playback.
     */
    private VoiceItemClickListener voiceListener;

    /**
     * 设置点击事件
     *
     */
    public void setOnItemClickListener(
            VoiceItemClickListener voiceListener
    ) {
        this.voiceListener = voiceListener;
    }

    @Override
    public void convertExtra(final CommonViewHolder holder, final VoiceData item, final int position) {

        // Position and item are captured when the row is bound.
        holder.setOnClick(R.id.voice_click_area, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause(holder, item, position);
            }
        });

        // 单选
        holder.setOnClick(R.id.view_indicator, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, then any playing clip is stopped without touching an
                // icon.
                if (voiceListener != null) {
                    voiceListener.onItemClick( position, item);
                }

                if (isPlaying) {
                    stopAudio(false, null);
                }
            }
        });
    }

    private void playOrPause(CommonViewHolder holder,VoiceData voice,int playPosition) {
            ImageView iv_play = (ImageView) holder.findView(R.id.iv_voice_playing);
            // Same row: a playing clip is stopped and its icon reset; otherwise it plays again
            // from the start, because stopAudio already freed the player.
            if(lastPlayPosition==playPosition)//同一条语音
            {
                if(isPlaying){//正在播放，则关闭
                    isPlaying = false;
                    iv_play.setImageResource(R.drawable.ic_voice_3);
                    stopAudio(false, iv_play);
                }else{//未播放则播放
                    // Only the playIcon of this temporary holder is used.
                    this.downAndPlayAudio(new VoiceViewHolder(iv_play, null, 0, 0), voice);
                }
            }else{//不同语音
                // Different row: the previous row's icon is reset through holders, the current
                // player is stopped and the tapped clip starts; lastPlayPosition moves to the
                // tapped row even when playback fails to start.
                if(lastPlayPosition!=-1){//如果有播放，则全部关闭
                    VoiceViewHolder last = holderAt(lastPlayPosition);
                    if (last != null) {
                        last.playIcon.setImageResource(R.drawable.ic_voice_3);
                    }
                    stopAudio(true,iv_play);
                }
                this.downAndPlayAudio(new VoiceViewHolder(iv_play, null, 0, 0), voice);
            }
            lastPlayPosition = playPosition;
        }

    private VoiceViewHolder holderAt(int position) {
        // Out-of-range positions and rows never bound yield null.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    /**
     * 播放动画
     */
    private void startVoiceAnimation(VoiceViewHolder holder, final VoiceData voiceData) {
        // The fixed base and the key are passed through NetworkUtils.serverUrl before use.
        String url = "https://img.teacher-app.example"+voiceData.getVoiceKey();
        boolean success = startPlayVoice(holder.playIcon,url);
        if (!success) {
            return;
        }
        // isPlaying turns true once preparation is queued, before sound actually starts.
        isPlaying = true;
        holder.playIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_voice_anim));
        // The cast requires ic_voice_anim to be an animation-list drawable.
        playingAnimation = (AnimationDrawable) holder.playIcon.getDrawable();
        playingAnimation.start();
    }

    /**
     * 播放
     */
    private boolean startPlayVoice(final ImageView playIcon,String path) {

        // An existing player is started again instead of being replaced.
        if (null != mediaPlayer) {
            Logger.info("VoiceAdapter", "startPlayVoice:null != mMediaPlayer ");
            mediaPlayer.start();
            return true;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(NetworkUtils.serverUrl(path));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On normal completion the icon is reset and the player freed.
                    stopAudio(true,playIcon);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopAudio(false,playIcon);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starting in onPrepared is what actually begins playback.
                    mp.start();
                }
            });
            // prepareAsync() returns at once; playback starts when the source is ready.
            mediaPlayer.prepareAsync();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A data-source failure frees the player and returns false, so startVoiceAnimation
            // leaves isPlaying false and the icon unanimated.
            stopAudio(false,playIcon);
            return false;
        }
    }

    /**
     * 显示单选按钮
     *
     */
    public void setShowIndicator(boolean show) {
        // Takes effect on rows bound afterwards.
        this.showIndicator = show;
    }

    /**
     * 重置
     */
    public void reset() {
        Logger.info("VoiceAdapter", "==================================");
        // Clearing the position makes the next tap on any row start a clip rather than toggle one.
        lastPlayPosition = -1;
        stopAudio(false,null);
    }

    /**
     * 设置是否重置播放图标，并停止播放
     *
     */
    public void setSelectable(boolean selectable) {
        // With selectable true, convertItem resets each bound row's icon to the still image.
        this.selectable = selectable;
        lastPlayPosition = -1;
        stopAudio(false,null);
        // Rebinding lets convertItem reset every visible row's icon when selectable is true.
        notifyDataSetChanged();
    }

    /**
     * 语音选择监听
     */
    public interface VoiceItemClickListener {

        /**
         * 选择音频文件
         *
         * @param position 位置
         * @param voice    语音
         */
        void onItemClick(int position, VoiceData voice);
    }

    /**
     * Wraps a row's play icon; only the icon is kept, and the other constructor arguments are not
     * stored.
     */
    static class VoiceViewHolder {
        public ImageView playIcon;

        public VoiceViewHolder(ImageView icon,ViewGroup llSize, int mImageWidth, long mDuration) {
            this.playIcon = icon;
        }
    }
}
