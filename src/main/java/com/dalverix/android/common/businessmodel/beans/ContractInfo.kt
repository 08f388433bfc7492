package com.dalverix.android.common.businessmodel.beans

import java.io.Serializable

/**
 * Every property has a default, so the JVM also gets a no-argument constructor. equals and
 * hashCode cover all properties, including mutable ones like isSelect and the quote strings, so
 * changing one moves an instance stored in a hash-based set or map. With no serialVersionUID,
 * adding or reordering properties changes the computed one and breaks reading older serialized
 * copies. A non-null excComUpperTickList needs Serializable elements.
 */
data class ContractInfo(
    var exchangeNo: String ="", // 交易所代码
    var contractNo: String = "", // 合约编号
    var contractName: String = "", // 合约名称
    var exchange_Contract: String = "", // 交易所代码_产品代码_合约代码
    var currencyNo: String = "", // 币种代码
    var commodityType: String = "", // 商品类别
    var contractType: String = "", // 合约类别
    var commodityName: String = "", // 产品名称(商品名称)
    var sOProductDot: Double = 0.toDouble(),
    var fDotNum: Int = 2,//  小数位数
    var fLowerTick:Double = 0.toDouble(),//  最小变动价位
    var fUpperTick: Double = 1.toDouble(), //  最小变动价位 或者 分档 最小变动价位
    var strickPrice: String = "", // 行权价
    var exchangeNo2: String = "",
    var fTickPrice:Double = 0.toDouble(), //  交易单位
    var fUpperTick2: Double = 0.toDouble(), //  分档 最小变动价位 2

    var commodityNo:String ="",
    var expiryDate: String ="",
    var isSFutures:Boolean = false,
    var commdityOrder:Int=0,
    var contractOrder:Int=0,
    var upperTickCode:String="",
    var excComUpperTickList: List<ExcComUpperTick>?=null,// 商品 最小变动价位 列表

    var stockCommodityNo:String="",
    var turbinePublisher:String ="",
    var conversionRatio:Double=0.toDouble(),
    var stockStrickPrice:Double=0.toDouble(),

    var callPrice:Double=0.toDouble(),
    var callPutFlag:String="", // C看涨 P看跌
    var maturityDate:String="",
    var lastTradingDate:String="",

    var isSelect:Boolean = false,
    var isHaveStockOption:Boolean = false,

    var shareDate:String?=null,
    var isPinkSheet:String?=null, // 是否是粉单
    var isMarginAble:Boolean=false,// 是否是融资融券

    //行情价格板块
    var currPrice:String?= null,// 现价
    var rose:String?= null,// 涨
    var fall:String?= null,// 跌
    var zhengFu: String?=null,// 振幅
    var issuePrice:String?= null,// 今开
    var totalRose:String?= null,// 涨停

    // 行情 成交价格板块
    var filledNum:String?= null,// 现量   成交数量
    var filledFund:String?= null,// 现额 成交金额
    var turnoverRate:String?= null,// 换手
    var marketValue:String?= null,// 总市值
    var liangbi:String?= null,//  量比
    var weibi:String?= null,//委比
    var listingDate:String?= null,// 上市日期

    // 行情 涨幅板块  // 图表分析-涨跌幅
    var rose5Min:String?= null,// 5min
    var rose5Day:String?= null,// 5d
    var rose10Day:String?= null,// 10
    var rose20Day:String?= null,//20
    var rose60Day:String?= null,//60
    var rose120Day:String?= null,// 120
    var rose250Day:String?= null,//250
    var roseYearTo:String?= null,// 年初至今
    var sortNo:Int=0// 显示的 优先级
):Serializable {
    /** The Java callers' `new ContractInfo(0)`: every default, with this display priority. */
    constructor(sortNo: Int) : this(exchangeNo = "", sortNo = sortNo)
}
