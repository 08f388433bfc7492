/*
 * Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.github.CymChad:BaseRecyclerViewAdapterHelper),
 * which no reachable registry serves: an item of a BaseSectionQuickAdapter, either a section header or
 * a row.
 */
package com.chad.library.adapter.base.entity;

public interface SectionEntity {
    int HEADER_TYPE = -99;
    int NORMAL_TYPE = -100;

    boolean isHeader();
}
