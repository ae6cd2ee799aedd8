/*
 * Saves the ad blocker switch state each time the switch is toggled. If the host activity is a
 * MainActivity, the change is logged first. The new value is then written under the
 * R.string.adBlockON key, which is the key SettingsFragment reads when it sets the switch's
 * starting state. If the preferences object is null, nothing is saved.
 */
package app.download.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class AdBlockToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsFragment settingsFragment;
    public final SharedPreferences preferences;

    public AdBlockToggleListener(SettingsFragment settingsFragment, SharedPreferences sharedPreferences) {
        this.settingsFragment = settingsFragment;
        this.preferences = sharedPreferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsFragment settingsFragment = this.settingsFragment;
        SharedPreferences preferences = this.preferences;
        FragmentActivity activity = settingsFragment.getActivity();
        if (activity != null && (activity instanceof MainActivity)) {
            ((MainActivity) activity).logEvent("ad_blocker_check_changed");
        }
        if (preferences != null) {
            SharedPreferences.Editor editorEdit = preferences.edit();
            if (editorEdit != null) {
                SharedPreferences.Editor editorPutBoolean = editorEdit.putBoolean(settingsFragment.getString(R.string.adBlockON), isChecked);
                if (editorPutBoolean != null) {
                    // apply() updates the in-memory preferences right away and writes to disk in
                    // the background, so the next read sees the new value.
                    editorPutBoolean.apply();
                }
            }
        }
    }
}
