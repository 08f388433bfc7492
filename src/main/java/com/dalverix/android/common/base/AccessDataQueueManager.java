/*
 * Keeps one blocking queue per account for borrow hold records and one per account for borrow
 * order status records, in two static maps shared by all callers. Each create method returns the
 * queue already stored for the account, or stores and returns a new empty one. Repeated calls for
 * the same account therefore return the same queue object.
 */
package com.dalverix.android.common.base;

import android.util.ArrayMap;

import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowOrderStatusInfo;

import java.util.concurrent.LinkedBlockingQueue;

public class AccessDataQueueManager {

    private static AccessDataQueueManager instance;

    /**
     * @return 获取manager对象。
     */
    public static AccessDataQueueManager get() {
        // Creates the single instance on first call; the maps are static, so their contents do not
        // depend on which instance is used.
        if (instance == null) {
            instance = new AccessDataQueueManager();
        }
        return instance;
    }

    /**
     * Public and static, so other code can read queues by account without going through the create
     * methods.
     */
    public final static ArrayMap<String, LinkedBlockingQueue<BorrowHoldInfo>> holdInfoMap = new ArrayMap<>();

    /**
     * 创建空的位置信息队列，用于保存网络请求数据
     *
     * @param account 请求参数
     */
    public LinkedBlockingQueue<BorrowHoldInfo> createHoldInfoQueue(String account) {
        LinkedBlockingQueue<BorrowHoldInfo> queue = holdInfoMap.get(account);
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
            holdInfoMap.put(account, queue);
        }
        return queue;
    }

    public final static ArrayMap<String, LinkedBlockingQueue<BorrowOrderStatusInfo>> statusInfoMap = new ArrayMap<>();

    /**
     * 创建空的委托及成交信息队列，用于保存网络请求数据
     *
     * @param account 请求参数
     */
    public LinkedBlockingQueue<BorrowOrderStatusInfo> createStatusInfoQueue(String account) {
        LinkedBlockingQueue<BorrowOrderStatusInfo> queue = statusInfoMap.get(account);
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
            statusInfoMap.put(account, queue);
        }
        return queue;
    }
}
