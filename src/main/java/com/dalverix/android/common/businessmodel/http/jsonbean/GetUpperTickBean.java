/*
 * Holds one tick-size rule in a static nested class: a code, the starting price, two step sizes, a
 * decimal count and productDot. Unlike the all-text beans, the steps and productDot are double and
 * dotNum is int, so unset values read back as 0.0 and 0. The three String fields still read back
 * null when unset.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Tick-size ladder download: from priceFrom on, prices move by upperTick.
 */
public class GetUpperTickBean {

    public static class ScUpperTickBean {
        private String upperTickCode;
        /**
         * priceFrom is text while the steps are double, so comparing a price against it needs a
         * parse first; for example, Double.parseDouble("100.5") gives 100.5.
         */
        private String priceFrom;
        /**
         * As a double, a decimal step such as 0.01 is stored only as the nearest binary value, so
         * repeated additions can pick up small rounding differences.
         */
        private double upperTick;
        private double lowerTick;
        /**
         * An unset dotNum reads 0, which cannot be told apart from an explicit 0.
         */
        private int dotNum;
        private double productDot;
        private String updateDate;
        private String delFlag;

        public String getUpperTickCode() {
            return upperTickCode;
        }

        public void setUpperTickCode(String upperTickCode) {
            this.upperTickCode = upperTickCode;
        }

        public String getPriceFrom() {
            return priceFrom;
        }

        public void setPriceFrom(String priceFrom) {
            this.priceFrom = priceFrom;
        }

        public double getUpperTick() {
            return upperTick;
        }

        public void setUpperTick(double upperTick) {
            this.upperTick = upperTick;
        }

        public double getLowerTick() {
            return lowerTick;
        }

        public void setLowerTick(double lowerTick) {
            this.lowerTick = lowerTick;
        }

        public int getDotNum() {
            return dotNum;
        }

        public void setDotNum(int dotNum) {
            this.dotNum = dotNum;
        }

        public double getProductDot() {
            return productDot;
        }

        public void setProductDot(double productDot) {
            this.productDot = productDot;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }
    }
}
