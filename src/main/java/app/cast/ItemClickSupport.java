/*
 * Attaches one shared click listener to every row a RecyclerView attaches, and turns a click into
 * that row's adapter position for OnOptionSelectedListener. The support object is kept as a view
 * tag, so addTo reuses it.
 */
package app.cast;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives a RecyclerView's rows a click listener that reports the tapped position.
 */
public final class ItemClickSupport implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener {
    public final RecyclerView recyclerView;
    public OnOptionSelectedListener listener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setTag(com.gartavio.universal.remote.control.ai.R.id.item_click_support, this);
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        Object support = recyclerView.getTag(com.gartavio.universal.remote.control.ai.R.id.item_click_support);
        // A second addTo on the same list returns the tagged instance, so a list never gets two
        // supports, and setting listener replaces the old one.
        return support != null ? (ItemClickSupport) support : new ItemClickSupport(recyclerView);
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a row with no
            // current position, and that value is passed on unchanged.
            listener.onOptionSelected(recyclerView.getChildAdapterPosition(view));
        }
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
    }
}
