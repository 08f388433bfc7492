/*
 * Stand-in for StarrySky (com.github.EspoirX:StarrySky, audio player), which no reachable registry
 * serves: the player, over android.media.MediaPlayer. playMusicByInfo streams the track's URL; pause,
 * restore (resume), stop and seekTo control it; playbackState() posts each change of state and the
 * progress listener hears the position about once a second while playing. The "playing" notification
 * shows while playing when turned on and opened.
 */
package com.lzx.starrysky;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.lzx.starrysky.manager.PlaybackStage;

/**
 * Streams one track at a time through MediaPlayer, with no play queue, skip to next or previous,
 * or play mode, unlike StarrySky's PlayerControl, which plays lists of songs.
 */
public class PlayerControl {
    private static final String TAG = "StarrySky";
    private static final String CHANNEL_ID = "starrysky_playing";
    private static final int NOTIFICATION_ID = 0x5171;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<PlaybackStage> mPlaybackState = new MutableLiveData<>();
    private MediaPlayer mMediaPlayer;
    private SongInfo mSongInfo;
    private String mStage = PlaybackStage.IDLE;
    private boolean mPrepared;
    private OnPlayProgressListener mProgressListener;
    private boolean mNotificationOpen;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && PlaybackStage.PLAYING.equals(mStage)) {
                if (mProgressListener != null) {
                    mProgressListener.onPlayProgress(getPlayingPosition(), getDuration());
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    PlayerControl() {
    }

    public MutableLiveData<PlaybackStage> playbackState() {
        return mPlaybackState;
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener) {
        mProgressListener = listener;
    }

    public void playMusicByInfo(SongInfo info) {
        releasePlayer();
        mSongInfo = info;
        if (info == null || info.getSongUrl() == null || info.getSongUrl().isEmpty()) {
            changeStage(PlaybackStage.ERROR, "no song url");
            return;
        }
        try {
            final MediaPlayer player = new MediaPlayer();
            mMediaPlayer = player;
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setOnPreparedListener(mp -> {
                if (mp != mMediaPlayer) {
                    return;
                }
                mPrepared = true;
                mp.start();
                changeStage(PlaybackStage.PLAYING, null);
            });
            player.setOnCompletionListener(mp -> {
                if (mp == mMediaPlayer) {
                    changeStage(PlaybackStage.STOP, null);
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mMediaPlayer) {
                    changeStage(PlaybackStage.ERROR, "MediaPlayer error " + what + "/" + extra);
                }
                return true;
            });
            player.setDataSource(info.getSongUrl());
            changeStage(PlaybackStage.BUFFERING, null);
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            changeStage(PlaybackStage.ERROR, String.valueOf(e.getMessage()));
        }
    }

    public void pauseMusic() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            changeStage(PlaybackStage.PAUSE, null);
        }
    }

    public void restoreMusic() {
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            changeStage(PlaybackStage.PLAYING, null);
        }
    }

    public void stopMusic() {
        if (mMediaPlayer != null) {
            releasePlayer();
            changeStage(PlaybackStage.STOP, null);
        }
    }

    /** @param isPlayWhenPaused start playing when the player was paused */
    public void seekTo(long pos, boolean isPlayWhenPaused) {
        if (mMediaPlayer == null || !mPrepared) {
            return;
        }
        mMediaPlayer.seekTo((int) pos);
        if (isPlayWhenPaused && PlaybackStage.PAUSE.equals(mStage)) {
            restoreMusic();
        }
    }

    public long getPlayingPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    void setNotificationOpen(boolean open) {
        mNotificationOpen = open;
        updateNotification();
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTick);
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            mPrepared = false;
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
        }
    }

    private void changeStage(String stage, String errorMsg) {
        mStage = stage;
        if (StarrySkyInstall.sDebug) {
            Log.d(TAG, "stage " + stage + (errorMsg == null ? "" : ": " + errorMsg));
        }
        if (PlaybackStage.ERROR.equals(stage)) {
            Log.w(TAG, "can't play " + (mSongInfo == null ? null : mSongInfo.getSongUrl()) + ": " + errorMsg);
        }
        final PlaybackStage playbackStage = new PlaybackStage(stage, mSongInfo, errorMsg);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPlaybackState.setValue(playbackStage);
        } else {
            mPlaybackState.postValue(playbackStage);
        }
        mHandler.removeCallbacks(mProgressTick);
        if (PlaybackStage.PLAYING.equals(stage)) {
            mHandler.post(mProgressTick);
        }
        updateNotification();
    }

    private void updateNotification() {
        Context context = StarrySkyInstall.sApplication;
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        boolean show = StarrySkyInstall.sNotificationSwitch && mNotificationOpen
                && (PlaybackStage.PLAYING.equals(mStage) || PlaybackStage.PAUSE.equals(mStage)
                || PlaybackStage.BUFFERING.equals(mStage));
        if (!show) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "播放", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        String title = mSongInfo != null && !mSongInfo.getSongName().isEmpty() ? mSongInfo.getSongName() : "正在播放";
        // The notification here has only an icon and the song name, with no cover and no play,
        // pause or skip buttons, unlike StarrySky's, which carries playback controls.
        builder.setSmallIcon(PlaybackStage.PAUSE.equals(mStage) ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setOngoing(PlaybackStage.PLAYING.equals(mStage));
        try {
            manager.notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException ignored) {
            // no permission to post notifications
        }
    }
}
