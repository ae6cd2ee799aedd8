/*
 * Shows language names as rows, marks the row that matches the stored choice with a background,
 * white text and a visible icon, and reports clicks to a SelectionListener. setSearchResults swaps
 * in a filtered list and a query. Binding compares each name against the unfiltered copy kept at
 * construction, so a filtered list still marks the stored language.
 */
package app.files;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.common.LanguagePrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import melnotix.videosaver.videodownloaderapp.R;

/**
 * Lists languages and highlights the row whose position in the full list equals the stored
 * "language" preference, which defaults to 0.
 */
public final class LanguageAdapter extends RecyclerView.Adapter {
    /**
     * The caller's own list object, not a copy, so setSearchResults clears and refills it for the
     * caller too.
     */
    public ArrayList<String> languages;
    /** The full list, as the constructor gets it, before any search narrows languages. */
    public final List<String> allLanguages;
    public final SelectionListener listener;
    public final Context context;
    public final LanguagePrefs settings;
    /**
     * Starts empty, and every name contains the empty string, so each row takes the match branch
     * until a search sets a query.
     */
    public String query;

    @Override
    public final int getItemCount() {
        return this.languages.size();
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position.
     */
    @Override
    public final int getItemViewType(int position) {
        return position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false);
        return new LanguageAdapter.LanguageViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder aViewHolder, int position) {
        LanguageAdapter.LanguageViewHolder viewHolder = (LanguageAdapter.LanguageViewHolder) aViewHolder;
        String language = this.languages.get(position);

        TextView languageView = viewHolder.languageText;
        languageView.setText(language);
        LanguagePrefs languagePrefs = this.settings;

        // Compares against the row's position in the full list, so a filtered list highlights the
        // stored language wherever it now sits.
        int selectedPosition = languagePrefs.prefs.getInt("language", 0);
        // Example: the stored value is 2 and the full list is English, French, German, Hindi,
        // filtered to German, Hindi. German sits at row 0 but indexOf gives 2, so it is marked. A
        // duplicate name matches on its first index only.
        if (this.allLanguages.indexOf(language) == selectedPosition) {
            TextView selectedView = viewHolder.languageText;
            Context context = this.context;

            selectedView.setBackground(ContextCompat.getDrawable(context, R.drawable.item_language_bg));
            ImageView selectedIcon = viewHolder.selectedIcon;
            selectedIcon.setVisibility(View.VISIBLE);
            selectedView = viewHolder.languageText;

            selectedView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        } else {
            // Holders are reused, so an unmarked row must reset the background, icon and color
            // left from an earlier marked bind.
            TextView plainView = viewHolder.languageText;
            plainView.setBackground(null);
            ImageView selectedIcon = viewHolder.selectedIcon;
            selectedIcon.setVisibility(View.GONE);
            plainView = viewHolder.languageText;
            Context context = this.context;

            plainView.setTextColor(ContextCompat.getColor(context, R.color.tint_color));
        }

        ConstraintLayout container = viewHolder.container;
        // The listener receives the row's index in the current, possibly filtered list, not its
        // index in allLanguages.
        container.setOnClickListener(new LanguageClickListener(this, position));
        Locale locale = Locale.getDefault();
        // The name is lowercased with the default locale but the query is not, and the match is
        // case-sensitive.
        String lowerCaseLanguage = language.toLowerCase(locale);
        if (StringsKt.contains(lowerCaseLanguage, this.query, false)) {
            // The match position is not used; the text is set back without a span.
            StringsKt.indexOf(lowerCaseLanguage, this.query, 0, false);

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(viewHolder.languageText.getText());
            TextView textView = viewHolder.languageText;

            textView.setText(spannable);
        }
    }

    /**
     * Clears before adding, so passing languages itself as searchedList leaves the list empty.
     */
    public final void setSearchResults(List<String> searchedList, String query) {
        this.languages.clear();
        this.languages.addAll(searchedList);
        this.query = query;

        // notifyDataSetChanged throws IllegalStateException while RecyclerView is computing a
        // layout or scrolling; the error is dropped, so the list changes but the rows are not
        // refreshed at that point.
        try {
            this.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    public LanguageAdapter(Context context, ArrayList<String> languageList, SelectionListener listener, LanguagePrefs settings) {
        super();
        this.context = context;
        this.languages = languageList;
        this.allLanguages = new ArrayList<>(languageList);
        this.listener = listener;
        this.settings = settings;
        this.query = "";
    }

    public final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public LanguageViewHolder(View view) {
            super(view);
            View found = view.findViewById(R.id.item_language);

            this.container = (ConstraintLayout) found;
            found = view.findViewById(R.id.text_language);
            this.languageText = (TextView) found;
            found = view.findViewById(R.id.selected_lang);
            this.selectedIcon = (ImageView) found;
        }

        public final ConstraintLayout container;
        public TextView languageText;
        public ImageView selectedIcon;
    }

}
