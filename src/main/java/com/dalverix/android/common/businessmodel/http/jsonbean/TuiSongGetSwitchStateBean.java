/*
 * Carries two on/off switches as the payload type given to BaseBean. TuiSongModifySwitchStateBean
 * reuses the same DataBean, so changing it alters both replies.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Notification switches of the push server.
 */
public class TuiSongGetSwitchStateBean extends BaseBean<TuiSongGetSwitchStateBean.DataBean> {

    public static class DataBean {
        /**
         * Both flags are primitive, so a switch never set reads false.
         */
        private boolean priceAndOrderNumlFlag;
        private boolean ipoStocksFlag;

        public boolean isPriceAndOrderNumlFlag() {
            return priceAndOrderNumlFlag;
        }

        public void setPriceAndOrderNumlFlag(boolean priceAndOrderNumlFlag) {
            this.priceAndOrderNumlFlag = priceAndOrderNumlFlag;
        }

        public boolean isIpoStocksFlag() {
            return ipoStocksFlag;
        }

        public void setIpoStocksFlag(boolean ipoStocksFlag) {
            this.ipoStocksFlag = ipoStocksFlag;
        }
    }
}
