// Stand-in for BottomBar (com.roughike:bottom-bar, not served): told the id of the tab selected.
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
