/*
 * Receives the index of a clicked language row, as the row was bound.
 */
package app.files;

public interface SelectionListener {

    void onSelected(int position);
}
