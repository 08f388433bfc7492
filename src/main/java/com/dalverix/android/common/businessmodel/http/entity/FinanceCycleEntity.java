package com.dalverix.android.common.businessmodel.http.entity;

/**
 * A margin financing term, in days.
 */
public class FinanceCycleEntity {
    public int fdays;
}
