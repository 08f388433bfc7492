/*
 * Carries market quote figures, all kept as nullable strings, and lets them pass through an
 * Android `Parcel`. `writeToParcel` writes every constructor property in declaration order.
 * `CREATOR` reads the same seventeen strings back in that order to rebuild the object. The field
 * order in those two places is the whole format, since nothing is tagged or counted.
 */
package com.dalverix.android.common.businessmodel.beans

import android.os.Parcel
import android.os.Parcelable
import com.drateren.beans.IKeepProguard

/**
 * @Description: 市场行情对外公开实体
 */
data class MarketQuotationsModel(
    var appointThan: String?,
    //摊薄每股盈利
    var dilutedEarningPerShare: String?,
    //还原每股盈利
    var dilutedEarningPerShare2: String?,
    //近一个股息交日每股派息
    var dividendLFY: String?,
    //近一个股息交日派息率（%）
    var dividendRateLFY: String?,
    //派息率TTM
    var dividendRateTTM: String?,
    //滚动每股股息
    var dividendTTM: String?,
    //发行股数
    var issuedCapitalStock: String?,
    //发行股数(H)
    var issuedCapitalStockH: String?,
    //市净率
    var pb: String?,
    //市盈率
    var peRatio: String?,
    //滚动市盈率
    var peTTM: String?,
    //量比
    var quantityRelativeRatio: String?,
    //周转率
    var turnoverRate: String?,
    var netAssetValuePerShare: String?,
    //最高价
    var weekHigh: String?,
    //最低价
    var weekLow: String?
) : IKeepProguard, Parcelable {

    // 序列化
    override fun describeContents() = 0

    /**
     * Writes seventeen plain strings with no names or length. Moving one write, such as swapping
     * `pb` and `peRatio`, without the matching change in `createFromParcel` would silently hand
     * `pb`'s value to `peRatio`.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null written with `writeString` comes back as null from `readString`, so nullable
        // properties keep their null state.
        dest.writeString(this.appointThan)
        dest.writeString(this.dilutedEarningPerShare)
        dest.writeString(this.dilutedEarningPerShare2)
        dest.writeString(this.dividendLFY)
        dest.writeString(this.dividendRateLFY)
        dest.writeString(this.dividendRateTTM)
        dest.writeString(this.dividendTTM)
        dest.writeString(this.issuedCapitalStock)
        dest.writeString(this.issuedCapitalStockH)
        dest.writeString(this.pb)
        dest.writeString(this.peRatio)
        dest.writeString(this.peTTM)
        dest.writeString(this.quantityRelativeRatio)
        dest.writeString(this.turnoverRate)
        // This property's write sits between `turnoverRate` and `weekHigh`, its slot in the
        // constructor. Any added property needs the same slot here and in `createFromParcel`.
        dest.writeString(this.netAssetValuePerShare)
        dest.writeString(this.weekHigh)
        dest.writeString(this.weekLow)
    }

    companion object {
        // 反序列化
        @JvmField
        val CREATOR: Parcelable.Creator<MarketQuotationsModel> =
            object : Parcelable.Creator<MarketQuotationsModel> {
                override fun createFromParcel(source: Parcel): MarketQuotationsModel {
                    // The arguments are positional: the k-th `readString` fills the k-th
                    // constructor parameter, matching the k-th write.
                    return MarketQuotationsModel(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                    )
                }

                // Returns an array of the requested size with every element null.
                override fun newArray(size: Int) = arrayOfNulls<MarketQuotationsModel?>(size)
            }
    }
}
