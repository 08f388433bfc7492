/*
 * A singleton of view helpers: it binds a MagicIndicator to a ViewPager2, rescales private touch
 * slops by reflection, computes text baselines, enlarges tap areas, finds the scrollable view
 * under a touch, logs hierarchies, throttles clicks and requests layout. Click throttling starts
 * in ViewClickObservable, whose Listener becomes the view's click listener and emits on every
 * click, then passes through RxJava throttleFirst to the caller's lambda on the main thread.
 * expandClickAreaMultiChild and TouchDelegateComposite share the parent's single touchDelegate
 * slot: the first call installs a composite, and later calls append to it.
 */
package com.drateren.livedata

import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.view.NestedScrollingChild2
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.anwen.android.widget.magicindicator.MagicIndicator
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Objects
import java.util.concurrent.TimeUnit

object GlobalViewConfig {

    /**
     * For each position, supplies the indicator title and the page fragment.
     */
    interface Viewpager2TitleFragmentProvider {
        fun provideIndicatorTitle(position: Int): CharSequence
        fun provideFragment(position: Int): Fragment
    }

    /**
     * viewpage和magicindicator 绑定
     */
    fun bind(magicIndicator: MagicIndicator, viewPager: ViewPager2) {
        // The returned navigator gets selection events below, while scroll offsets and
        // scroll-state changes go to the indicator itself.
        val commonNavigator = magicIndicator.initViewPager2(viewPager)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                commonNavigator.handlePageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
            }
        })
    }

    /**
     * Reaches ViewPager2's private RecyclerView by reflection and overwrites that RecyclerView's
     * private mTouchSlop. Any reflection failure is caught and only printed, so the slop stays as
     * it was. Example: a scaled slop of 16 px with times 1.5 gives 24, and with times 0.9 gives
     * 14.4, stored as 14.
     */
    fun changeTouchSlopOfViewPager2(viewPager2: ViewPager2, times: Float) {
        try {
            val mRecyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            mRecyclerViewField.isAccessible = true
            val mTouchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            mTouchSlopField.isAccessible = true
            // The scaled slop is multiplied by the factor and the product is truncated to an Int.
            mTouchSlopField.set(mRecyclerViewField.get(viewPager2), (ViewConfiguration.get(viewPager2.context).scaledTouchSlop * times).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does the same reflective overwrite of mTouchSlop directly on the given RecyclerView;
     * failures are caught and printed.
     */
    fun changeTouchSlopOfRv(recyclerView: RecyclerView, times: Float) {
        try {
            val mTouchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            mTouchSlopField.isAccessible = true
            mTouchSlopField.set(recyclerView, ViewConfiguration().scaledTouchSlop * times.toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 计算在画布居中时文字baseLine的位置
     */
    fun getCenterVerticalY(horizontalKeduTextPaint: Paint, desiredY: Float, text: String): Float {
        val textSize = horizontalKeduTextPaint.textSize
        val fontMetrics: Paint.FontMetrics = horizontalKeduTextPaint.fontMetrics
        val bounds = Rect()
        horizontalKeduTextPaint.getTextBounds(text, 0, text.length, bounds)
        val bHeight = bounds.height()
        // Shifts desiredY so the font's ascent-to-descent box is centred on it. Example: ascent
        // -30 and descent 10 give 40/2 - 10 = 10, so the baseline is desiredY + 10 and the glyph
        // box spans desiredY - 20 to desiredY + 20.
        return desiredY + ((fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent)
    }

  /**
   * Grows the view's hit rect by expand pixels on each side and installs it as the parent's only
   * TouchDelegate, replacing any earlier one. The parent must be a View, or the cast throws.
   * Example: hit rect (10, 10, 50, 50) with expand 8 becomes (2, 2, 58, 58).
   */
  fun expandClickArea(view: View,expand: Int) {
        val parentView = view.parent as View
        // Posted, so the hit rect is read on a later turn of the main loop instead of at call
        // time.
        parentView.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.top -= expand
            rect.left -= expand
            rect.right += expand
            rect.bottom += expand
            parentView.touchDelegate = TouchDelegate(rect, view)
        }
    }
    /**
     * Works like expandClickArea, but lets several children of one parent each keep an enlarged
     * area.
     */
    fun expandClickAreaMultiChild(view: View,expand: Int){
        val parentView = view.parent as View
        parentView.post {
            val rect = Rect()
            view.getHitRect(rect)
            rect.top -= expand
            rect.left -= expand
            rect.right += expand
            rect.bottom += expand
            if (parentView.touchDelegate == null) {
                // The first call installs a composite that holds this view's enlarged rect.
                val delegate = TouchDelegateComposite(view)
                val child = TouchDelegate(rect, view)
                delegate.addDelegate(child)
                parentView.touchDelegate = delegate
            } else if (parentView.touchDelegate is TouchDelegateComposite) {
                val delegateComposite = parentView.touchDelegate as TouchDelegateComposite
                val child = TouchDelegate(rect, view)
                delegateComposite.addDelegate(child)
            }
        }
    }

    /**
     * Writes the receiver to an in-memory byte array with Java serialization and reads it back as
     * a new object graph. The receiver and everything it reaches must be Serializable, or
     * writeObject throws. The result is typed Any, so callers must cast.
     */
    fun Any.deepCopy(): Any {
        val baos = ByteArrayOutputStream()
        val oos = ObjectOutputStream(baos)
        oos.writeObject(this)
        val bais = ByteArrayInputStream(baos.toByteArray())
        val ois = ObjectInputStream(bais)
        return ois.readObject()
    }

    /**
     * The empty rect passed to the base class is not used, because onTouchEvent is overridden. Hit
     * testing is done entirely by the added delegates, in the order they were added.
     */
    class TouchDelegateComposite(view: View?) : TouchDelegate(emptyRect, view) {
        private val delegates: MutableList<TouchDelegate> = ArrayList()
        fun addDelegate(delegate: TouchDelegate?) {
            if (delegate != null) {
                delegates.add(delegate)
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            var touchResult = false
            // The coordinates are saved before the loop because a TouchDelegate may move the
            // event's location when it forwards it. Resetting them on each pass gives every
            // delegate the original parent coordinates.
            val x = event.x
            val y = event.y
            for (delegate in delegates) {
                event.setLocation(x, y)
                val wasEventHandled = delegate.onTouchEvent(event)
                // The non-short-circuit or lets every delegate see the event even after one has
                // handled it. The result is true if any delegate handled it.
                touchResult = touchResult or wasEventHandled
            }
            return touchResult
        }

        companion object {
            private val emptyRect = Rect()
        }
    }

    /**
     *测量view  以进行之后的getMeasuredHeight和getMeasuredWidth方法
     */
    fun measureView(view: View?){
        // UNSPECIFIED with size 0 lets the view report its natural size with no limit from a
        // parent.
        view?.measure(
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            ),
            View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
        )
    }

    /**
     * @param groupView
     * @param e
     * @return 找到最上层的可滚动view
     */
    fun findUnderMotionScrollableView(groupView: ViewGroup, e: MotionEvent): View? {
        val pointerY = e.y
        val pointerX = e.x
        // Children are scanned from last to first, so the first one hit is the child drawn on top.
        // The hit test uses layout bounds shifted by translation, with inclusive edges, and
        // ignores scale and rotation.
        for (i in groupView.childCount - 1 downTo 0) {
            val child = groupView.getChildAt(i)
            val toX = child.translationX
            val toY = child.translationY
            if (pointerX < child.left + toX || pointerX > child.right + toX
                || pointerY < child.top + toY || pointerY > child.bottom + toY
            ) {
                continue
            }
            //判断点击位置是否在child范围内
            if (child.visibility != View.VISIBLE) {
                continue
            }
            if (child.scaleX == 0f || child.scaleY == 0f) {
                continue
            }
            if (child.alpha == 0f) {
                continue
            }
            // Any NestedScrollingChild2, such as RecyclerView, counts as scrollable and is
            // returned at once, without searching its own children.
            if (child is NestedScrollingChild2) {
                return child
            }
            if (child is ViewGroup) {
                // The event is copied so the caller's event is not moved. The copy is shifted into
                // the child's coordinates by its left and top, then recycled after the recursive
                // search.
                val lastEvent = MotionEvent.obtain(e)
                lastEvent.offsetLocation(-child.left.toFloat(), -child.top.toFloat())
                val target = findUnderMotionScrollableView(child, lastEvent)
                lastEvent.recycle()
                if (target != null) {
                    return target
                }
            }
        }
        // Returns null when no visible child under the pointer is, or contains, a
        // NestedScrollingChild2.
        return null
    }

    /**
     * log不同view的层级关系
     */
    fun debugViewParentAndSibling(view: ViewGroup?,additionalString:String?) {
        if (view == null) {
            return
        }
        // The view must have a ViewGroup parent, or the cast throws. The siblings logged next
        // include the view itself.
        val parent = view.parent as ViewGroup
        Log.d("anwen", "$additionalString parent $parent")
        debugViewChild(parent, additionalString + " sibling")
    }

    fun debugViewChild(view: ViewGroup?,additionalString:String?) {
        if (view == null) {
            return
        }
        // Logs one line per direct child and does not recurse.
        for (i in 0 until view.childCount) {
            val son: View = view.getChildAt(i)
            Log.d("anwen", "$additionalString view$son")
        }
    }

    /**
     * 自身在布局中时需未请求布局，否则所有父view都未请求布局，才可直接requestLayout
     */
    private fun View.isSafeToRequestDirectly(): Boolean {
        // During its own layout pass, the view is safe only if it has no pending layout request
        // itself. Otherwise every ancestor is checked. Example: a parent with a pending request
        // makes this false, so safeRequestLayout posts instead.
        return if (isInLayout) {
            !isLayoutRequested
        } else {
            var ancestorRequested = false
            var current: ViewParent? = parent
            while (current != null) {
                if (current.isLayoutRequested) {
                    ancestorRequested = true
                    break
                }
                current = current.parent
            }
            !ancestorRequested
        }
    }

    fun View.setSafeClick(lifecycleOwner: LifecycleOwner, listener: () -> Unit) {
        // The default throttle window is 500 ms.
        setSafeClick(lifecycleOwner, listener, 500L)
    }

    /**
     * 防重复点击，interval毫秒内只响应第一次点击
     */
    fun View.setSafeClick(lifecycleOwner: LifecycleOwner, listener: () -> Unit, interval: Long) {
        // throttleFirst passes the first click and drops the rest until interval ms have elapsed.
        // Subscribing replaces the view's existing OnClickListener with the observable's Listener.
        ViewClickObservable(this).throttleFirst(interval, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listener() }
    }

    fun View.safeRequestLayout() {
        if (isSafeToRequestDirectly()) {
            requestLayout()
        } else {
            // Deferred to the view's message queue instead of requesting during an unsafe moment.
            post { requestLayout() }
        }
    }

    class Preconditions {
        /**
         * The throwing private constructor means the class is used only through its companion.
         */
        private constructor() {
            throw AssertionError("No instances.")
        }

        companion object {
            fun checkNotNull(value: Any?, message: String?) {
                // Throws NullPointerException carrying the message when the value is null.
                Objects.requireNonNull(value, message)
            }

            /**
             * Off the main thread, the observer receives an IllegalStateException naming the
             * current thread, and false tells the caller to stop.
             */
            fun checkMainThread(observer: Observer<*>): Boolean {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    observer.onError(
                        IllegalStateException(
                            "Expected to be called on the main thread but was " + Thread.currentThread().name
                        )
                    )
                    return false
                }
                return true
            }
        }
    }

    /**
     * Emits the constant 0 on every click of the view. Subscribing off the main thread sets no
     * listener.
     */
    class ViewClickObservable(private val view: View) : Observable<Any>() {

        override fun subscribeActual(observer: Observer<in Any>) {
            if (!Preconditions.checkMainThread(observer)) {
                return
            }
            val listener = Listener(view, observer)
            // The observer gets its disposable before the listener is attached, so it can dispose
            // before any click arrives.
            observer.onSubscribe(listener)
            view.setOnClickListener(listener)
        }

        class Listener(
            private val view: View,
            private val observer: Observer<in Any>
        ) : MainThreadDisposable(), View.OnClickListener {

            override fun onClick(v: View) {
                // Clicks that arrive after disposal but before the listener is removed are
                // ignored.
                if (!isDisposed) {
                    observer.onNext(0)
                }
            }

            /**
             * MainThreadDisposable runs this on the main thread. It clears the view's click
             * listener.
             */
            override fun onDispose() {
                view.setOnClickListener(null)
            }
        }
    }

}
