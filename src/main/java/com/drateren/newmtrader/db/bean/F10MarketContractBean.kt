/*
 * Maps one row of the OrmLite table F10MarketContract, keyed by primaryKey. Each market indicator
 * is kept as a nullable String, so no numeric parsing happens here, and saveTime is a Long that is
 * 0 until it is set. The Parcelable side writes a single int in writeToParcel, and
 * createFromParcel reads that int before returning a new bean.
 */
package com.drateren.newmtrader.db.bean

import android.os.Parcel
import android.os.Parcelable

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.drateren.beans.IKeepProguard

/**
 * 行情指标类.
 */
@DatabaseTable(tableName = "F10MarketContract")
class F10MarketContractBean: IKeepProguard, Parcelable {
    /**
     * With id = true, OrmLite treats this column as the id, and nothing generates it, so the
     * caller must set it before saving.
     */
    @DatabaseField(id = true, columnName = "id") var primaryKey: String? = null
    @DatabaseField(columnName = "dividendTTM") var dividendTTM: String? = null
    @DatabaseField(columnName = "turnoverRate") var turnoverRate: String? = null
    @DatabaseField(columnName = "dividendRateTTM") var dividendRateTTM: String? = null
    @DatabaseField(columnName = "dividendLFY") var dividendLFY: String? = null
    @DatabaseField(columnName = "dividendRateLFY") var dividendRateLFY: String? = null
    @DatabaseField(columnName = "pb") var pb: String? = null
    @DatabaseField(columnName = "issuedCapitalStock") var issuedCapitalStock: String? = null
    @DatabaseField(columnName = "issuedCapitalStockH") var issuedCapitalStockH: String? = null
    @DatabaseField(columnName = "netAssetValuePerShare") var netAssetValuePerShare: String? = null
    @DatabaseField(columnName = "appointThan") var appointThan: String? = null
    @DatabaseField(columnName = "quantityRelativeRatio") var quantityRelativeRatio: String? = null
    @DatabaseField(columnName = "dilutedEarningPerShare") var dilutedEarningPerShare: String? = null
    @DatabaseField(columnName = "peRatio") var peRatio: String? = null
    @DatabaseField(columnName = "dilutedEarningPerShare2") var dilutedEarningPerShare2: String? = null
    @DatabaseField(columnName = "peTTM") var peTTM: String? = null
    @DatabaseField(columnName = "weekHigh") var weekHigh: String? = null
    @DatabaseField(columnName = "weekLow") var weekLow: String? = null
    @DatabaseField(columnName = "saveTime") var saveTime: Long = 0

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This int is the only value that createFromParcel reads, so any change to what is written
        // here must match the reads there.
        out.writeInt(1)
    }

    /**
     * Naming the companion CREATOR gives Android the static CREATOR field it looks up when it
     * rebuilds a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<F10MarketContractBean> {
        override fun createFromParcel(parcel: Parcel): F10MarketContractBean {
            parcel.readInt()
            return F10MarketContractBean()
        }

        /**
         * Returns an array of the requested size in which every slot is null.
         */
        override fun newArray(size: Int): Array<F10MarketContractBean?> {
            return arrayOfNulls(size)
        }
    }
}
