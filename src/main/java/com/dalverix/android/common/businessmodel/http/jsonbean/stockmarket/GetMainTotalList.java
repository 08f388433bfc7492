/*
 * Binds a market summary reply whose data object uses the digit keys 1 to 7, one key per section.
 * Gson reads those keys through @SerializedName into the fields _$1 to _$7; key 1 is a single
 * object and keys 2 to 7 are arrays. Sections 3 to 7 share the same nine fields, but each has its
 * own class, while section 2 reuses StockMarketGetPlateBean.MaxUpDownContract for its nested
 * entry. A caller goes getData(), then the section getter, then the entries, and any key missing
 * from the reply leaves that field null.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Market outline: 1 new-stock counts, 2 plates, 3 gainers, 4 amplitude, 5 new stocks, 6 hot
 * stocks, 7 index quotes.
 */
public class GetMainTotalList {
    /**
     * code is an int, so a reply without it reads 0.
     */
    private int code;
    private String msg;
    /**
     * data is one object here, not a list. It is null when the reply lacks it, so
     * getData().get_$1() would throw NullPointerException.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the held DataBean itself, so edits made through it change this reply.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nesting lets Gson build DataBean and each section class without an outer instance.
     */
    public static class DataBean {
        @SerializedName("1") private _$1Bean _$1;
        /**
         * Key 2 is an array, so _$2 is a List. A reply that sends an object under that key would
         * not fit this type, and Gson would fail to parse it.
         */
        @SerializedName("2") private List<_$2Bean> _$2;
        /**
         * For a reply like {"data":{"3":[{...},{...}]}}, Gson fills _$3 with two _$3Bean entries
         * and leaves _$1, _$2 and _$4 to _$7 null. An empty array gives an empty list instead.
         */
        @SerializedName("3") private List<_$3Bean> _$3;
        @SerializedName("4") private List<_$4Bean> _$4;
        @SerializedName("5") private List<_$5Bean> _$5;
        @SerializedName("6") private List<_$6Bean> _$6;
        /**
         * Key 7 is the last section. Nothing here loops over keys, so a new section needs its own
         * field, key, class and accessor pair.
         */
        @SerializedName("7") private List<_$7Bean> _$7;

        /**
         * Gson writes fields directly by reflection, so these accessors are for callers only.
         * Their names follow the field names, dollar sign included.
         */
        public _$1Bean get_$1() {
            return _$1;
        }

        /**
         * Setters store the given reference without copying it.
         */
        public void set_$1(_$1Bean _$1) {
            this._$1 = _$1;
        }

        /**
         * Returns the held list, not a copy, and returns null when key 2 was absent.
         */
        public List<_$2Bean> get_$2() {
            return _$2;
        }

        public void set_$2(List<_$2Bean> _$2) {
            this._$2 = _$2;
        }

        public List<_$3Bean> get_$3() {
            return _$3;
        }

        public void set_$3(List<_$3Bean> _$3) {
            // Passing null here clears section 3 for every later get_$3 call.
            this._$3 = _$3;
        }

        public List<_$4Bean> get_$4() {
            return _$4;
        }

        public void set_$4(List<_$4Bean> _$4) {
            this._$4 = _$4;
        }

        public List<_$5Bean> get_$5() {
            return _$5;
        }

        public void set_$5(List<_$5Bean> _$5) {
            this._$5 = _$5;
        }

        public List<_$6Bean> get_$6() {
            return _$6;
        }

        public void set_$6(List<_$6Bean> _$6) {
            this._$6 = _$6;
        }

        /**
         * Like the other list getters, this returns null, not an empty list, when key 7 was
         * absent, so loops need a null guard.
         */
        public List<_$7Bean> get_$7() {
            return _$7;
        }

        public void set_$7(List<_$7Bean> _$7) {
            this._$7 = _$7;
        }

        /**
         * The only section read as a single object; its three counts are ints.
         */
        public static class _$1Bean {
            /**
             * Counts read 0 when absent, the same as a real count of zero.
             */
            private int alreadyListNum;
            private int availableNum;
            private int toBePublishNum;

            public int getAlreadyListNum() {
                return alreadyListNum;
            }

            public void setAlreadyListNum(int alreadyListNum) {
                this.alreadyListNum = alreadyListNum;
            }

            public int getAvailableNum() {
                return availableNum;
            }

            public void setAvailableNum(int availableNum) {
                this.availableNum = availableNum;
            }

            public int getToBePublishNum() {
                return toBePublishNum;
            }

            public void setToBePublishNum(int toBePublishNum) {
                this.toBePublishNum = toBePublishNum;
            }
        }

