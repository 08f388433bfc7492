/*
 * Drives a single floating audio-player bar: init builds it once from an Application and wires its
 * click handler, show fills it with a track's cover, title and author text, applies the day or
 * night look and starts playback, and the other methods pause, resume, restyle or hide it. Player
 * state and the two course URLs live in static fields, so every caller shares one bar, and show
 * overwrites the URLs that the cover, title and author taps later open. The methods fetch the bar
 * through FloatWindow.get(), so init is expected to run before any of them.
 */
package com.dalverix.android.common.utils;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.activity.WebViewActivity;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.view.floatingview.DkFloatingView;
import com.dalverix.android.common.view.floatingview.FloatWindow;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 悬浮窗工具类
 */
public class FloatWindowUtils {

    //播放状态
    private static int mPlayState = 1;

    //播放对应的课程
    private static String courseListUrl;
    /**
     * Loaded into the current page when a WebViewActivity is on top, while courseListUrl opens a
     * new one; both are replaced on every show call.
     */
    private static String courseDetailUrl;


    /**
     * Anchors the bar full width at the bottom start edge at its own height and inflates the
     * float_music layout. Each child view's click is then routed by its id, and ids not listed are
     * ignored.
     */
    public static void init(Application application) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.BOTTOM;
        FloatWindow
                .with(application)
                .setLayoutId(R.layout.float_music)
                .setLayoutParam(params)
                .build();

