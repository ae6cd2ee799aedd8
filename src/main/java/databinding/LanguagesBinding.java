/*
 * Immutable holder of the language screen's views, filled once in the constructor so callers reach
 * each view through a final field.
 */
package databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for fragment_languages. LanguageFragment looks every view up itself and hands them
 * over here; group is the "nothing found" text shown when a search matches no language.
 */
public final class LanguagesBinding {
    /**
     * root is the top-level view of the layout.
     */
    public final ConstraintLayout root;
    public final ImageButton btnBack;
    /**
     * The search box that KeyboardHideRunnable hides the keyboard from and clears focus on.
     */
    public final EditText etSearch;
    public final TextView group;
    public final RecyclerView languagesRecycler;
    public final View topBar;

    /**
     * Arguments are stored as passed; no view is looked up or checked here.
     */
    public LanguagesBinding(ConstraintLayout root, ImageButton btnBack, EditText etSearch, TextView group, RecyclerView languagesRecycler, View topBar) {
        this.root = root;
        this.btnBack = btnBack;
        this.etSearch = etSearch;
        this.group = group;
        this.languagesRecycler = languagesRecycler;
        this.topBar = topBar;
    }
}
