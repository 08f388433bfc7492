package com.dalverix.android.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalverix.android.common.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the app's fragments.
 * <ul>
 * <li>onCreateView inflates {@link #layoutId()} (0: no view); {@link #init} runs from onViewCreated
 * (from onCreateView when there is no view).</li>
 * <li>Visibility: a page is shown when it is resumed, visible to the user (pager hint) and not
 * hidden. {@link #lazyLoad()} runs each time it becomes shown: the first time it calls
 * {@link #onLoadData()}, every time {@link #onShow()}. {@link #onHide()} runs when a shown page
 * pauses, is hidden or leaves the pager's current item.</li>
 * <li>{@link #isPause} is true between onPause and onResume: a parent that forwards onHide to its
 * child page skips it then, because the child gets its own onPause.</li>
 * <li>The fragment is registered on EventBus from onCreate to onDestroy, and the disposables
 * added with {@link #addDisposable} are cleared in onDestroy, as is {@link #baseHandler}.</li>
 * </ul>
 */
public abstract class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();

    /** Subclasses create it (on the main thread) when they need one; cleared in onDestroy. */
    protected Handler baseHandler;

    /** True between onPause and onResume. */
    protected boolean isPause;

    protected View mRootView;

    private boolean isShown;
    private boolean hasLoadData;
    private CompositeDisposable mCompositeDisposable;

    /** The layout that onCreateView inflates; 0 makes no view. */
    protected abstract int layoutId();

    /** Called from onViewCreated with the inflated root (from onCreateView with null when layoutId is 0). */
    public void init(View view, Bundle savedInstanceState) {
    }

    /** The first time the page is shown, before {@link #onShow()}. */
    public void onLoadData() {
    }

    /** Each time the page becomes shown. */
    public void onShow() {
    }

    /** Each time a shown page stops being shown. */
    public void onHide() {
    }

    /** A tag that names the page (the simple class name unless overridden). */
    public String getPageTag() {
        return TAG;
    }

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    public BaseActivity getBaseActvity() {
        Activity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : BaseActivity.getBaseActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(getFragmentName(), "onCreate");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = layoutId();
        mRootView = layout != 0 ? inflater.inflate(layout, container, false) : null;
        if (mRootView == null) {
            init(null, savedInstanceState);
        }
        return mRootView;
    }

    /** init runs once the view is the fragment's, so it (and the synthetic accessors) can use requireView(). */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        if (getUserVisibleHint() && !isHidden()) {
            lazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        hide();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed() && !isHidden()) {
                lazyLoad();
            }
        } else {
            hide();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            hide();
        } else if (isResumed() && getUserVisibleHint()) {
            lazyLoad();
        }
    }

    /**
     * Shows the page when it can be shown: resumed, visible to the user, not hidden and its view
     * made. Loads the data the first time, then calls onShow.
     *
     * @return true when the page was shown
     */
    protected boolean lazyLoad() {
        if (!isResumed() || !getUserVisibleHint() || isHidden() || getView() == null) {
            return false;
        }
        isShown = true;
        if (!hasLoadData) {
            hasLoadData = true;
            onLoadData();
        }
        onShow();
        return true;
    }

    private void hide() {
        if (isShown) {
            isShown = false;
            onHide();
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /** Subclasses override this to receive String events on the main thread. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i(getFragmentName(), "onDestroy");
        EventBus.getDefault().unregister(this);
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
            mCompositeDisposable = null;
        }
        if (baseHandler != null) {
            baseHandler.removeCallbacksAndMessages(null);
            baseHandler = null;
        }
    }
}
