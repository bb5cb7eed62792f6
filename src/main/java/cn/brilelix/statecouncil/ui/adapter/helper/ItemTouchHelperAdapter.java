/*
 * Callbacks an adapter implements to move an item between positions and to remove one.
 */
package cn.brilelix.statecouncil.ui.adapter.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
