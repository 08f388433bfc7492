/*
 * Runs a resettable ten-second logout timer and a general delayed callback, both through Android
 * Handlers. setFuturesTimeOut stores the feed, cancels any pending task and queued message, and
 * schedules a new TimerTask. When that task fires on the Timer thread, it posts message 0 to
 * MyHandle, which calls loginOut on the handler's thread. A logout therefore follows only the most
 * recent call, and only if no newer call comes within ten seconds.
 */
package com.drateren.newmtrader.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimeOutUtil {
    private TraderDataFeed traderDataFeed;

    public Timer timer;

    public TimerTask task;
    private Context context;
    /**
     * Built with the no-argument Handler constructor in a field initializer, so messages are
     * handled on the looper of the thread that constructs this object; the weak reference inside
     * does not keep that object alive.
     */
    private MyHandle myHandle = new MyHandle(this);

    static class MyHandle extends Handler {
        private WeakReference<TimeOutUtil> weakReference;

        MyHandle(TimeOutUtil utils) {
            this.weakReference = new WeakReference<TimeOutUtil>(utils);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                TimeOutUtil timeOutUtil = weakReference.get();
                if (msg.what == 0) {
                    timeOutUtil.traderDataFeed.loginOut();
                }
            }
        }
    }


    public void setFuturesTimeOut(TraderDataFeed futureFeed) {
        this.traderDataFeed = futureFeed;
        try {
            if (this.task != null) {
                this.task.cancel();
                // The queued message is removed as well as the task cancelled, which covers a task
                // that already ran and whose message is still waiting.
                myHandle.removeMessages(0);
                this.task = null;
            }
            this.task = new TimerTask() {
                @Override
                public void run() {
                    if (myHandle != null) {
                        Message message = myHandle.obtainMessage();
                        message.what = 0;
                        myHandle.sendMessage(message);
                    }
                }
            };
            // One Timer is created on first use and reused by later calls.
            if (this.timer == null) {
                this.timer = new Timer();
            }
            if (this.timer != null && this.task != null)
                this.timer.schedule(this.task, 10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 广义的timeout
    public interface IAfterTimeDelay {
        void afterTimeDelay();
    }

    /**
     * Creates a Handler on the calling thread, so that thread needs a Looper; the callback runs
     * there after the given milliseconds, and a null callback is skipped.
     */
    public static void getDelayTime(long millisecond, IAfterTimeDelay iAfterTimeDelay) {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (iAfterTimeDelay != null) {
                    iAfterTimeDelay.afterTimeDelay();
                }
            }
        }, millisecond);
    }
}
