/*
 * Deferred UI job that, for action 3, hides the soft keyboard and takes focus off the language
 * search box; any other action value does nothing.
 */
package app.download.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import databinding.LanguagesBinding;

/**
 * Runnable whose action number picks the job. Action 3 expects a LanguageFragment: it is posted
 * 700 ms after a language row is tapped and takes the soft keyboard and focus off the search box,
 * so the restart dialog is seen whole. By then the app may be restarting and the view gone, in
 * which case nothing happens.
 */
public final class KeyboardHideRunnable implements Runnable {
    public final Object target;
    public final int action;

    public KeyboardHideRunnable(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 3: {
                // The cast throws if target is not a LanguageFragment, so whoever posts action 3
                // must pass one.
                LanguageFragment fragment = (LanguageFragment) this.target;
                LanguagesBinding binding = fragment.binding;
                if (binding != null) {
                    EditText searchBox = binding.etSearch;
                    InputMethodManager inputManager = (InputMethodManager) searchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getSystemService can return null, in which case only the focus is cleared.
                    if (inputManager != null) {
                        // Flag 0 asks for the keyboard to be hidden with no conditions, and the
                        // search box's window token ties the request to its window.
                        inputManager.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    }
                    searchBox.clearFocus();
                }
                break;
            }
        }
    }
}
