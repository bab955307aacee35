// Stand-in for SwipeOpenItemTouchHelper (com.github.alex-townsend:SwipeOpenItemTouchHelper, not
// served): a RecyclerView holder whose swipe view slides sideways to reveal the views behind it.
package atownsend.swipeopenhelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseSwipeOpenViewHolder extends RecyclerView.ViewHolder {

    public BaseSwipeOpenViewHolder(View itemView) {
        super(itemView);
    }

    /** The view that slides. */
    public abstract View getSwipeView();

    /** How far the row opens to reveal the view at its start edge, in pixels. */
    public abstract float getStartHiddenViewSize();

    /** How far the row opens to reveal the view at its end edge, in pixels. */
    public abstract float getEndHiddenViewSize();

    public abstract void notifyStartOpen();

    public abstract void notifyEndOpen();
}
