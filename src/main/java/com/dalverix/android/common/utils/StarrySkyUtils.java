/*
 * Static wrappers around the StarrySky audio player. init installs the library with logging and
 * caching off and the notification on, and must run before the other calls, which all go through
 * StarrySky.with(). playMusic opens the notification and starts playback, and stopMusic stops
 * playback and closes it again. pauseMusic and restoreMusic only forward to the player.
 */
package com.dalverix.android.common.utils;

import android.app.Application;

import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.StarrySkyInstall;

/**
 * 第三方音频播放库StarrySky工具类
 */
public class StarrySkyUtils {
    /**
     * 初始化
     */
    public static void init(Application app) {
        StarrySkyInstall.init(app)
                .setDebug(false) //是否开启日志
                .setNotificationSwitch(true) //是否要开启通知栏
                .setOpenCache(false) //是否开启缓存功能
                .apply();
    }


    /**
     * 播放语音
     *
     * @param songUrl  播放音频链接
     * @param coverUrl 封面图片链接
     * @param seekTime 播放开始进度
     */
    public static void playMusic(String songUrl, String coverUrl, final long seekTime) {
        SongInfo info = new SongInfo();
        info.setSongId("111"); //歌曲id
        info.setSongCover(coverUrl); //歌曲封面
        info.setSongUrl(songUrl); //播放音频链接
        StarrySky.openNotification();
        StarrySky.with().playMusicByInfo(info);
        // The listener is set after playback starts. On each progress callback that reports a
        // position before seekTime it seeks to seekTime, so while this listener is active playback
        // cannot stay earlier than seekTime. With a seekTime of 0 or less it never seeks for
        // non-negative positions.
        StarrySky.with().setOnPlayProgressListener(new OnPlayProgressListener() {
            @Override
            public void onPlayProgress(long currPos, long duration) {
                //currPos:已播放时间
                LogUtils.e("StarrySkyUtils-----playMusic-----currPos = " + currPos + " duration = " + duration);
                if (currPos < seekTime) {
                    StarrySky.with().seekTo(seekTime, true); //跳转到指定进度
                }
            }
        });
    }

    /**
     * 暂停
     */
    public static void pauseMusic() {
        StarrySky.with().pauseMusic();
    }

    /**
     * 继续播放
     */
    public static void restoreMusic() {
        StarrySky.with().restoreMusic();
    }

    /**
     * 停止
     */
    public static void stopMusic() {
        StarrySky.with().stopMusic();
        StarrySky.closeNotification();
    }
}
