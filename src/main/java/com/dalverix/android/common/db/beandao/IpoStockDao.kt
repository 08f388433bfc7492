/*
 * Stores the 新股 list in an ORMLite table keyed by exchangeNo + commodityNo, using a helper from
 * the given Context. Both add overloads build that key and upsert, so re-adding a stock overwrites
 * it. endTime reads the row with the latest endTime, delete prunes rows whose endTime is 180 or
 * more days past, and selectAll returns the whole table.
 */
package com.dalverix.android.common.db.beandao

import android.content.Context
import com.dalverix.android.common.businessmodel.db.IpoStockBean
import com.dalverix.android.common.db.DatabaseHelper
import com.dalverix.android.common.utils.DateUtils
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import java.sql.SQLException

/**
 * 新股
 */
class IpoStockDao(context: Context) {

    private var helper: DatabaseHelper? = null
    private var ipoStockDao: Dao<IpoStockBean, Int>? = null

    var builder: QueryBuilder<*, *>? = null

    init {
        try {
            helper = DatabaseHelper.getHelper(context)
            ipoStockDao = helper?.getDao(IpoStockBean::class.java)
            builder = ipoStockDao?.queryBuilder()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun releaseHelper() {
        if (helper != null) {
            OpenHelperManager.releaseHelper()
            helper = null
        }
    }

    fun add(list: List<IpoStockBean>?) {
        try {
            list ?: return
            if (list.isNotEmpty()) {
                // All upserts run inside one batch task. The inner catch makes a failing bean
                // print its error while the rest are still written.
                ipoStockDao?.callBatchTasks {
                    for (i in list.indices) {
                        val bean = list[i]
                        // The key is plain concatenation, e.g. exchangeNo "A" and commodityNo "B1"
                        // give "AB1".
                        bean.primaryKey = list[i].exchangeNo + list[i].commodityNo
                        try {
                            ipoStockDao?.createOrUpdate(bean)
                        } catch (e: SQLException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun add(info: IpoStockBean) {
        try {
            info.apply {
                primaryKey = exchangeNo + commodityNo
            }
            ipoStockDao?.createOrUpdate(info)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the add methods, SQL errors here reach the caller.
     */
    @Throws(SQLException::class)
    fun endTime(): IpoStockBean? {
        // Descending order puts the largest endTime first. The result is null for an empty table
        // or a missing DAO.
        ipoStockDao?.queryBuilder()?.orderBy("endTime", false)?.apply {
            return queryForFirst()
        }
        return null
    }

    fun delete() {
        // The L suffix keeps the arithmetic in Long: 180 × 86,400,000 = 15,552,000,000 ms, which
        // would overflow Int.
        val time = DateUtils.parseLongToDate(System.currentTimeMillis() - 180L * 24 * 60 * 60 * 1000)
        ipoStockDao?.queryBuilder()?.where()?.le("endTime", time)?.apply {
            query()
        }
        // Deletes every row whose endTime is at or before the cutoff.
        val deleteBuilder = ipoStockDao?.deleteBuilder()
        deleteBuilder?.where()?.le("endTime", time)
        deleteBuilder?.delete()
    }

    /**
     * 查询新股列表
     */
    fun selectAll(): List<IpoStockBean>? {
        // Returns null, not an empty list, when the DAO could not be created.
        return ipoStockDao?.queryBuilder()?.query()
    }

}
