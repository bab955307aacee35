// Stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager, not served): gives the
// vertical gravity of the item at a position within its row.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
