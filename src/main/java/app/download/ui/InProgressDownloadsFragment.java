/*
 * Shows in-progress downloads. Like the completed screen, it caches its root view, retains itself,
 * takes the back action and adds one DownloadProgressFragment to a pager by tag. It also runs a
 * refresh loop on the main thread: scheduleRefresh runs ProgressRefreshRunnable on the UI thread,
 * and each run redraws the first row and reposts itself a second later. cancelRefresh or onDestroy
 * removes the runnable from the handler. The activity field, set by the constructor or onAttach,
 * is used for runOnUiThread and to build the list fragment.
 */
package app.download.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.browser.BrowserFragment;
import app.pager.BasePagerAdapter;
import app.progress.RefreshCallback;
import app.tasks.UiTask;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

public final class InProgressDownloadsFragment extends Fragment implements MainActivity.ActivityCallbacks, RefreshCallback, DownloadProgressFragment.ProgressRefreshListener, CompletedDownloadsListFragment.ChangeListener, DownloadProgressFragment.DownloadEventListener {
    /**
     * This field holds a fragment, not an adapter. It is created once and sends three callbacks
     * back to this fragment (refreshListener, statusListener, listener). The pager adapter and the
     * refresh runnable share it.
     */
    public DownloadProgressFragment progressListAdapter;
    public ViewPager progressPager;
    /**
     * Created together with refreshRunnable in onCreateView. Both are null before that, which the
     * null checks in cancelRefresh, onDestroy and the runnable allow for.
     */
    public Handler refreshHandler;
    public ProgressRefreshRunnable refreshRunnable;

    /**
     * scheduleRefresh and cancelRefresh call runOnUiThread on this field without a null check, so
     * it must be set before either is called.
     */
    public Activity activity;
    public View rootView;
    public InProgressDownloadsFragment(Activity fixActivity) {
        this.activity = fixActivity;
    }

    /** For the fragment manager when it restores this screen; onAttach sets the activity. */
    public InProgressDownloadsFragment() {
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        // A retained screen outlives its activity, so it follows the one it is attached to.
        this.activity = (Activity) context;
    }

