// Stand-in for the SegmentedControl view library (segmented_control.widget.custom.android.com.segmentedcontrol, not served by any registry here), written from the app's calls.
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

/**
 * A row-by-row grid of text segments, columnCount to a row, one of them selected (accent background)
 * and the others plain. Segments are shown once notifyConfigIsChanged is called.
 */
public class SegmentedControl<D> extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#425FEE");
    private static final int PLAIN = Color.parseColor("#2E303C");

    private final List<D> segments = new ArrayList<>();
    private final List<TextView> views = new ArrayList<>();
    private final List<OnSegmentSelectedListener<D>> listeners = new ArrayList<>();
    private int columnCount = 1;
    private int selected = -1;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
    }

    public void removeAllSegments() {
        segments.clear();
    }

    public void addSegments(List<D> data) {
        segments.addAll(data);
    }

    public void addOnSegmentSelectListener(OnSegmentSelectedListener<D> listener) {
        listeners.add(listener);
    }

    public int getLastSelectedAbsolutePosition() {
        return selected;
    }

    /** Lays the segments out again, columnCount to a row. */
    public void notifyConfigIsChanged() {
        removeAllViews();
        views.clear();
        LinearLayout row = null;
        for (int i = 0; i < segments.size(); i++) {
            if (i % columnCount == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView segment = new TextView(getContext());
            segment.setText(String.valueOf(segments.get(i)));
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(8, 24, 8, 24);
            final int position = i;
            segment.setOnClickListener(v -> setSelectedSegment(position));
            row.addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            views.add(segment);
        }
        paint();
    }

    /** Selects the segment at position and tells the listeners, when that segment exists. */
    public void setSelectedSegment(int position) {
        boolean reselected = position == selected;
        selected = position;
        paint();
        if (position < 0 || position >= segments.size()) {
            return;
        }
        SegmentViewHolder<D> holder = new SegmentViewHolder<>(position < views.size() ? views.get(position) : null, segments.get(position), position);
        for (OnSegmentSelectedListener<D> listener : new ArrayList<>(listeners)) {
            listener.onSegmentSelected(holder, true, reselected);
        }
    }

    private void paint() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setBackgroundColor(i == selected ? SELECTED : PLAIN);
            views.get(i).setTextColor(i == selected ? Color.WHITE : Color.parseColor("#9A9BA8"));
        }
    }
}
