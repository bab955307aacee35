// Stand-in for SwipeOpenItemTouchHelper (com.github.alex-townsend:SwipeOpenItemTouchHelper, not
// served): lets the user drag a row's swipe view sideways (in the directions allowed) by up to the
// size of the hidden view on that side; released past half of it, the row stays open (and the
// holder is told which side opened), otherwise it slides back. One row is open at a time; rows
// leaving the screen close; with close-on-action a tap anywhere closes the open row.
package atownsend.swipeopenhelper;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SwipeOpenItemTouchHelper {

    private static final long SETTLE_DURATION_MS = 150;

    public static class SimpleCallback {
        final int swipeDirs;

        public SimpleCallback(int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }
    }

    private final SimpleCallback callback;
    private RecyclerView recyclerView;
    private boolean preventZeroSizeViewSwipes;
    private boolean closeOnAction = true;
    private BaseSwipeOpenViewHolder openHolder;

    private BaseSwipeOpenViewHolder touched;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public SwipeOpenItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
    }

    public void setPreventZeroSizeViewSwipes(boolean prevent) {
        preventZeroSizeViewSwipes = prevent;
    }

    public void setCloseOnAction(boolean closeOnAction) {
        this.closeOnAction = closeOnAction;
    }

    public void closeAllOpenPositions() {
        if (openHolder != null) {
            settle(openHolder, 0);
            openHolder = null;
        }
    }

    public void attachToRecyclerView(RecyclerView view) {
        if (recyclerView == view) {
            return;
        }
        recyclerView = view;
        if (view == null) {
            return;
        }
        view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                return handle(rv, event);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent event) {
                handle(rv, event);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                if (holder == openHolder && openHolder != null) {
                    openHolder.getSwipeView().setTranslationX(0);
                    openHolder = null;
                }
            }
        });
    }

    /** Returns true while a row is being dragged (the RecyclerView then keeps the gesture). */
    private boolean handle(RecyclerView rv, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                View child = rv.findChildViewUnder(event.getX(), event.getY());
                RecyclerView.ViewHolder holder = child == null ? null : rv.getChildViewHolder(child);
                touched = holder instanceof BaseSwipeOpenViewHolder ? (BaseSwipeOpenViewHolder) holder : null;
                startTranslation = touched == null ? 0 : touched.getSwipeView().getTranslationX();
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touched == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                if (!dragging) {
                    int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) <= slop || Math.abs(dx) <= Math.abs(event.getY() - downY)) {
                        return false;
                    }
                    dragging = true;
                    if (openHolder != null && openHolder != touched) {
                        closeAllOpenPositions();
                    }
                    if (rv.getParent() != null) {
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                float[] range = range(rv, touched);
                float translation = Math.max(range[0], Math.min(range[1], startTranslation + dx));
                touched.getSwipeView().setTranslationX(translation);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging && touched != null) {
                    release(rv, touched);
                    dragging = false;
                    touched = null;
                    return true;
                }
                if (closeOnAction && event.getActionMasked() == MotionEvent.ACTION_UP && openHolder != null) {
                    closeAllOpenPositions();
                }
                touched = null;
                return false;
            }
            default:
                return dragging;
        }
    }

    /** The allowed translation range {min, max} of the holder's swipe view. */
    private float[] range(RecyclerView rv, BaseSwipeOpenViewHolder holder) {
        boolean rtl = ViewCompat.getLayoutDirection(rv) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int dirs = callback.swipeDirs;
        boolean left = (dirs & ItemTouchHelper.LEFT) != 0
                || (!rtl && (dirs & ItemTouchHelper.START) != 0) || (rtl && (dirs & ItemTouchHelper.END) != 0);
        boolean right = (dirs & ItemTouchHelper.RIGHT) != 0
                || (!rtl && (dirs & ItemTouchHelper.END) != 0) || (rtl && (dirs & ItemTouchHelper.START) != 0);
        float leftSize = rtl ? holder.getStartHiddenViewSize() : holder.getEndHiddenViewSize();
        float rightSize = rtl ? holder.getEndHiddenViewSize() : holder.getStartHiddenViewSize();
        if (preventZeroSizeViewSwipes) {
            left &= leftSize > 0;
            right &= rightSize > 0;
        }
        return new float[]{left ? -leftSize : 0, right ? rightSize : 0};
    }

    private void release(RecyclerView rv, BaseSwipeOpenViewHolder holder) {
        float[] range = range(rv, holder);
        float translation = holder.getSwipeView().getTranslationX();
        boolean rtl = ViewCompat.getLayoutDirection(rv) == ViewCompat.LAYOUT_DIRECTION_RTL;
        if (translation < 0 && range[0] < 0 && translation <= range[0] / 2) {
            settle(holder, range[0]);
            openHolder = holder;
            if (rtl) {
                holder.notifyStartOpen();
            } else {
                holder.notifyEndOpen();
            }
        } else if (translation > 0 && range[1] > 0 && translation >= range[1] / 2) {
            settle(holder, range[1]);
            openHolder = holder;
            if (rtl) {
                holder.notifyEndOpen();
            } else {
                holder.notifyStartOpen();
            }
        } else {
            settle(holder, 0);
            if (openHolder == holder) {
                openHolder = null;
            }
        }
    }

    private static void settle(BaseSwipeOpenViewHolder holder, float translation) {
        holder.getSwipeView().animate().translationX(translation).setDuration(SETTLE_DURATION_MS).start();
    }
}
