package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh): the layout
 * that a refresh listener is told about.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);
}
