// Stand-in for MaterialTabs (it.neokree:MaterialTabs, not served): one tab of a MaterialTabHost: a
// text label with an underline shown while the tab is selected.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialTab {

    final LinearLayout view;
    private final TextView text;
    private final View underline;
    MaterialTabListener listener;
    int position;

    MaterialTab(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setClickable(true);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setAllCaps(true);
        view.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        underline = new View(context);
        underline.setVisibility(View.INVISIBLE);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                context.getResources().getDisplayMetrics());
        view.addView(underline, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    public MaterialTab setText(CharSequence label) {
        text.setText(label);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        this.listener = listener;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    void setAccentColor(int color) {
        underline.setBackgroundColor(color);
    }

    void setActive(boolean active) {
        underline.setVisibility(active ? View.VISIBLE : View.INVISIBLE);
    }
}
