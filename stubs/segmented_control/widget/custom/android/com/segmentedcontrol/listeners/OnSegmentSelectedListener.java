// Stand-in for the SegmentedControl view library (segmented_control.widget.custom.android.com.segmentedcontrol, not served by any registry here), written from the app's calls.
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;

/** Told when a segment is picked, by a tap or by setSelectedSegment. */
public interface OnSegmentSelectedListener<D> {
    void onSegmentSelected(SegmentViewHolder<D> segmentViewHolder, boolean isSelected, boolean isReselected);
}
