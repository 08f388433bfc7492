/*
 * Keeps a local ORMLite cache of F10 market-contract figures. The init block gets the shared
 * DatabaseHelper, its DAO for F10MarketContractBean and a query builder. convertBean copies a
 * quotation model into a bean, addOrUpdate stamps and stores it, and the two getters read it back
 * by "id", one of them only while the row is under a day old. SQL errors are printed, not thrown,
 * so if the DAO cannot be made every call does nothing or returns null.
 */
package com.dalverix.android.common.db.beandao

import com.dalverix.android.common.base.GlobalBaseApp
import com.dalverix.android.common.businessmodel.beans.MarketQuotationsModel
import com.dalverix.android.common.db.DatabaseHelper
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import com.drateren.newmtrader.db.bean.F10MarketContractBean
import java.sql.SQLException

class F10MarketContractDao() : BaseDao() {

    private var helper: DatabaseHelper? = null

    private var f10McDao: Dao<F10MarketContractBean, Int>? = null

    var builder: QueryBuilder<*, *>? = null

    init {
        try {
            helper = DatabaseHelper.getHelper(GlobalBaseApp.getInstance())
            f10McDao = helper?.getDao(F10MarketContractBean::class.java)
            builder = f10McDao?.queryBuilder()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Releases the helper reference only once: nulling helper turns repeat calls into no-ops, so
     * extra release calls cannot reach OpenHelperManager.
     */
    fun releaseHelper(){
        if (helper != null) {
            OpenHelperManager.releaseHelper()
            helper = null
        }
    }

    fun addOrUpdate(filterBean: F10MarketContractBean?) {
        if(filterBean == null) return
        try {
            // This timestamp is what getF10McBeanFreshByKey compares against, so every write
            // restarts the 24-hour freshness window.
            filterBean.saveTime = System.currentTimeMillis()
            f10McDao?.createOrUpdate(filterBean)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Copies seventeen quotation fields one to one into a new bean. saveTime is left unset because
     * addOrUpdate stamps it when the bean is stored.
     */
    fun convertBean(backEndModel: MarketQuotationsModel): F10MarketContractBean {
        val f10McBean = F10MarketContractBean()
        f10McBean.appointThan = backEndModel.appointThan
        f10McBean.dilutedEarningPerShare = backEndModel.dilutedEarningPerShare
        f10McBean.dilutedEarningPerShare2 = backEndModel.dilutedEarningPerShare2
        f10McBean.dividendLFY = backEndModel.dividendLFY
        f10McBean.dividendRateLFY = backEndModel.dividendRateLFY
        f10McBean.dividendRateTTM = backEndModel.dividendRateTTM
        f10McBean.dividendTTM = backEndModel.dividendTTM
        f10McBean.issuedCapitalStock = backEndModel.issuedCapitalStock
        f10McBean.issuedCapitalStockH = backEndModel.issuedCapitalStockH
        f10McBean.pb = backEndModel.pb
        f10McBean.peRatio = backEndModel.peRatio
        f10McBean.peTTM = backEndModel.peTTM
        f10McBean.quantityRelativeRatio = backEndModel.quantityRelativeRatio
        f10McBean.turnoverRate = backEndModel.turnoverRate
        f10McBean.netAssetValuePerShare = backEndModel.netAssetValuePerShare
        f10McBean.weekHigh =  backEndModel.weekHigh
        f10McBean.weekLow = backEndModel.weekLow
        return f10McBean
    }

    fun getF10McBeanFreshByKey(primaryKey: String?): F10MarketContractBean? {
        try {
            f10McDao?.let {
                // The cutoff is 24 × 60 × 60 × 1000 = 86,400,000 ms before now. A row saved 23
                // hours ago is returned, and one saved 25 hours ago is not.
                val now = System.currentTimeMillis() - 24 * 60 * 60 * 1000
                // queryForFirst yields null when no row matches, and then control falls through to
                // the final return null. A caller cannot tell a stale row from a missing one.
                it.queryBuilder().where().eq("id", primaryKey).and().gt("saveTime", now).queryForFirst()?.let { iit ->
                    return iit
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Same lookup as the fresh variant but with no age check. A row of any age is returned.
     */
    fun getF10McBeanByKey(primaryKey: String?): F10MarketContractBean? {
        try {
            f10McDao?.let {
                it.queryBuilder().where().eq("id", primaryKey).queryForFirst()?.let { iit ->
                    return iit
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
