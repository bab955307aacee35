// Stand-in for PrettyDialog (com.github.mjn1369:prettydialog, not served): a dialog showing an
// icon, a title, a message and a column of buttons, built in code, whose clicks run the callbacks.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrettyDialog extends Dialog {

    private final Context context;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttons;

    public PrettyDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        content.setBackground(background);

        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        content.addView(iconView, new LinearLayout.LayoutParams(dp(64), dp(64)));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.GONE);
        content.addView(titleView, matchWrap(dp(8)));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setVisibility(View.GONE);
        content.addView(messageView, matchWrap(dp(8)));

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons, matchWrap(dp(8)));

        setContentView(content);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public PrettyDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public PrettyDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    /** icon is a drawable resource, iconTint a color resource (or null for none). */
    public PrettyDialog setIcon(Integer icon, Integer iconTint, final PrettyDialogCallback callback) {
        if (icon != null) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        }
        if (iconTint != null) {
            iconView.setColorFilter(color(iconTint), PorterDuff.Mode.SRC_IN);
        } else {
            iconView.clearColorFilter();
        }
        iconView.setOnClickListener(callback == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        return this;
    }

    /** textColor and backgroundColor are color resources (or null for the defaults). */
    public PrettyDialog addButton(String text, Integer textColor, Integer backgroundColor,
                                  final PrettyDialogCallback callback) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextColor(textColor != null ? color(textColor) : Color.BLACK);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(backgroundColor != null ? color(backgroundColor) : Color.LTGRAY);
        shape.setCornerRadius(dp(4));
        button.setBackground(shape);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClick();
                }
            }
        });
        buttons.addView(button, matchWrap(dp(6)));
        return this;
    }

    private int color(int resource) {
        return context.getResources().getColor(resource);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private LinearLayout.LayoutParams matchWrap(int topMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        return lp;
    }
}
