/*
 * Shows a searchable list of ten language names and, when one is picked, a full-screen
 * confirmation dialog. onCreateView binds the views, fills the master list and a second list that
 * the adapter shares, and adds a TextWatcher that filters the master list into a reused result
 * list as the user types. A pick arrives in onSelected with the row position. That position
 * indexes a locale-code array kept in the same order as the names, and both go to the dialog's
 * confirm listener. onViewCreated registers the fragment for back events, and onBackAction tells
 * the browser fragment its child closed, then removes this fragment.
 */
package app.download.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.browser.BrowserFragment;
import app.common.LanguagePrefs;
import app.files.LanguageAdapter;
import app.files.SelectionListener;
import app.ui.listeners.ActionClickListener;
import app.ui.listeners.DrawerDialogClickListener;
import databinding.LanguagesBinding;
import kotlin.text.StringsKt;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Implements SelectionListener so the adapter can report row taps, and ActivityCallbacks so
 * MainActivity can send back presses here.
 */
public final class LanguageFragment extends Fragment implements SelectionListener, MainActivity.ActivityCallbacks {
    public static final int requestCode = 0;

    /**
     * Exists only between onCreateView and onDestroyView; the text watcher and onViewCreated read
     * it without a null check.
     */
    public LanguagesBinding binding;

    public LanguageAdapter languageAdapter;

    /**
     * Master list used for every search; it is never filtered in place.
     */
    public ArrayList<String> languages = new ArrayList<>();

    /**
     * The adapter gets this same list object, so it holds all ten names when the adapter is built.
     */
    public ArrayList<String> displayedLanguages = new ArrayList<>();

    /**
     * Final and cleared at the start of each text change, so each search result replaces the
     * previous one and never adds to it.
     */
    public final ArrayList<String> filteredLanguages = new ArrayList<>();