        /**
         * One plate entry. Unlike the entries of sections 3 to 7, it carries a nested contract
         * object.
         */
        public static class _$2Bean {
            private String plateId;
            private String plateName;
            /**
             * Rates are doubles, and a missing rate reads 0.0, the same as no change.
             */
            private double upDownRate;
            /**
             * This type comes from StockMarketGetPlateBean, so its fields decide what Gson reads
             * under this key, and changing that class changes parsing here too. The field is null
             * when the key is absent.
             */
            private StockMarketGetPlateBean.MaxUpDownContract maxUpDownContract;
            /**
             * maxUpDownContractName and maxUpDownRate are separate keys that Gson fills on their
             * own. They may be set while maxUpDownContract is null, or the reverse.
             */
            private String maxUpDownContractName;
            private double maxUpDownRate;

            public String getPlateId() {
                return plateId;
            }

            public void setPlateId(String plateId) {
                this.plateId = plateId;
            }

            public String getPlateName() {
                return plateName;
            }

            public void setPlateName(String plateName) {
                this.plateName = plateName;
            }

            public double getUpDownRate() {
                return upDownRate;
            }

            public void setUpDownRate(double upDownRate) {
                this.upDownRate = upDownRate;
            }

            public StockMarketGetPlateBean.MaxUpDownContract getMaxUpDownContract() {
                return maxUpDownContract;
            }

            public void setMaxUpDownContract(StockMarketGetPlateBean.MaxUpDownContract maxUpDownContract) {
                this.maxUpDownContract = maxUpDownContract;
            }

            public String getMaxUpDownContractName() {
                return maxUpDownContractName;
            }

            public void setMaxUpDownContractName(String maxUpDownContractName) {
                this.maxUpDownContractName = maxUpDownContractName;
            }

            public double getMaxUpDownRate() {
                return maxUpDownRate;
            }

            public void setMaxUpDownRate(double maxUpDownRate) {
                this.maxUpDownRate = maxUpDownRate;
            }
        }

        /**
         * Sections 3 to 7 each have this same nine-field shape in their own class, so a
         * List<_$3Bean> cannot be passed where a List<_$4Bean> is expected. Shared display code
         * needs per-type handling or a copy, and a field added to one class must be added to the
         * others to keep them alike.
         */
        public static class _$3Bean {
            /**
             * exchangeNo and commodityNo are text, so a code such as 000001 keeps its leading
             * zeros when the reply sends it as a string.
             */
            private String exchangeNo;
            private String commodityNo;
            private String commodityName;
            /**
             * Prices and rates are doubles. A whole number like 12 in the reply comes back as
             * 12.0, and formatting for display is left to callers.
             */
            private double currentPrice;
            private double upDown;
            private double upDownRate;
            private double sharePercent;
            /**
             * price is a separate key from currentPrice, and Gson fills each field only from its
             * own key.
             */
            private double price;
            /**
             * totalUpDownRate is its own key too; it is not computed from upDownRate here.
             */
            private double totalUpDownRate;

            public String getExchangeNo() {
                return exchangeNo;
            }

            public void setExchangeNo(String exchangeNo) {
                this.exchangeNo = exchangeNo;
            }

            public String getCommodityNo() {
                return commodityNo;
            }

