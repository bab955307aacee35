// Stand-in for CustomFloatingActionButton (com.robertlevonyan.view:CustomFloatingActionButton, not
// served): a round, raised button with a text label.
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(100 * getResources().getDisplayMetrics().density);
            shape.setColor(0xFFFF4081);
            setBackground(shape);
        }
        setElevation(6 * getResources().getDisplayMetrics().density);
        setAllCaps(false);
    }
}
