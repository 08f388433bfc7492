/*
 * Builds per-second countdown streams and keeps a process-wide registry of named observers for
 * them. The map is static, so getInstance and newInstance share one registry. CountdownObserver
 * stores its Disposable on subscribe and removes its own tag when the stream completes normally.
 */
package com.dalverix.android.common.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CountdownUtil {
	private CountdownUtil(){};
	private static Map<String, CountdownObserver> countdownMap = new HashMap<>();
	private static class HolderClass {
		private final static CountdownUtil countDownUtil = new CountdownUtil();
	}
	public static CountdownUtil getInstance() {
		return  HolderClass.countDownUtil;
	}
	public static CountdownUtil newInstance(){
		return new CountdownUtil();
	}
	/**
	 * True only when the tag is mapped and its observer is not completed; a null observer stored
	 * under the tag makes requireNonNull throw.
	 */
	public boolean hasTag(String TAG){
		if(countdownMap.containsKey(TAG)){
			return !Objects.requireNonNull(countdownMap.get(TAG)).isCompleted();
		}
		return false;
	}
	public CountdownObserver get(String TAG){
		return countdownMap.get(TAG);
	}
	public void put(String TAG,CountdownObserver countdownObserver){

		countdownMap.put(TAG,countdownObserver);
	}
	/**
	 * Ticks 1..MAX run on the io scheduler and are delivered on the main thread: MAX 3 emits 2, 1,
	 * 0 at 0 s, 1 s and 2 s, then completes.
	 */
	public Observable<Long>creatDountdown(long MAX_COUNT_TIME){
		return Observable
				.intervalRange(1, MAX_COUNT_TIME, 0, 1, TimeUnit.SECONDS, Schedulers.io())
				.map(tick -> MAX_COUNT_TIME - tick)
				.observeOn(AndroidSchedulers.mainThread());
	}

	public static class CountdownObserver implements Observer<Long> {
		private boolean isCompleted = false;
		private String TAG;
		protected Disposable disposable;
		public CountdownObserver(String TAG) {
			this.TAG = TAG;
		}
		public boolean isCompleted() {
			return isCompleted;
		}
		public Disposable getDisposable(){return disposable;}
		@Override
		public void onSubscribe(Disposable d) {
			disposable = d;
		}

		@Override
		public void onNext(Long aLong) {

		}

		@Override
		public void onError(Throwable e) {

		}

		@Override
		public void onComplete() {
			// Only normal completion removes the entry; after an error or a disposal the tag stays
			// in the map.
			countdownMap.remove(TAG);
		}
	}

}
