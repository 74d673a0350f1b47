package unnamed;

/**
 * A list that rows can be dragged within (onItemMove) and swiped off (onItemDismiss).
 */
public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
