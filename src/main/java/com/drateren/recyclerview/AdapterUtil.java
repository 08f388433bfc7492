/*
 * Helpers around RecyclerView adapters: one attaches an observer that logs every change
 * notification with its positions, one runs DiffUtil over an old and a new list and dispatches the
 * resulting insert, remove, move and change notifications to an adapter, and one requests an item
 * rebind while deferring it if the RecyclerView is in the middle of a layout pass. A nested
 * ViewModel lazily creates one RecycledViewPool so that lists using the same ViewModel instance
 * can share recycled views. adapterDataChange takes an optional DiffUtilPayloadCallback that
 * supplies change payloads.
 */
package com.drateren.recyclerview;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterUtil {

    /**
     * A null adapter is ignored. Each call registers a new observer, so calling it twice on the
     * same adapter logs each event twice. Messages use the tag "devlog" and join labels and
     * numbers directly, for example "onItemRangeInserted positionStart3itemCount2".
     */
    public static void debugDataChange(RecyclerView.Adapter adapter) {
        if (adapter == null) {
            return;
        }

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                Log.d("devlog", "onChanged");
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                Log.d("devlog", "onItemRangeChanged positionStart" + positionStart + "itemCount" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                Log.d("devlog", "onItemRangeChanged payload positionStart" + positionStart + "itemCount" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                Log.d("devlog", "onItemRangeInserted positionStart" + positionStart + "itemCount" + itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                Log.d("devlog", "onItemRangeRemoved positionStart" + positionStart + "itemCount" + itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                Log.d("devlog", "onItemRangeMoved fromPosition" + fromPosition + "toPosition" + toPosition + "itemCount" + itemCount);
            }
        });
    }

    /**
     * The diff runs synchronously on the calling thread, and a null list counts as size 0.
     * dispatchUpdatesTo only sends notifications and does not put mDataList into the adapter. The
     * adapter must already serve the new data so that the dispatched positions match what it
     * binds.
     */
    public static void adapterDataChange(final List mOldDataList, final List mDataList,
                                         RecyclerView.Adapter adapter,
                                         final DiffUtilPayloadCallback diffUtilPayloadCallback) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return null != mOldDataList ? mOldDataList.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return null != mDataList ? mDataList.size() : 0;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // A position outside its list leaves that slot null. Two nulls count as the same
                // item, while exactly one null does not. Identity relies on equals, so with the
                // default Object.equals a rebuilt object for the same entity is reported as a
                // removal plus an insertion, not as a change.
                Object oldData = null;
                Object newData = null;
                if (oldItemPosition >= 0 && oldItemPosition < mOldDataList.size()) {
                    oldData = mOldDataList.get(oldItemPosition);
                }
                if (newItemPosition >= 0 && newItemPosition < mDataList.size()) {
                    newData = mDataList.get(newItemPosition);
                }
                if (null != oldData && null != newData) {
                    //equals方法只能处理同一个对象的比较，或者当数据源不刷新的时候，可以用，否则不能用；
                    return oldData.equals(newData);
                }
                return null == oldData && null == newData;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                Object oldData = null;
                Object newData = null;
                if (oldItemPosition >= 0 && oldItemPosition < mOldDataList.size()) {
                    oldData = mOldDataList.get(oldItemPosition);
                }
                if (newItemPosition >= 0 && newItemPosition < mDataList.size()) {
                    newData = mDataList.get(newItemPosition);
                }
                if (null != oldData && null != newData) {
                    // Contents count as equal only when both items are Comparable and compareTo
                    // returns 0. For example, Integer 5 against Integer 5 is unchanged, but two
                    // non-Comparable items are always reported as changed, which makes DiffUtil
                    // ask getChangePayload and rebind them.
                    if (oldData instanceof Comparable && newData instanceof Comparable) {
                        //comparaTo方法用Comparable的CompareTable处理实例数据比较并重写compareTo方法；适用于复杂实例对象的比较；
                        return ((Comparable) oldData).compareTo(newData) == 0;
                    }
                    return false;
                }
                //只有都为null的情况才返回true
                return null == oldData && null == newData;
            }

            @Nullable
            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // The returned object reaches onBindViewHolder through its payloads list. Without
                // a callback, the superclass result is used, which DiffUtil treats as no payload,
                // so the item gets a full rebind.
                if (null != diffUtilPayloadCallback) {
                    return diffUtilPayloadCallback.getChangePayload(oldItemPosition, newItemPosition);
                }
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }
        }).dispatchUpdatesTo(adapter);
    }

    /**
     * Calling notifyItemChanged while RecyclerView is computing a layout throws
     * IllegalStateException, so in that case the call is posted to run later on the view's message
     * queue. The position is not checked against the item count.
     */
    public static void notifyItemChangeSafe(final RecyclerView recyclerView, final int position) {
        //当需要更新列表的时候，最好检查一下是否处在计算布局过程
        if (recyclerView.isComputingLayout()) {
            //确保是在计算布局之后才执行更新列表的操作
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    //再次检查是否处在计算布局过程
                    if (!recyclerView.isComputingLayout()) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (null != adapter) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        } else {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != adapter) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * The pool is created on first access and the same instance is returned afterwards, surviving
     * configuration changes with the ViewModel. Sharing only happens when lists obtain the same
     * ViewModel instance and pass this pool to setRecycledViewPool.
     */
    public static class SharedViewPoolViewModel extends ViewModel {
        private RecyclerView.RecycledViewPool mainContentFragmentPool;

        public RecyclerView.RecycledViewPool getMainContentFragmentPool() {
            if (null == mainContentFragmentPool) {
                mainContentFragmentPool = new RecyclerView.RecycledViewPool();
            }
            return mainContentFragmentPool;
        }
    }

    /**
     * Payload hook that also receives both data objects and returns its payload as a Bundle.
     */
    public interface DiffUtilPayloadCallbackForSimple {
        Bundle getChangePayload(int oldItemPostion, int newPosition, Object oldData, Object newData);
    }

    public interface DiffUtilPayloadCallback {
        Object getChangePayload(int oldItemPostion, int newPosition);
    }
}
