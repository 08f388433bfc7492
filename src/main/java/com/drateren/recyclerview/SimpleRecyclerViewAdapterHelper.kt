/*
 * Wraps a RecyclerView in one shared list of mixed items, where each IViewHolderTypeInfo maps an
 * item class to a layout and a holder factory. The helper's constructor numbers the types, builds
 * the inner SimpleAdapter and attaches it; the adapter then reads the helper's dataList directly,
 * so every list change must go through the helper and be followed by a notify call. Holders
 * receive their data through ItemViewHolderInterface.initViewHolder and are registered with the
 * given lifecycle owner when created. Companion utilities diff two lists into adapter
 * notifications, build type infos, and run a one-time fade-and-slide entrance animation.
 */
package com.drateren.recyclerview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Type lookup everywhere walks allTypeList in order and takes the first class for which isInstance
 * is true, so a subclass's type info must come before its superclass's or the superclass layout
 * wins.
 */
class SimpleRecyclerViewAdapterHelper(
        var lifecycleOwner: LifecycleOwner,
        var recyclerView: RecyclerView,
        var allTypeList: List<IViewHolderTypeInfo>,
        var presenter: ItemEventInterface?,
        var externalAdapterInit: ((SimpleAdapter) -> Unit)?) {
    /**
     * Owned by the helper but read live by SimpleAdapter; setData and setDataSmart refill this
     * same list instead of replacing it.
     */
    var dataList: MutableList<Any?> = mutableListOf()
    private var mLayoutInflater: LayoutInflater? = null
    var adapter: SimpleAdapter? = null

    init {
        mLayoutInflater = LayoutInflater.from(recyclerView.context)
        // View types start at 1 so that 0 stays free for items that match no type; for example,
        // three types get 1, 2 and 3.
        allTypeList.forEachIndexed { index, item ->
            item.viewType = index + 1
        }
        // The external init callback runs before the adapter is attached to the RecyclerView, so
        // it can set adapter options first.
        adapter = SimpleAdapter()
        adapter?.apply {
            externalAdapterInit?.invoke(this)
        }
        recyclerView.adapter = adapter
    }

    /**
     * Falls back to 0 while no adapter exists; otherwise equals dataList.size.
     */
    val itemCount: Int
        get() = adapter?.itemCount ?: 0

    /**
     * Copies the given items into dataList and forces a full rebind.
     */
    fun setData(dataList: List<Any?>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        // Reset to -1 so the attach animation check treats position 0 upward as not yet shown
        // again.
        adapter?.apply {
            lastPosition = -1
        }
        adapter?.notifyDataSetChanged()
    }



    /**
     * 局部刷新
     * @param payload Any? 局部刷新payload
     */
    fun partialRefresh(payload: Any?,typeObj:Any?) {

        var updateIndex = 0;
        //先查这个类型的item
        var className:Class<*>? = null
        // The class used is the type info's class, not typeObj's own class, so any list item of
        // that registered class or its subclasses can match.
        for (typeInfo in allTypeList) {
            if (typeInfo.entityTypeObjectClass?.isInstance(typeObj) == true) {
                //找到了
                className = typeInfo.entityTypeObjectClass!!
                break
            }
        }
        // No registered type for typeObj means nothing is notified.
        if (className == null) {
            return
        }
        // Only the first matching position is refreshed; if no item matches, no notification is
        // sent.
        for (oneItem in this.dataList) {
            if (className!!.isInstance(oneItem)) {
                //找到唯一的item
                adapter?.notifyItemChanged(updateIndex,payload)
                break
            }
            updateIndex++
        }
    }


    /**
     * 替换一个item项
     * @param oldTypeObject Any
     * @param newTypeObject Any
     * @return List<Any>
     */
    fun replaceOneItem(oldTypeObject: Any,newTypeObject: Any):List<Any?>{
         var updateIndex = 0
        val newList:MutableList<Any?> = mutableListOf()
        newList.addAll(this.dataList)
        //先查这个类型的item
        var className:Class<*>? = null
        for (typeInfo in allTypeList) {
            if (typeInfo.entityTypeObjectClass?.isInstance(oldTypeObject) == true) {
                //找到了
                className = typeInfo.entityTypeObjectClass!!
                break
            }
        }
        var find = false
        // Finds the first entry of the same registered type as oldTypeObject; with list [A, B, C]
        // and oldTypeObject of B's type, updateIndex stops at 1.
        for (oneItem in newList) {
            if (className?.isInstance(oneItem) == true) {
                //找到唯一的item
                find = true
                break
            }
            updateIndex++
        }
        // If no registered type or no matching entry is found, the copy is returned unchanged.
        if (find) {
           newList.removeAt(updateIndex)
           newList.add(updateIndex,newTypeObject)
        }
        return newList
    }



    /**
     * 智能更新
     * @param newDataList List<Any?>
     * @param diffUtilPayloadCallback MyDiffUtilPayloadCallback
     */
    fun setDataSmart(newDataList: List<Any?>?,diffUtilPayloadCallback: AdapterUtil.DiffUtilPayloadCallbackForSimple?) {
        //复制旧数据
        val oldDataList: MutableList<Any?> = mutableListOf()
        // The old contents must be snapshotted before dataList is cleared, because the payload
        // callback below still reads old positions after the refill.
        oldDataList.addAll(dataList)
        dataList.clear()
        if (newDataList != null) {
            dataList.addAll(newDataList)
        }
        adapter?.apply {
            lastPosition = -1
            AdapterUtil.adapterDataChange(oldDataList, dataList, this, object : AdapterUtil.DiffUtilPayloadCallback {
                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    var oldItem: Any? = null
                    // Positions outside either list yield a null item instead of throwing, and the
                    // user callback then sees that null.
                    if (oldDataList.size > oldItemPosition) {
                        oldItem = oldDataList[oldItemPosition]
                    }
                    var newItem: Any? = null
                    if (dataList.size > newItemPosition) {
                        newItem = dataList[newItemPosition]
                    }
                    return if (diffUtilPayloadCallback != null) {
                        val payload = diffUtilPayloadCallback.getChangePayload(oldItemPosition, newItemPosition, oldItem, newItem)
                        // A payload whose size() is zero is turned into null, so no payload is
                        // passed for that change.
                        if (payload.size() == 0) null else payload
                    } else {
                        null
                    }

                }

            })
        }

    }

    /**
     * 查找是否有符合这个类型ViewType的对象
     * @param targetTypeObject Any
     * @return Any?
     */
    fun findExistTypeItem(targetTypeObject: Any): Any? {
        var className:Class<*>? = null
        for (typeInfo in allTypeList) {
            if (typeInfo.entityTypeObjectClass?.isInstance(targetTypeObject) == true) {
                //找到了
                className = typeInfo.entityTypeObjectClass!!
                break

            }
        }
        for (oneItem in this.dataList) {
            if (className?.isInstance(oneItem) == true) {
                return oneItem
            }
        }
        //没找到
        return null
    }

    /**
     * 某个holder需要实现这个
     */
    interface ItemViewHolderInterface : MyLifecycleListener {
        /**
         * Called from SimpleAdapter.onBindViewHolder with the item at position and the bind
         * payloads, which are empty on a full bind.
         */
        fun initViewHolder(typeObj: Any?, presenter: ItemEventInterface?, position: Int, payloads: List<Any>?)

        /**
         * Forwarded by SimpleAdapter.onViewRecycled with the holder itself; the default does
         * nothing.
         */
        fun onViewRecycled(holder: RecyclerView.ViewHolder){

        }
        fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder){

        }

    }

    interface IViewHolderTypeInfo {
        /**
         * Overwritten by the helper's init with list index + 1; the value set before that is not
         * used by the adapter.
         */
        var viewType: Int
        val entityTypeObjectClass: Class<*>?
        val itemLayoutId: Int
        /**
         * Builds a holder for an inflated itemView of itemLayoutId; it should implement
         * ItemViewHolderInterface or binding is skipped.
         */
        fun getViewHolderClass(itemView: View): RecyclerView.ViewHolder
    }

    interface ItemEventInterface {
        fun dealItemEvent(type: Int, data: Any?)
    }

    inner class SimpleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Fade-in length in milliseconds for the attach animation.
         */
        var duration: Long = 1000
        private var isOpenAnimationEnable = false
        /**
         * Highest layout position already animated; only holders beyond it fade in.
         */
        var lastPosition = 0
        override fun getItemViewType(position: Int): Int {
            // Positions past the end of dataList fall back to RecyclerView's default view type.
            if (position < dataList.size) {
                return getItemViewType(dataList[position])
            }
            return super.getItemViewType(position)
        }

        /**
         * Null items and items of unregistered classes get type 0.
         */
        private fun getItemViewType(data: Any?): Int {
            if (data != null) {
                for (typeInfo in allTypeList) {
                    if (typeInfo.entityTypeObjectClass?.isInstance(data) == true) {
                        return typeInfo.viewType
                    }
                }
            }
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 0 or any unknown type finds no type info and falls through to an empty
            // placeholder view.
            for (typeInfo in allTypeList) {
                if (typeInfo.viewType == viewType) {
                    val itemView = mLayoutInflater!!.inflate(typeInfo.itemLayoutId, parent, false)
                    val holder = typeInfo.getViewHolderClass(itemView)
                   // Any holder that is a LifecycleObserver, which includes every
                   // ItemViewHolderInterface holder, is added to the owner's lifecycle so its
                   // resume, pause and destroy callbacks fire.
                   if (holder is LifecycleObserver){
                        lifecycleOwner.lifecycle.addObserver(holder)
                    }
                    return holder
                }
            }
            return object : RecyclerView.ViewHolder(View(parent.context)) {}
        }


        /**
         * Left empty because all binding happens in the payload overload below, which RecyclerView
         * calls for both full and partial binds.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

            if (position < dataList.size) {
                // An exception from initViewHolder is caught and printed, so one failing item does
                // not abort layout.
                try {
                    val typeObj = dataList[position]
                    for (typeInfo in allTypeList) {
                        // The type info is matched by the holder's view type, not the item's
                        // class, so a placeholder holder of type 0 matches nothing and is left
                        // unbound.
                        if (typeInfo.viewType == holder.itemViewType) {
                            if (holder is ItemViewHolderInterface) {
                                holder.initViewHolder(typeObj, presenter, position, payloads)
                            } else {
                                Log.d("anwen", "holder必须实现 ItemViewHolderInterface")
                            }
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            addAnimation(holder)
        }

        private fun addAnimation(holder: RecyclerView.ViewHolder) {
            // Fades the item from alpha 0 to 1 only when its layout position is beyond
            // lastPosition, then raises lastPosition so scrolling back does not replay it.
            if (isOpenAnimationEnable && holder.layoutPosition > lastPosition) {
                val animator = ObjectAnimator.ofFloat(holder.itemView, "alpha", 0.0f, 1.0f)
                animator.duration = duration
                animator.interpolator = LinearInterpolator()
                animator.start()
                lastPosition = holder.layoutPosition
            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            if (holder is ItemViewHolderInterface) {
                holder.onViewRecycled(holder)
            }
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            super.onViewDetachedFromWindow(holder)
            if (holder is ItemViewHolderInterface) {
                holder.onViewDetachedFromWindow(holder)
            }
        }

        /**
         * Ids equal positions, so an item's id changes whenever it moves.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }

    /**
     * Spreads marginHorizontal across columnCount columns and adds marginVertical above every row
     * but the first.
     */
    class MarginDecoration constructor(private val columnCount: Int,
                                       var marginHorizontal: Int, var marginVertical: Int, val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view) // item position
            // Example: with 3 columns, position 7 is column 1, row 2.
            val column = position % columnCount // item column
            val rowIndex = position / columnCount
            if (includeEdge) {
                // With columnCount 3 and marginHorizontal 30, columns get left/right of 30/10,
                // 20/20 and 10/30, so outer edges and each gap are all 30 after integer division.
                outRect.left = marginHorizontal - column * marginHorizontal / columnCount // (column * ((1f / spanCount) * spacing))
                outRect.right = (column + 1) * marginHorizontal / columnCount // (column + 1) * ((1f / spanCount) * spacing)
            } else {
                // Without edges, the same example gives 0/20, 10/10 and 20/0, so each inner gap is
                // 30 and the outer edges are 0.
                outRect.left = column * marginHorizontal / columnCount // column * ((1f / spanCount) * spacing)
                outRect.right = marginHorizontal - (column + 1) * marginHorizontal / columnCount // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            }
            if (rowIndex != 0){
                outRect.top = marginVertical
            }
            outRect.bottom = 0 // item bottom
        }
    }

    companion object {

        /**
         * 对list的adapter 数据更改，进行在线数据更新，包括增删改
         * @param oldDataList MutableList<Any?>
         * @param dataList MutableList<Any?>
         * @param adapter Adapter
         * @param diffUtilPayloadCallback MyDiffUtilPayloadCallback
         */
        fun setDataWithItemAnim(recyclerView: RecyclerView?,adapter: RecyclerView.Adapter<*>, oldDataList: List<Any?>, dataList: List<Any?>, diffUtilPayloadCallback: AdapterUtil.DiffUtilPayloadCallbackForSimple?) {

            // When the RecyclerView shows no children yet and both lists have items, a plain full
            // refresh is done instead of computing a diff.
            if (recyclerView != null && recyclerView.childCount == 0 && oldDataList.size > 0 && dataList.size > 0) {
                adapter.notifyDataSetChanged()
                return
            }
            AdapterUtil.adapterDataChange(oldDataList, dataList, adapter, object : AdapterUtil.DiffUtilPayloadCallback {
                override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                    var oldItem: Any? = null
                    if (oldDataList.size > oldItemPosition) {
                        oldItem = oldDataList[oldItemPosition]
                    }
                    var newItem: Any? = null
                    if (dataList.size > newItemPosition) {
                        newItem = dataList[newItemPosition]
                    }
                    return if (diffUtilPayloadCallback != null) {
                        val payload = diffUtilPayloadCallback.getChangePayload(oldItemPosition, newItemPosition, oldItem, newItem)
                        if (payload.size() == 0) null else payload
                    } else {
                        null
                    }

                }

            })
        }

        /**
         * 给holder创建具体实例
         * @param getViewHolderCallback Function1<View, ViewHolder>
         * @param layoutId Int
         * @param entityTypeObjectClass Class<*>?
         * @return IViewHolderTypeInfo
         */
        fun itemViewHolder(getViewHolderCallback: (View) -> RecyclerView.ViewHolder, layoutId: Int, entityTypeObjectClass: Class<*>?): IViewHolderTypeInfo {
            return object : IViewHolderTypeInfo {
                override var viewType = 0
                override val itemLayoutId: Int = layoutId
                override val entityTypeObjectClass: Class<*>? = entityTypeObjectClass

                override fun getViewHolderClass(itemView: View): RecyclerView.ViewHolder {
                    return getViewHolderCallback(itemView)
                }
            }
        }

        /**
         * 就是执行动画的
         * @param contentView View
         */
        fun animateContentInFirstTime(contentView: View) {
            // The tag is overwritten with true, so any other tag set on this view is lost, and the
            // animation is skipped on later calls.
            if (contentView.tag == true) {
                return
            }
            contentView.tag = true
            // Converts 40 dp to pixels; at density 2.0 the view starts 80 px lower.
            val translationYValue = 40 * contentView.context.resources.displayMetrics.density
            val alphaAnimator = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0f, 1f)
            val translationYAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, translationYValue, 0f)
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alphaAnimator, translationYAnimator)
            animatorSet.duration = 500
            // 更新界面动画
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                // Makes a hidden view visible as soon as the animation starts.
                override fun onAnimationStart(animation: Animator) {
                    contentView.visibility = View.VISIBLE
                }

                // End and cancel both snap to the final position and full opacity, so a cancelled
                // animation never leaves the view faded or shifted.
                override fun onAnimationEnd(animation: Animator) {
                    contentView.translationY = 0f
                    contentView.alpha = 1f
                }

                override fun onAnimationCancel(animation: Animator) {
                    contentView.translationY = 0f
                    contentView.alpha = 1f
                }
            })
            animatorSet.start()
        }


        const val KEY_ON_RESUME = ""
        const val KEY_ON_PAUSE = ""
    }

    /**
     * Empty default handlers for resume, pause and destroy; holders override only what they need,
     * and they are called once the holder is added as an observer in onCreateViewHolder.
     */
    interface MyLifecycleListener : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResumeListener() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPauseListener() {

        }
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroyListener() {

        }
    }
}