        //设置点击事件监听
        FloatWindow.get().setOnClickListener(new DkFloatingView.ViewClickListener() {
            @Override
            public void onClick(int viewId) {
                if (viewId == R.id.iv_float_music_close) {
                    stopMusicAndHide();

                } else if (viewId == R.id.iv_play_state) {
                    // Taps that CommonUtils.isFastDoubleClick reports as too quick are dropped, so
                    // rapid repeats do not flip the state back and forth.
                    if (CommonUtils.isFastDoubleClick()) {
                        return;//防止暴力点击
                    }
                    // Toggles on the cached state rather than asking the player: 1 means playing,
                    // so a tap pauses and stores 2. Any other value resumes and stores 1, and the
                    // icon is then redrawn to match.
                    if (mPlayState == 1) {//暂停
                        mPlayState = 2;
                        StarrySkyUtils.pauseMusic();
                    } else {//播放
                        mPlayState = 1;
                        StarrySkyUtils.restoreMusic();
                    }
                    updatePlayState(mPlayState);

                } else if (viewId == R.id.sdv_cover) {//封面 跳转到所属课程详情页
                    clickGotoUrl();

                } else if (viewId == R.id.tv_title) {//标题 跳转到所属课程详情页
                    clickGotoUrl();

                } else if (viewId == R.id.tv_content) {//作者 跳转到所属课程详情页
                    clickGotoUrl();
                }
            }
        });

    }

    /**
     * @param activity
     * @param coverUrl 封面
     * @param title    标题内容
     * @param content  作者
     * @param diaplayTime 时间
     * @param songUrl  音频
     * @param seekTime 播放了多久时间
     */
    public static void show(Activity activity,
                             String coverUrl,
                             String title,
                             String content,
                             String diaplayTime,
                             String songUrl,
                             long seekTime,
                             String classListUrl,
                             String classDetailUrl) {
        // Stored before the view lookups, so the tap targets point at this track even when the
        // container lookup below fails.
        courseListUrl = classListUrl;
        courseDetailUrl = classDetailUrl;

        RelativeLayout rlFloatMusic = FloatWindow.get().getView().findViewById(R.id.rl_float_music);
        SimpleDraweeView sdv_cover = FloatWindow.get().getView().findViewById(R.id.sdv_cover);
        AppCompatTextView tv_title = FloatWindow.get().getView().findViewById(R.id.tv_title);
        AppCompatTextView tv_content = FloatWindow.get().getView().findViewById(R.id.tv_content);

        // A non-empty time is put in front of the author line, for example "03:20" and "Author"
        // become "03:20  |  Author".
        if(!CommonUtils.isEmpty(diaplayTime)){
            content = diaplayTime + "  |  " + content;
        }

        // Without the container view, no cover, text or colors are set, yet the bar is still shown
        // and the track still starts below.
        if (rlFloatMusic != null) {
            //封面
            FrescoUtils.showThumb(sdv_cover, coverUrl, 60, 100);
            //标题
            tv_title.setText(title);
            //作者
            tv_content.setText(content);

            //适配皮肤
            if (Global.gThemeSelectValue == 0) {// 日间
                rlFloatMusic.setBackground(activity.getResources().getDrawable(R.mipmap.bg_float_music));
                tv_title.setTextColor(activity.getResources().getColor(R.color.base_text_color));
                tv_content.setTextColor(activity.getResources().getColor(R.color.colorGray_666666));

            } else {//夜间
                rlFloatMusic.setBackground(activity.getResources().getDrawable(R.mipmap.bg_float_music_black));
                tv_title.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                tv_content.setTextColor(activity.getResources().getColor(R.color.color_C5C5C5));

            }

            //默认播放状态
            updatePlayState(1);

        }

        //显示悬浮窗
        FloatWindow.get().show(activity);

        // Stops whatever is playing before starting the new URL, which resumes at seekTime. The
        // icon was already reset to the playing state above.
        StarrySkyUtils.stopMusic();
        StarrySkyUtils.playMusic(songUrl, coverUrl, seekTime);//开始播放音乐
    }

    /**
     * 关闭悬浮窗
     */
    public static void stopMusicAndHide() {
        StarrySkyUtils.stopMusic();//关闭音乐
        FloatWindow.get().hide();//关闭悬浮窗
    }

    /**
     * 更新播放状态 ： 播放、暂停
     *
     * @param playState 1 播放、2 暂停
     */
    public static void updatePlayState(int playState) {
        // Records the state first so the next play tap toggles from it. The icon shows the play
        // image for 1 and the pause image for any other value, and nothing changes on screen if
        // the view is missing.
        mPlayState = playState;
        ImageView iv_play_state = FloatWindow.get().getView().findViewById(R.id.iv_play_state);
        if (iv_play_state != null) {
            if (mPlayState == 1) {
                iv_play_state.setImageResource(R.mipmap.ic_float_music_play);
            } else {
                iv_play_state.setImageResource(R.mipmap.ic_float_music_pause);
            }
        }
    }


    /**
     * 给悬浮窗设置日夜间
     */
    public static void switchDayNightMode() {
        RelativeLayout rlFloatMusic = FloatWindow.get().getView().findViewById(R.id.rl_float_music);
        AppCompatTextView tv_title = FloatWindow.get().getView().findViewById(R.id.tv_title);
        AppCompatTextView tv_content = FloatWindow.get().getView().findViewById(R.id.tv_content);

        // Only restyles a bar that is currently shown; a hidden bar picks up the theme on its next
        // show call, which reads Global.gThemeSelectValue again. Colors come from
        // BaseActivity.getInstance() because no activity is passed in.
        if (rlFloatMusic != null && FloatWindow.get().isShow()) {
            //适配皮肤
            if (Global.gThemeSelectValue == 0) {// 日间
                rlFloatMusic.setBackground(BaseActivity.getInstance().getResources().getDrawable(R.mipmap.bg_float_music));
                tv_title.setTextColor(BaseActivity.getInstance().getResources().getColor(R.color.base_text_color));
                tv_content.setTextColor(BaseActivity.getInstance().getResources().getColor(R.color.colorGray_666666));

            } else {//夜间
                rlFloatMusic.setBackground(BaseActivity.getInstance().getResources().getDrawable(R.mipmap.bg_float_music_black));
                tv_title.setTextColor(BaseActivity.getInstance().getResources().getColor(R.color.colorWhite));
                tv_content.setTextColor(BaseActivity.getInstance().getResources().getColor(R.color.color_C5C5C5));

            }
        }
    }

    /**
     * 点击封面/标题/作者  跳转到所属课程详情页
     */
    private static void clickGotoUrl() {
        //获取当前Activity
        Activity ac = AppManager.getInstance().currentActivity();
        // Inside a WebViewActivity the detail URL is loaded into the current page. Anywhere else
        // the list URL opens a new WebViewActivity through the router under the "url" extra. An
        // empty or null URL makes the tap do nothing.
        if (ac instanceof WebViewActivity) {//详情页之间跳转
            if (!CommonUtils.isEmpty(courseDetailUrl)) {
                ((WebViewActivity) ac).loadUrl(courseDetailUrl);
            }
        } else {//跳转到课程详情页
            if (!CommonUtils.isEmpty(courseListUrl)) {
                ARouter.getInstance().build("/common/WebViewActivity").withString("url", courseListUrl).navigation();
            }
        }

    }


}
