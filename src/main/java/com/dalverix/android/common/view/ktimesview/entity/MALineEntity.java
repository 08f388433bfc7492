package com.dalverix.android.common.view.ktimesview.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One moving-average line of the K-line chart: its title ("MA5"), colour and one value per bar
 * (same order as the bars; 0 where the window is not full).
 */
public class MALineEntity {
    private List<Float> lineData = new ArrayList<>();
    private String title = "";
    private int lineColor;

    public MALineEntity() {
    }

    public MALineEntity(List<Float> lineData, String title, int lineColor) {
        this.lineData = lineData;
        this.title = title;
        this.lineColor = lineColor;
    }

    public List<Float> getLineData() {
        return lineData;
    }

    public void setLineData(List<Float> lineData) {
        this.lineData = lineData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }
}
