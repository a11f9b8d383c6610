/*
 * Reacts to a pick in the mirroring screen's segmented control. It stores the selected position in
 * selectedMode and shows the status message for that position. Positions 0, 1 and 2 each have
 * their own string. For position 1, the (link) placeholder is replaced with a viewer address on
 * the device IP at port 8084. Any other position leaves the status text as it was.
 */
package app.listeners;

import com.gartavio.universal.remote.control.ai.R;
import com.gartavio.universal.remote.control.ai.activities.MirroringActivity;

import lombok.RequiredArgsConstructor;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

@RequiredArgsConstructor
public final class MirroringSelectionListener implements OnSegmentSelectedListener {

    public final MirroringActivity activity;

    @Override
    public final void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected) {
        MirroringActivity activity = this.activity;
        // selectedMode is updated before the message is chosen, so it changes even for positions
        // that have no message.
        activity.selectedMode = activity.modeControl.getLastSelectedAbsolutePosition();

        if (activity.modeControl.getLastSelectedAbsolutePosition() == 0) {
            activity.statusText.setText(activity.getString(R.string.mirror_status_1));
            return;
        }
        if (activity.modeControl.getLastSelectedAbsolutePosition() == 1) {
            activity.statusText.setText(activity.getString(R.string.mirror_status_2).replace("(link)", "http://" + activity.deviceIp + ":8084/viewStream"));
            return;
        }
        else if (activity.modeControl.getLastSelectedAbsolutePosition() == 2) {
            activity.statusText.setText(activity.getString(R.string.mirror_status_3));
        }
    }
}
