/*
 * Holds integer resource identifiers fixed at build time: a_2 has entries named for fast-scroll
 * and item-touch-helper sizes, and b has RecyclerView attribute identifiers with their positions.
 * All fields are static final, so nothing here is ever changed at run time.
 */
package android.support.v7.e;

public final class a {

    public static final class a_2 {
        public static final int fastscroll_default_thickness = 2131099768;
        public static final int fastscroll_margin = 2131099769;
        public static final int fastscroll_minimum_range = 2131099770;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099778;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099779;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099780;
    }

    /**
     * The RecyclerView_* values 0 to 10 match positions in the eleven-entry RecyclerView array. An
     * attribute set read with that array can therefore be indexed by these constants. Reordering
     * the array without renumbering them would mismatch the two.
     */
    public static final class b {
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
        public static final int[] RecyclerView = new int[]{16842948, 16842993, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903220, 2130903321, 2130903337, 2130903343};
    }

}
