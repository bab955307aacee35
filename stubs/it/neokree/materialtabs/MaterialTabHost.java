// Stand-in for MaterialTabs (it.neokree:MaterialTabs, not served): a bar of equal-width tabs in
// the primary colour; the selected tab is underlined in the accent colour. A click on a tab tells
// its listener onTabSelected (onTabReselected when it already was selected) and the tab left
// onTabUnselected; setSelectedNavigationItem moves the selection, telling only the tab left.
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends RelativeLayout {

    private final LinearLayout bar;
    private final List<MaterialTab> tabs = new ArrayList<>();
    private int accentColor = 0xFF_FF_40_81;
    private int selected = -1;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        accentColor = color;
        for (MaterialTab tab : tabs) {
            tab.setAccentColor(color);
        }
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.position = tabs.size();
        tab.setAccentColor(accentColor);
        tabs.add(tab);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tab.position == selected) {
                    if (tab.listener != null) {
                        tab.listener.onTabReselected(tab);
                    }
                } else {
                    setSelectedNavigationItem(tab.position);
                    if (tab.listener != null) {
                        tab.listener.onTabSelected(tab);
                    }
                }
            }
        });
        bar.addView(tab.view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        if (selected == -1) {
            selected = 0;
            tab.setActive(true);
        }
    }

    public void setSelectedNavigationItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("the position is out of the tab count: " + position);
        }
        if (position == selected) {
            return;
        }
        MaterialTab previous = selected >= 0 ? tabs.get(selected) : null;
        selected = position;
        for (MaterialTab tab : tabs) {
            tab.setActive(tab.position == position);
        }
        if (previous != null && previous.listener != null) {
            previous.listener.onTabUnselected(previous);
        }
    }

    public MaterialTab getCurrentTab() {
        return selected >= 0 ? tabs.get(selected) : null;
    }
}
