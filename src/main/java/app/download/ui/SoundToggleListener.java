/*
 * Saves the sound switch state whenever it changes. The value is written under the
 * R.string.soundON key, the same key SettingsFragment reads with a default of true. If the
 * preferences object is null, nothing is written.
 */
package app.download.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import melnotix.videosaver.videodownloaderapp.R;

public final class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {
    public SoundToggleListener(SharedPreferences sharedPreferences, SettingsFragment settingsFragment) {
        this.preferences = sharedPreferences;
        this.settingsFragment = settingsFragment;
    }

    public final SharedPreferences preferences;

    public final SettingsFragment settingsFragment;

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferences preferences = this.preferences;
        SettingsFragment settingsFragment = this.settingsFragment;
        if (preferences != null) {
            SharedPreferences.Editor editorEdit = preferences.edit();
            if (editorEdit != null) {
                // The fragment is used only to look up the key string, so it must still be
                // attached to a context when the switch changes.
                SharedPreferences.Editor editorPutBoolean = editorEdit.putBoolean(settingsFragment.getString(R.string.soundON), isChecked);
                if (editorPutBoolean != null) {
                    editorPutBoolean.apply();
                }
            }
        }
    }

}
