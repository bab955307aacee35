// Stand-in for SingleDateAndTimePicker (com.github.florent37:singledateandtimepicker, not served):
// the dialog holding a SingleDateAndTimePicker (view id "picker") under an OK button (view id
// "buttonOk"); OK reports the picked date to the listener. The ids are the app's resource ids of
// those names, looked up at run time.
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePickerAccess;

import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }

    public static class Builder {
        private final Context context;
        private boolean bottomSheet;
        private boolean displayDays = true;
        private boolean displayDaysOfMonth;
        private boolean displayMonth;
        private boolean displayYears;
        private boolean displayHours = true;
        private boolean displayMinutes = true;
        private Boolean displayAmPm;
        private Integer mainColor;
        private Date minDate;
        private Date maxDate;
        private DisplayListener displayListener;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        /** The wheels here are flat NumberPickers; the curved look is not drawn. */
        public Builder curved() {
            return this;
        }

        public Builder displayMinutes(boolean display) {
            displayMinutes = display;
            return this;
        }

        public Builder displayHours(boolean display) {
            displayHours = display;
            return this;
        }

        public Builder displayDays(boolean display) {
            displayDays = display;
            return this;
        }

        public Builder displayMonth(boolean display) {
            displayMonth = display;
            return this;
        }

        public Builder displayYears(boolean display) {
            displayYears = display;
            return this;
        }

        public Builder displayDaysOfMonth(boolean display) {
            displayDaysOfMonth = display;
            return this;
        }

        public Builder displayAmPm(boolean display) {
            displayAmPm = display;
            return this;
        }

        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        public Builder minDateRange(Date date) {
            minDate = date;
            return this;
        }

        public Builder maxDateRange(Date date) {
            maxDate = date;
            return this;
        }

        public Builder displayListener(DisplayListener listener) {
            displayListener = listener;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.WHITE);

            TextView ok = new TextView(context);
            ok.setId(id("buttonOk"));
            ok.setText(android.R.string.ok);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ok.setGravity(Gravity.END);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            ok.setPadding(pad, pad, pad, pad);
            if (mainColor != null) {
                ok.setTextColor(mainColor);
            }
            content.addView(ok, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final SingleDateAndTimePicker picker = new SingleDateAndTimePicker(context);
            picker.setId(id("picker"));
            if (displayAmPm != null) {
                picker.setIsAmPm(displayAmPm);
            }
            SingleDateAndTimePickerAccess.configure(picker, displayDays, displayDaysOfMonth, displayMonth,
                    displayYears, displayHours, displayMinutes, minDate, maxDate);
            content.addView(picker, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDateSelected(picker.getDate());
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(content);
            Window window = dialog.getWindow();
            // Bottom-sheet mode here only pins an ordinary dialog to the bottom of the screen at
            // full width with a transparent window background; the library instead shows its own
            // bottom sheet that slides up from the screen edge.
            if (window != null && bottomSheet) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.show();
            if (displayListener != null) {
                displayListener.onDisplayed(picker);
            }
        }

        private int id(String name) {
            int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
            return id != 0 ? id : View.generateViewId();
        }
    }
}