            public void setCommodityNo(String commodityNo) {
                this.commodityNo = commodityNo;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getUpDown() {
                return upDown;
            }

            public void setUpDown(double upDown) {
                this.upDown = upDown;
            }

            public double getUpDownRate() {
                return upDownRate;
            }

            public void setUpDownRate(double upDownRate) {
                this.upDownRate = upDownRate;
            }

            public double getSharePercent() {
                return sharePercent;
            }

            public void setSharePercent(double sharePercent) {
                this.sharePercent = sharePercent;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getTotalUpDownRate() {
                return totalUpDownRate;
            }

            public void setTotalUpDownRate(double totalUpDownRate) {
                this.totalUpDownRate = totalUpDownRate;
            }
        }

        /**
         * Same fields as _$3Bean. Gson picks this class only because _$4 is declared as
         * List<_$4Bean>.
         */
        public static class _$4Bean {
            private String exchangeNo;
            private String commodityNo;
            private String commodityName;
            private double currentPrice;
            private double upDown;
            /**
             * As in every section class, an absent upDownRate reads 0.0 and cannot be told apart
             * from a flat price.
             */
            private double upDownRate;
            private double sharePercent;
            private double price;
            private double totalUpDownRate;

            public String getExchangeNo() {
                return exchangeNo;
            }

            public void setExchangeNo(String exchangeNo) {
                this.exchangeNo = exchangeNo;
            }

            public String getCommodityNo() {
                return commodityNo;
            }

            public void setCommodityNo(String commodityNo) {
                this.commodityNo = commodityNo;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getUpDown() {
                return upDown;
            }

            public void setUpDown(double upDown) {
                this.upDown = upDown;
            }

            public double getUpDownRate() {
                return upDownRate;
            }

            public void setUpDownRate(double upDownRate) {
                this.upDownRate = upDownRate;
            }

            public double getSharePercent() {
                return sharePercent;
            }

            public void setSharePercent(double sharePercent) {
                this.sharePercent = sharePercent;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getTotalUpDownRate() {
                return totalUpDownRate;
            }

            public void setTotalUpDownRate(double totalUpDownRate) {
                this.totalUpDownRate = totalUpDownRate;
            }
        }

        /**
         * Same fields again, bound from key 5 through the _$5 declaration.
         */
        public static class _$5Bean {
            private String exchangeNo;
            private String commodityNo;
            /**
             * commodityName is null when absent, so text display needs a fallback.
             */
            private String commodityName;
            private double currentPrice;
            private double upDown;
            private double upDownRate;
            private double sharePercent;
            private double price;
            private double totalUpDownRate;

            public String getExchangeNo() {
                return exchangeNo;
            }

            public void setExchangeNo(String exchangeNo) {
                this.exchangeNo = exchangeNo;
            }

            public String getCommodityNo() {
                return commodityNo;
            }

            public void setCommodityNo(String commodityNo) {
                this.commodityNo = commodityNo;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getUpDown() {
                return upDown;
            }

            public void setUpDown(double upDown) {
                this.upDown = upDown;
            }

            public double getUpDownRate() {
                return upDownRate;
            }

            public void setUpDownRate(double upDownRate) {
                this.upDownRate = upDownRate;
            }

            public double getSharePercent() {
                return sharePercent;
            }

            public void setSharePercent(double sharePercent) {
                this.sharePercent = sharePercent;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getTotalUpDownRate() {
                return totalUpDownRate;
            }

            public void setTotalUpDownRate(double totalUpDownRate) {
                this.totalUpDownRate = totalUpDownRate;
            }
        }

        /**
         * Same nine fields, bound from key 6.
         */
        public static class _$6Bean {
            private String exchangeNo;
            private String commodityNo;
            private String commodityName;
            private double currentPrice;
            private double upDown;
            private double upDownRate;
            /**
             * sharePercent is a raw double, and whether it holds a fraction or a percent is not
             * fixed here.
             */
            private double sharePercent;
            private double price;
            private double totalUpDownRate;

            public String getExchangeNo() {
                return exchangeNo;
            }

            public void setExchangeNo(String exchangeNo) {
                this.exchangeNo = exchangeNo;
            }

            public String getCommodityNo() {
                return commodityNo;
            }

            public void setCommodityNo(String commodityNo) {
                this.commodityNo = commodityNo;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getUpDown() {
                return upDown;
            }

            public void setUpDown(double upDown) {
                this.upDown = upDown;
            }

            public double getUpDownRate() {
                return upDownRate;
            }

            public void setUpDownRate(double upDownRate) {
                this.upDownRate = upDownRate;
            }

            public double getSharePercent() {
                return sharePercent;
            }

            public void setSharePercent(double sharePercent) {
                this.sharePercent = sharePercent;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getTotalUpDownRate() {
                return totalUpDownRate;
            }

            public void setTotalUpDownRate(double totalUpDownRate) {
                this.totalUpDownRate = totalUpDownRate;
            }
        }

        /**
         * Same nine fields, bound from key 7. Nothing links this class to _$3Bean despite the
         * matching shape.
         */
        public static class _$7Bean {
            private String exchangeNo;
            private String commodityNo;
            private String commodityName;
            private double currentPrice;
            private double upDown;
            private double upDownRate;
            private double sharePercent;
            private double price;
            /**
             * Like the other doubles, totalUpDownRate reads 0.0 when the key is absent.
             */
            private double totalUpDownRate;

            public String getExchangeNo() {
                return exchangeNo;
            }

            public void setExchangeNo(String exchangeNo) {
                this.exchangeNo = exchangeNo;
            }

            public String getCommodityNo() {
                return commodityNo;
            }

            public void setCommodityNo(String commodityNo) {
                this.commodityNo = commodityNo;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public double getCurrentPrice() {
                return currentPrice;
            }

            public void setCurrentPrice(double currentPrice) {
                this.currentPrice = currentPrice;
            }

            public double getUpDown() {
                return upDown;
            }

            public void setUpDown(double upDown) {
                this.upDown = upDown;
            }

            public double getUpDownRate() {
                return upDownRate;
            }

            public void setUpDownRate(double upDownRate) {
                this.upDownRate = upDownRate;
            }

            public double getSharePercent() {
                return sharePercent;
            }

            public void setSharePercent(double sharePercent) {
                this.sharePercent = sharePercent;
            }

            public double getPrice() {
                return price;
            }

            /**
             * Setting price does not touch currentPrice; each field is stored on its own.
             */
            public void setPrice(double price) {
                this.price = price;
            }

            public double getTotalUpDownRate() {
                return totalUpDownRate;
            }

            public void setTotalUpDownRate(double totalUpDownRate) {
                this.totalUpDownRate = totalUpDownRate;
            }
        }
    }
}
