/* Stand-in for com.xiaofeng.flowlayoutmanager (FlowLayoutManager library, not served by any registry here). */
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
    LEFT, RIGHT, CENTER
}
