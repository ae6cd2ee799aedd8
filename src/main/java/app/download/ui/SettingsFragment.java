/*
 * Shows the settings screen: ad blocker and sound switches backed by the "settings"
 * SharedPreferences file, links to history, privacy and rating, and a native ad slot. The fragment
 * instance is retained, and its view is inflated and wired only once, so later onCreateView calls
 * return the same view. onViewCreated either asks AdLoader for a native ad, with this fragment as
 * the callback, or shows an ad stored from an earlier load. onNativeAdLoaded keeps that ad and
 * asks for a refresh. Back presses end in onBackAction, which removes the fragment after telling
 * the browser fragment its child closed.
 */
package app.download.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.nativead.NativeAd;

import ads.interstitial.AdLoader;
import app.browser.BrowserFragment;
import app.ui.listeners.GuideMenuClickListener;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

import handlers.PrivacyClickListener;

public final class SettingsFragment extends Fragment implements MainActivity.ActivityCallbacks, View.OnClickListener, AdLoader.AdLoadListener {
    public static final int requestCode = 0;

    public View rootView;
    public NativeAd nativeAd;
    public ConstraintLayout nativeContainer;
    public FrameLayout adPlaceholder;
    public TextView loadingAdText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance, including rootView and nativeAd, across configuration changes, so
        // the setup below is not repeated.
        setRetainInstance(true);

        // When rootView is already set, all listener and switch setup is skipped and the same view
        // is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);

            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).setBackActionListener(this);
            }

            activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                ((MainActivity) activity).logEvent("settings_fg_oncreateview");
            }

            // Mode 0 is Context.MODE_PRIVATE. With no activity, preferences stays null, and both
            // switches and their listeners get null.
            Context ctx = getActivity();
            SharedPreferences preferences = ctx != null
                    ? ctx.getSharedPreferences("settings", 0)
                    : null;

            ImageView backBtn = rootView != null ? rootView.findViewById(R.id.backBtn) : null;

            nativeContainer = rootView != null ? rootView.findViewById(R.id.native_container) : null;
            adPlaceholder = rootView != null ? rootView.findViewById(R.id.fl_adplaceholder) : null;
            loadingAdText = rootView != null ? rootView.findViewById(R.id.loadingadtext) : null;

            if (backBtn != null) {
                backBtn.setOnClickListener(this);
            }

            SwitchCompat adBlockSwitch = rootView != null ? rootView.findViewById(R.id.adBlockerSwitch) : null;
            // The default is true, so a key never stored shows the switch on; with null
            // preferences, adBlockOn is null and Boolean.TRUE.equals(null) leaves the switch off.
            Boolean adBlockOn = preferences != null
                    ? preferences.getBoolean(getString(R.string.adBlockON), true)
                    : null;

            if (adBlockSwitch != null) {
                adBlockSwitch.setChecked(Boolean.TRUE.equals(adBlockOn));
            }
            // The listener is attached after setChecked, so setting the starting state does not
            // fire a log event or a preferences write.
            if (adBlockSwitch != null) {
                adBlockSwitch.setOnCheckedChangeListener(new AdBlockToggleListener(this, preferences));
            }

            View historyItem = rootView != null ? rootView.findViewById(R.id.history) : null;
            if (historyItem != null) {
                historyItem.setOnClickListener(new GuideMenuClickListener(this, 2));
            }

            View privacyItem = rootView != null ? rootView.findViewById(R.id.privacy) : null;
            if (privacyItem != null) {
                privacyItem.setOnClickListener(new PrivacyClickListener(this, 2));
            }

            View rateItem = rootView != null ? rootView.findViewById(R.id.rateUs) : null;
            if (rateItem != null) {
                rateItem.setOnClickListener(new ButtonClickListener(this, 1));
            }

            SwitchCompat soundSwitch = rootView != null ? rootView.findViewById(R.id.soundSwitch) : null;
            Boolean soundOn = preferences != null
                    ? preferences.getBoolean(getString(R.string.soundON), true)
                    : null;

            if (soundSwitch != null) {
                soundSwitch.setChecked(Boolean.TRUE.equals(soundOn));
            }
            if (soundSwitch != null) {
                // Uses the same order as the ad blocker switch: the stored state is applied first,
                // then the listener is attached.
                soundSwitch.setOnCheckedChangeListener(new SoundToggleListener(preferences, this));
            }

        }

        // May be the retained view from an earlier onCreateView.
        return rootView;
    }

    @Override
    public final void onBackAction() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof MainActivity)) {
            return;
        }
        MainActivity main = (MainActivity) activity;
        // Besides the activity type, this also returns when the state is saved or the activity is
        // destroyed, so no transaction runs on a finished activity.
        if (main.browserFragment == null || getFragmentManager() == null || isStateSaved() || main.isDestroyed()) {
            return;
        }
        BrowserFragment browser = main.browserFragment;
        if (browser != null) {
            browser.onChildClosed();
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            // Committing this removal takes the settings screen off the back stack view.
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (isAdded() && !isDetached()) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // With no ad stored yet, a new load starts and onNativeAdLoaded receives the
                // result.
                if (nativeAd == null) {
                    AdLoader loader = new AdLoader(activity);
                    loader.loadNativeAd(nativeContainer, adPlaceholder, loadingAdText, this);
                } else {
                    if (loadingAdText != null) {
                        loadingAdText.setVisibility(View.GONE);
                    }
                    if (nativeAd != null) {
                        AdLoader loader = new AdLoader(activity);
                        loader.showNativeAd(nativeAd, adPlaceholder);
                    }
                }
            }
        } else if (nativeContainer != null) {
            nativeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View myView) {
        ComponentActivity activity;
        // Only the back button is handled; clicks on other views do nothing.
        if (myView.getId() == R.id.backBtn &&
                (activity = (ComponentActivity) getActivity()) != null) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).logEvent("btn_back_settings_clicked");
            }
            // The press goes through the activity's back handling, which may call onBackAction on
            // the registered listener.
            activity.onBackPressed();
        }
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // A null result keeps any earlier ad. The stored ad lets onViewCreated skip loading on the
        // next view creation.
        if (nativeAd == null) {
            return;
        }
        // Kept in a field of the retained instance, so it survives view recreation.
        this.nativeAd = nativeAd;
        FragmentActivity activity = getActivity();
        if (activity != null && isAdded() && !isDetached()) {
            // The reload happens only while the same isAdded() and isDetached() conditions that
            // gated the request in onViewCreated still hold.
            new AdLoader(activity).refreshNativeAd(nativeContainer, adPlaceholder, loadingAdText, false, this);
        }
    }
}
