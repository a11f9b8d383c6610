// Stand-in for the SegmentedControl view library (segmented_control.widget.custom.android.com.segmentedcontrol, not served by any registry here), written from the app's calls.
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

import android.view.View;

/** One segment: its view, its data and its position among all segments. */
public class SegmentViewHolder<D> {
    public final View view;
    public final D data;
    public final int absolutePosition;

    public SegmentViewHolder(View view, D data, int absolutePosition) {
        this.view = view;
        this.data = data;
        this.absolutePosition = absolutePosition;
    }
}
