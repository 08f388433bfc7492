package com.dalverix.android.common.view.ktimesview.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * MACD(12,26,9) of a list of bars (newest first, as the chart holds them). Computed from the
 * oldest bar on: EMA12 and EMA26 of the closes start at the oldest close; DIF = EMA12 - EMA26;
 * DEA = EMA9 of DIF; MACD = 2 * (DIF - DEA). The three lists are aligned with the bars (index i
 * belongs to bar i). A null or empty list gives empty lists.
 */
public class MACDEntity {
    public static final int SHORT = 12;
    public static final int LONG = 26;
    public static final int MID = 9;

    private final List<Double> mDEA = new ArrayList<>();
    private final List<Double> mDIF = new ArrayList<>();
    private final List<Double> mMACD = new ArrayList<>();

    public MACDEntity(List<OHLCEntity> OHLCData) {
        if (OHLCData == null || OHLCData.isEmpty()) {
            return;
        }
        int size = OHLCData.size();
        double[] dif = new double[size];
        double[] dea = new double[size];
        double[] macd = new double[size];
        double emaShort = 0;
        double emaLong = 0;
        double deaValue = 0;
        for (int i = size - 1; i >= 0; i--) {
            double close = OHLCData.get(i).getClose();
            if (i == size - 1) {
                emaShort = close;
                emaLong = close;
                deaValue = 0;
            } else {
                emaShort = emaShort * (SHORT - 1) / (SHORT + 1) + close * 2 / (SHORT + 1);
                emaLong = emaLong * (LONG - 1) / (LONG + 1) + close * 2 / (LONG + 1);
            }
            double difValue = emaShort - emaLong;
            if (i != size - 1) {
                deaValue = deaValue * (MID - 1) / (MID + 1) + difValue * 2 / (MID + 1);
            }
            dif[i] = difValue;
            dea[i] = deaValue;
            macd[i] = 2 * (difValue - deaValue);
        }
        for (int i = 0; i < size; i++) {
            mDIF.add(dif[i]);
            mDEA.add(dea[i]);
            mMACD.add(macd[i]);
        }
    }

    public List<Double> getDEA() {
        return mDEA;
    }

    public List<Double> getDIF() {
        return mDIF;
    }

    public List<Double> getMACD() {
        return mMACD;
    }
}
