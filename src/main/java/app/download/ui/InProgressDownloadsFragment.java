package app.download.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.w_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.browser.BrowserFragment;
import app.pager.BasePagerAdapter;
import app.progress.RefreshCallback;
import app.tasks.UiTask;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Shows in-progress downloads in a one-page ViewPager, tag "downloadsInProgress", and keeps
 * refreshing that list on a main-looper Handler.
 */
public final class InProgressDownloadsFragment extends androidx.fragment.app.m_2 implements MainActivity.ActivityCallbacks, RefreshCallback, DownloadProgressFragment.ProgressRefreshListener, CompletedDownloadsFragment2.ChangeListener, DownloadProgressFragment.DownloadEventListener {
    public DownloadProgressFragment progressListAdapter;
    public ViewPager progressPager;
    public Handler refreshHandler;
    public ProgressRefreshRunnable refreshRunnable;

    public final Activity activity;
    public View rootView;
    /**
     * The activity is kept because scheduleRefresh and cancelRefresh post their work through it
     * with runOnUiThread.
     */
    public InProgressDownloadsFragment(Activity fixActivity) {
        this.activity = fixActivity;
    }

    public static final int defaultPosition = 0;

    @Override
    public void Y(Bundle savedInstanceState) {
        super.Y(savedInstanceState);
        androidx.fragment.app.p_2 act = D();
        if (act != null) {
            act.setRequestedOrientation(1);
        }
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        B0();
        if (rootView == null) {
            View root = inflater.inflate(R.layout.downloads_progress_layout, container, false);
            rootView = root;
            androidx.fragment.app.p_2 act = D();
            if (act != null && act instanceof MainActivity) {
                MainActivity act2 = (MainActivity) act;
                act2.setCallbacks(this);
            }

            // The handler and runnable exist only after the first inflation. cancelRefresh checks
            // both for null; scheduleRefresh does not.
            refreshHandler = new Handler(Looper.getMainLooper());
            refreshRunnable = new ProgressRefreshRunnable();
            androidx.fragment.app.p_2 act3 = D();
            if (act3 != null && act3 instanceof MainActivity) {
                MainActivity act3_2 = (MainActivity) act3;
                act3_2.logEvent("downloads_fg_oncreateview");
            }

            View myView = rootView;
            ViewPager vp = myView != null ? (ViewPager) myView.findViewById(R.id.progress_pager) : null;
            progressPager = vp;
            if (vp != null) {
                InProgressPagerAdapter adapter = new InProgressPagerAdapter();
                vp.setAdapter(adapter);
            }

            progressListAdapter = new DownloadProgressFragment(activity);
            DownloadProgressFragment listFragment = progressListAdapter;
            if (listFragment != null) {
                // The three listener fields all point back to this fragment. refreshListener is
                // set before the commit, the other two after it.
                listFragment.refreshListener = this;
            }

            if (I != null) {
                View myView2 = progressPager;
                if (myView2 != null) {
                    final int pagerId = myView2.getId();
                    final w_2 fm = I;
                    if (fm != null) {
                        final androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
                        DownloadProgressFragment adapter2 = progressListAdapter;
                        // This tag must match the lookups in c0 and in ProgressRefreshRunnable.
                        transaction.g(pagerId, (androidx.fragment.app.m_2) adapter2, "downloadsInProgress", 1);
                        transaction.c();
                    }
                }
            }

            DownloadProgressFragment listFragment2 = progressListAdapter;
            if (listFragment2 != null) {
                listFragment2.statusListener = this;
            }

            if (listFragment2 != null) {
                listFragment2.listener = this;
            }
        }

        View result = rootView;
        return result;
    }

    /**
     * Unlike CompletedDownloadsFragment, this removes the child without checking U() first. Errors
     * are ignored, and U is set afterwards either way.
     */
    @Override
    public void c0() {
        try {
            androidx.fragment.app.m_2 fragment = null;
            w_2 fm = I;
            if (fm != null) {
                if (fm != null) {
                    fragment = fm.F("downloadsInProgress");
                }

                if (fragment != null) {
                    w_2 fm2 = I;
                    if (fm2 != null) {
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm2);
                        transaction.k(fragment);
                        transaction.c();
                    }
                }
            }
        } catch (Exception ignored) {
        }

        U = true;
    }

    @Override
    public void cancelRefresh() {
        ProgressRefreshRunnable runnable = refreshRunnable;
        if (runnable != null) {
            Handler handler = refreshHandler;
            if (handler != null) {
                // Removing the callbacks drops every queued copy of the runnable on this handler,
                // which stops the one-second loop.
                handler.removeCallbacks(runnable);
            }
        }

        // The UiTask runs on the UI thread after the refresh loop has been cancelled.
        this.activity.runOnUiThread(new UiTask(this, 3));
    }

    @Override
    public void onBackPressedHandled() {
        androidx.fragment.app.p_2 act = D();
        if (act != null && act instanceof MainActivity) {
            MainActivity act2 = (MainActivity) act;
            BrowserFragment fragment = act2.browserFragment;
            if (fragment != null && I != null) {
                if (fragment != null) {
                    fragment.onDownloadsClosed();
                }

                w_2 fm = I;
                if (fm != null) {
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
                    transaction.k((androidx.fragment.app.m_2) this);
                    transaction.c();
                }
            }
        }
    }

    @Override
    public void showFirstPage(View viewN) {
        ViewPager pager = progressPager;
        if (pager != null) {
            pager.setCurrentItem(0);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDownloadUpdate(String result, String msg) {
    }

    @Override
    public void onChanged() {
    }

    @Override
    public void scheduleRefresh() {
        // Each call starts another self-reposting chain. Two calls give two ticks per second until
        // cancelRefresh clears them both.
        this.activity.runOnUiThread(refreshRunnable);
    }

    /**
     * Same single-page scheme as the completed pager: one fixed fragment, and destroyItem never
     * removes it.
     */
    public final class InProgressPagerAdapter extends BasePagerAdapter {
        public InProgressPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container) {
            DownloadProgressFragment listFragment = progressListAdapter;
            return listFragment;
        }

        @Override
        public boolean isViewFromObject(View viewN, Object object) {
            return ((androidx.fragment.app.m_2) object).W == viewN;
        }

        @Override
        public void destroyItem(ViewGroup container, Object object) {
        }

        @Override
        public void notifyDataSetChanged() {
        }
    }

    // Refreshes the first download row while the list is attached, then reschedules itself every second
    public final class ProgressRefreshRunnable implements Runnable {
        @Override
        public void run() {
            androidx.fragment.app.m_2 fragment = null;
            w_2 fm = I;
            if (fm != null && fm != null) {
                fragment = fm.F("downloadsInProgress");
            }

            if (fragment != null) {
                DownloadProgressFragment listFragment = progressListAdapter;
                RecyclerView.e_2 adapter;
                if (listFragment != null && listFragment.getDownloadAdapter() != null) {
                    adapter = ((DownloadProgressFragment) listFragment).getDownloadAdapter();
                    if (adapter != null) {
                        adapter.e(0);
                    }
                }
            }

            Handler handler = refreshHandler;
            if (handler != null) {
                // The repost happens even when the child fragment is not found, so the loop only
                // ends through cancelRefresh.
                handler.postDelayed((Runnable) this, 1000L);
            }

        }
    }
}
