package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Reply of a switch change: the switches as now stored.
 */
public class TuiSongModifySwitchStateBean extends BaseBean<TuiSongGetSwitchStateBean.DataBean> {
}
