/*
 * Receives the adapter position of a tapped row, as ItemClickSupport reports it.
 */
package app.cast;

/**
 * Hears a tap on a list row, by its position.
 */
public interface OnOptionSelectedListener {
    void onOptionSelected(int position);
}