    /**
     * Built in onCreateView and handed to the adapter through getPreferences().
     */
    public LanguagePrefs preferences;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A value of 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which locks this screen to
            // portrait.
            activity.setRequestedOrientation(1);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_languages, container, false);
        // missingId is set just before each lookup, so if a required view is missing, the throw at
        // the end names that view's resource.
        int missingId = R.id.btnBack;
        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(inflate, R.id.btnBack);
        if (imageButton != null) {
            missingId = R.id.etSearch;
            EditText editText = (EditText) ViewBindings.findChildViewById(inflate, R.id.etSearch);
            if (editText != null) {
                missingId = R.id.group;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.group);
                if (textView != null) {
                    missingId = R.id.languagesRecycler;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.languagesRecycler);
                    if (recyclerView != null) {
                        // The title view must be present in the layout, but it is not stored in
                        // the binding.
                        missingId = com.karumi.dexter.R.id.title;
                        if (((TextView) ViewBindings.findChildViewById(inflate, com.karumi.dexter.R.id.title)) != null) {
                            missingId = R.id.topBar;
                            View topBar = ViewBindings.findChildViewById(inflate, R.id.topBar);
                            if (topBar != null) {
                                ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                                this.binding = new LanguagesBinding(constraintLayout, imageButton, editText, textView, recyclerView, topBar);
                                this.preferences = new LanguagePrefs(requireContext());
                                String[] strArr = new String[10];
                                strArr[0] = "English";
                                strArr[1] = "Hindi";
                                strArr[2] = "Urdu";
                                strArr[3] = "Afrikaans";
                                strArr[4] = "Arabic";
                                strArr[5] = "Persian";
                                strArr[6] = "Russian";
                                strArr[7] = "Chinese";
                                strArr[8] = "German";
                                strArr[9] = "Spanish";
                                // The order of these names must match the locale-code array in
                                // onSelected, because both are indexed by the same position.
                                List<String> languageCollection = Arrays.asList(strArr);
                                this.languages = new ArrayList<>(languageCollection);
                                this.displayedLanguages.addAll(this.languages);
                                // The adapter receives the displayed list and this fragment as its
                                // selection listener.
                                this.languageAdapter = new LanguageAdapter(requireContext(), this.displayedLanguages, this, getPreferences());
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                                LanguagesBinding languagesBinding = this.binding;
                                languagesBinding.languagesRecycler.setLayoutManager(linearLayoutManager);
                                LanguagesBinding languagesBinding2 = this.binding;
                                RecyclerView recyclerView2 = languagesBinding2.languagesRecycler;
                                LanguageAdapter languageAdapter = this.languageAdapter;
                                recyclerView2.setAdapter(languageAdapter);
                                LanguagesBinding languagesBinding3 = this.binding;
                                // For each edit, TextWatcher calls onTextChanged before
                                // afterTextChanged, so clearing the text first restores the full
                                // list and then hides the group view.
                                languagesBinding3.etSearch.addTextChangedListener(new TextWatcher() {
                                    @Override // android.text.TextWatcher
                                    public final void afterTextChanged(Editable editable) {
                                        LanguageFragment.this.filteredLanguages.clear();
                                        // Matching ignores case and uses Locale.ROOT; for example,
                                        // "an" matches Afrikaans, Persian, Russian, German and
                                        // Spanish, in master-list order.
                                        if (editable.length() > 0) {
                                            for (String str : LanguageFragment.this.languages) {
                                                Locale locale = Locale.ROOT;
                                                String lowerCase = str.toLowerCase(locale);
                                                String lowerCase2 = editable.toString().toLowerCase(locale);
                                                if (StringsKt.contains(lowerCase, lowerCase2, false)) {
                                                    LanguageFragment.this.filteredLanguages.add(str);
                                                }
                                            }
                                            LanguageAdapter languageAdapter2 = LanguageFragment.this.languageAdapter;
                                            ArrayList<String> arrayList = LanguageFragment.this.filteredLanguages;
                                            String searchText = editable.toString();
                                            Locale locale2 = Locale.ROOT;
                                            String lowerCaseSearch = searchText.toLowerCase(locale2);
                                            // The lowercased query also goes to the adapter
                                            // together with the matches.
                                            languageAdapter2.setSearchResults(arrayList, lowerCaseSearch);
                                        }
                                        // The group view is hidden for an empty query and shown
                                        // only when a non-empty query matched nothing. A query with
                                        // matches hides it too.
                                        if (editable.length() == 0 || !LanguageFragment.this.filteredLanguages.isEmpty()) {
                                            LanguageFragment.this.binding.group.setVisibility(View.GONE);
                                        } else if (LanguageFragment.this.filteredLanguages.isEmpty()) {
                                            LanguageFragment.this.binding.group.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override // android.text.TextWatcher
                                    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                                    }

                                    @Override // android.text.TextWatcher
                                    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                                        // An empty or null text resets the adapter to the master
                                        // list with an empty query, because afterTextChanged skips
                                        // the filter step when the text is empty.
                                        if (charSequence == null || charSequence.length() == 0) {
                                            LanguageAdapter languageAdapter2 = LanguageFragment.this.languageAdapter;
                                            languageAdapter2.setSearchResults(LanguageFragment.this.languages, "");
                                        }
                                    }
                                });
                                LanguagesBinding languagesBinding4 = this.binding;
                                ConstraintLayout constraintLayout2 = languagesBinding4.root;
                                return constraintLayout2;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the findChildViewById calls returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    @Override // androidx.fragment.app.Fragment
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding here lets the destroyed view tree be freed; any use of binding
        // after this throws.
        this.binding = null;
    }

    /**
     * Passed to the adapter while the view is being built, so it returns null if called before
     * onCreateView.
     */
    public final LanguagePrefs getPreferences() {
        return this.preferences;
    }

    @Override // MainActivity.ActivityCallbacks
    public final void onBackAction() {
        BrowserFragment browserFragment;
        FragmentActivity activity = getActivity();
        // Does nothing unless the activity is a MainActivity with a browser fragment and this
        // fragment still has a fragment manager.
        if (activity != null && (activity instanceof MainActivity) && (browserFragment = ((MainActivity) activity).browserFragment) != null && getFragmentManager() != null) {
            if (browserFragment != null) {
                browserFragment.onChildClosed();
            }
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Removing this fragment returns the user to the screen underneath it.
                transaction.remove(this);
                transaction.commit();
            }
        }
    }

    @Override // app.files.SelectionListener
    public final void onSelected(final int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((MainActivity) activity).logEvent("language_clicked");
        }
        // Locale codes in the same order as the language names
        final String[] languageCodes = {"en", "hi", "ur", "af", "ar", "fa", "ru", "zh", "de", "es"};
        // A negative position, or one at or past the end of the adapter's list, returns without
        // opening the dialog.
        if (position >= 0) {
            LanguageAdapter languageAdapter = this.languageAdapter;
            if (position >= languageAdapter.languages.size()) {
                return;
            }
            // KeyboardHideRunnable runs 700 ms later on the main thread, whether or not the dialog
            // is confirmed.
            new Handler(Looper.getMainLooper()).postDelayed(new KeyboardHideRunnable(this, 3), 700L);
            // The dialog is built on each selection, so two taps open two dialogs.
            final Dialog dialog = new Dialog(requireContext());
            // A value of 1 is Window.FEATURE_NO_TITLE, and it must be requested before
            // setContentView.
            dialog.requestWindowFeature(1);
            Window window = dialog.getWindow();
            if (window != null) {
                // ColorDrawable(0) gives a transparent window background, so the layout's own
                // background shows.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            Window window2 = dialog.getWindow();
            if (window2 != null) {
                // -1 is MATCH_PARENT for both width and height, so the dialog fills the screen.
                window2.setLayout(-1, -1);
            }
            dialog.setContentView(R.layout.dialog_restart_language);
            // The button lookups below depend on the content view set above.
            dialog.create();
            dialog.show();
            View allowView = dialog.findViewById(R.id.btnAllow);
            final TextView textView = (TextView) allowView;
            View cancelView = dialog.findViewById(R.id.btnCancel);
            final TextView textView2 = (TextView) cancelView;
            // The confirm button gets the chosen position and the code array, so it can look up
            // the code at the same index as the name.
            textView.setOnClickListener(new LanguageSelectListener(this, position, languageCodes));
            textView2.setOnClickListener(new ActionClickListener(dialog, 2));
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // This registers the fragment for the activity's callbacks, so onBackAction is routed here
        // while this screen is shown.
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof MainActivity)) {
            ((MainActivity) activity).setBackActionListener(this);
        }
        FragmentActivity activity2 = getActivity();
        if (activity2 != null) {
            ((MainActivity) activity2).logEvent("on_viewcreated_language");
        }
        // This relies on onCreateView having set binding, which is null again after onDestroyView.
        LanguagesBinding languagesBinding = this.binding;
        // Both click handlers are set up here, after the binding exists.
        languagesBinding.btnBack.setOnClickListener(new DrawerDialogClickListener(this, 2));
    }

}
