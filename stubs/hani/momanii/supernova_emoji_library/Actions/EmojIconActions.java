// Stand-in for SuperNova-Emoji (hani.momanii.supernova_emoji_library, not served): ShowEmojIcon()
// makes the emoji button open and close a panel (a PopupWindow at the bottom of the screen with a
// grid of the Unicode emoticons, U+1F600..U+1F64F); a tapped emoji is inserted into the text field
// at the cursor. The keyboard listener is told when the soft keyboard opens or closes, judged from
// how much of the root view's window the keyboard covers.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    public interface KeyboardListener {
        void onKeyboardOpen();

        void onKeyboardClose();
    }

    private static final int FIRST_EMOTICON = 0x1F600;
    private static final int LAST_EMOTICON = 0x1F64F;

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private PopupWindow popup;
    private KeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean keyboardOpen;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    public void ShowEmojIcon() {
        if (popup == null) {
            popup = createPanel();
        }
        // The button's icon is never changed, unlike the library, which switches it between its
        // smiley and keyboard icons.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                } else if (rootView.getWindowToken() != null) {
                    popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect visible = new Rect();
                    rootView.getWindowVisibleDisplayFrame(visible);
                    int screenHeight = rootView.getRootView().getHeight();
                    boolean open = screenHeight > 0 && screenHeight - visible.bottom > screenHeight * 0.15;
                    if (open != keyboardOpen) {
                        keyboardOpen = open;
                        if (keyboardListener != null) {
                            if (open) {
                                keyboardListener.onKeyboardOpen();
                            } else {
                                keyboardListener.onKeyboardClose();
                            }
                        }
                    }
                }
            };
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    private PopupWindow createPanel() {
        final List<String> emoji = new ArrayList<>();
        for (int codePoint = FIRST_EMOTICON; codePoint <= LAST_EMOTICON; codePoint++) {
            emoji.add(new String(Character.toChars(codePoint)));
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(px(44));
        grid.setBackgroundColor(Color.WHITE);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, emoji));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Editable text = editText.getText();
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                text.replace(Math.min(start, end), Math.max(start, end), emoji.get(position));
            }
        });
        // The panel is a fixed 250 dp high, where the library gives its popup the soft keyboard's
        // height.
        PopupWindow panel = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, px(250));
        panel.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        panel.setOutsideTouchable(true);
        return panel;
    }

    private int px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
