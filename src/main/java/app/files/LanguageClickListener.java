/*
 * Forwards a click to the adapter's SelectionListener with the row position fixed when the row was
 * bound, reading the listener from the adapter at click time.
 */
package app.files;

import android.view.View;

public final class LanguageClickListener implements View.OnClickListener {
    public final LanguageAdapter adapter;

    public final int position;

    public LanguageClickListener(LanguageAdapter adapter, int adapterPosition) {
        this.adapter = adapter;
        this.position = adapterPosition;
    }

    @Override
    public final void onClick(View view) {
        LanguageAdapter adapter = this.adapter;
        int position = this.position;
        adapter.listener.onSelected(position);
    }
}