    public static final int defaultPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity act = getActivity();
        if (act != null) {
            act.setRequestedOrientation(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps rootView, the handler and the list fragment when the
        // activity is recreated, so the setup block below runs only once.
        setRetainInstance(true);
        if (rootView == null) {
            View root = inflater.inflate(R.layout.downloads_progress_layout, container, false);
            rootView = root;
            FragmentActivity act = getActivity();
            if (act != null && act instanceof MainActivity) {
                MainActivity act2 = (MainActivity) act;
                act2.setBackActionListener(this);
            }

            // The main looper makes each postDelayed repost run on the UI thread, where
            // notifyItemChanged may be called.
            refreshHandler = new Handler(Looper.getMainLooper());
            refreshRunnable = new ProgressRefreshRunnable();
            FragmentActivity act3 = getActivity();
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

            // Built with the activity field, so either the one-argument constructor was used or
            // onAttach has already run.
            progressListAdapter = new DownloadProgressFragment(activity);
            DownloadProgressFragment listFragment = progressListAdapter;
            if (listFragment != null) {
                // Refresh requests from the list arrive at onRefresh, which is empty here.
                listFragment.refreshListener = this;
            }

            if (getParentFragmentManager() != null) {
                View myView2 = progressPager;
                if (myView2 != null) {
                    final int pagerId = myView2.getId();
                    final FragmentManager fm = getParentFragmentManager();
                    if (fm != null) {
                        final FragmentTransaction transaction = fm.beginTransaction();
                        // This tag must match the lookups in onDestroy and in ProgressRefreshRunnable.
                        transaction.add(pagerId, progressListAdapter, "downloadsInProgress");
                        transaction.commit();
                    }
                }
            }

            DownloadProgressFragment listFragment2 = progressListAdapter;
            if (listFragment2 != null) {
                // These assignments come after commit(), which only schedules the add. Because
                // this code is on the main thread, they are in place before the child's lifecycle
                // runs.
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
     * Unlike CompletedDownloadsFragment, this removes the child without checking isStateSaved()
     * first. Errors are ignored, and super.onDestroy() runs afterwards either way.
     */
    @Override
    public void onDestroy() {
        try {
            Fragment fragment = null;
            FragmentManager fm = getParentFragmentManager();
            if (fm != null) {
                if (fm != null) {
                    fragment = fm.findFragmentByTag("downloadsInProgress");
                }

                if (fragment != null) {
                    FragmentManager fm2 = getParentFragmentManager();
                    if (fm2 != null) {
                        FragmentTransaction transaction = fm2.beginTransaction();
                        transaction.remove(fragment);
                        transaction.commit();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // The refresh loop ends with this screen.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }

        super.onDestroy();
    }

    @Override
    public void cancelRefresh() {
        ProgressRefreshRunnable runnable = refreshRunnable;
        if (runnable != null) {
            Handler handler = refreshHandler;
            if (handler != null) {
                // removeCallbacks drops every queued post of this runnable. The loop stays stopped
                // until scheduleRefresh runs it again.
                handler.removeCallbacks(runnable);
            }
        }

        this.activity.runOnUiThread(new UiTask(this, 3));
    }

    @Override
    public void onBackAction() {
        FragmentActivity act = getActivity();
        if (act != null && act instanceof MainActivity) {
            MainActivity act2 = (MainActivity) act;
            BrowserFragment fragment = act2.browserFragment;
            // The back action is handled only when the host is a MainActivity with a browser
            // fragment. Otherwise nothing happens and the screen stays open, unlike
            // CompletedDownloadsFragment.
            if (fragment != null && getParentFragmentManager() != null) {
                if (fragment != null) {
                    fragment.onDownloadsClosed();
                }

                FragmentManager fm = getParentFragmentManager();
                if (fm != null) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(this);
                    transaction.commit();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View viewN, Bundle savedInstanceState) {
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
        // Each call starts another chain of one-second reposts. Calling it while the loop runs
        // leaves two chains, and both are cleared by one removeCallbacks.
        this.activity.runOnUiThread(refreshRunnable);
    }

    /**
     * Same one-page scheme as CompletedPagerAdapter: every position returns the shared progress
     * fragment, which onCreateView adds by transaction, and the pager never removes or refreshes
     * it.
     */
    public final class InProgressPagerAdapter extends BasePagerAdapter {
        public InProgressPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DownloadProgressFragment listFragment = progressListAdapter;
            return listFragment;
        }

        @Override
        public boolean isViewFromObject(View viewN, Object object) {
            return ((Fragment) object).getView() == viewN;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void notifyDataSetChanged() {
        }
    }

    // Refreshes the first download row while the list is attached, then reschedules itself every second
    public final class ProgressRefreshRunnable implements Runnable {
        @Override
        public void run() {
            Fragment fragment = null;
            // getFragmentManager() is null once this fragment is removed.
            FragmentManager fm = getFragmentManager();
            if (fm != null && fm != null) {
                fragment = fm.findFragmentByTag("downloadsInProgress");
            }

            if (fragment != null) {
                DownloadProgressFragment listFragment = progressListAdapter;
                RecyclerView.Adapter adapter;
                // Only row 0 is redrawn. With three downloads, just the first row's progress
                // updates each second.
                if (listFragment != null && listFragment.getDownloadAdapter() != null) {
                    adapter = ((DownloadProgressFragment) listFragment).getDownloadAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            }

            Handler handler = refreshHandler;
            if (handler != null) {
                // The repost happens even when the child fragment is not found, so the loop only
                // ends through cancelRefresh or onDestroy.
                handler.postDelayed((Runnable) this, 1000L);
            }

        }
    }
}
