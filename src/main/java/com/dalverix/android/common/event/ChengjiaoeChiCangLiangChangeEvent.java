package com.dalverix.android.common.event;

/** The turnover / open-interest display setting changed. */
public class ChengjiaoeChiCangLiangChangeEvent {
}
