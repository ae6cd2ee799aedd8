/*
 * Applies a language picked from a list row. It finds the row's entry in the adapter list, looks
 * up that entry's index in the fragment's full list, stores the index under "language" and sets
 * the current language from the languages array. It then finishes the task's activities and
 * restarts the current activity's intent.
 */
package app.download.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;

import app.files.LanguageAdapter;

public final class LanguageSelectListener implements View.OnClickListener {
    public final LanguageFragment owner;
    /**
     * Row position in the adapter's list, which can differ from the index in the fragment's full
     * list.
     */
    public final int position;
    public final String[] languages;

    public LanguageSelectListener(LanguageFragment owner, int position, String[] languages) {
        this.owner = owner;
        this.position = position;
        this.languages = languages;
    }

    @Override
    public final void onClick(View view) {
        LanguageFragment owner = this.owner;
        int pos = this.position;
        String[] languages = this.languages;
        ArrayList<String> langs = owner.languages;
        LanguageAdapter adapter = owner.languageAdapter;
        // Example: the adapter list is [b, c] and position is 1, so the entry is "c". In the full
        // list [a, b, c], that gives index 2, which is stored.
        int pos2 = langs.indexOf(adapter.languages.get(pos));
        SharedPreferences prefs = owner.getPreferences().prefs;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("language", pos2);
        editor.apply();
        // apply() updates the in-memory preferences at once, so this read already returns the
        // index just stored.
        owner.getPreferences().setCurrentLanguage(languages[owner.getPreferences().prefs.getInt("language", 0)]);
        Activity hostActivity = owner.getActivity();
        if (hostActivity != null) {
            hostActivity.finishAffinity();
        }

        androidx.fragment.app.FragmentActivity act = owner.getActivity();
        // Restarts with the same intent after finishAffinity, so the activity is rebuilt with the
        // new language setting.
        owner.startActivity(act != null ? act.getIntent() : null);
    }
}
