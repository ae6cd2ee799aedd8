/*
 * Shows the completed-downloads screen. The first onCreateView inflates the layout, makes this
 * fragment the activity's back-action listener, logs an event, wires the delete-all button and
 * adds the list fragment into the pager by transaction. Later calls only return the cached view. A
 * back action tells the browser fragment that downloads closed, then removes this fragment.
 * onDestroy removes the tagged child again. The listener callbacks are empty, except
 * onDownloadUpdate, which shows a toast.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.browser.BrowserFragment;
import app.pager.BasePagerAdapter;
import app.ui.listeners.MenuActionClickListener;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Hosts a one-page ViewPager whose only page is a CompletedDownloadsListFragment, added under the tag
 * "downloadsCompleted".
 */
public final class CompletedDownloadsFragment extends Fragment implements MainActivity.ActivityCallbacks, DownloadProgressFragment.ProgressRefreshListener, CompletedDownloadsListFragment.ChangeListener, DownloadProgressFragment.DownloadEventListener {
    /**
     * Created once in onCreateView. It is shared with the pager adapter, which returns it for
     * every position, and with DeleteAllDownloadsListener, which reloads its adapter after
     * deleting files.
     */
    public CompletedDownloadsListFragment completedListFragment;
    public ViewPager progressPager;

    /**
     * Cached root view. A non-null value means setup has already run, so onCreateView skips all
     * wiring and returns it unchanged.
     */
    public View rootView;

    public CompletedDownloadsFragment() {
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
        // A retained instance keeps rootView and completedListFragment when the activity is
        // recreated. That is what lets the null check below reuse the old view instead of adding
        // the child a second time.
        setRetainInstance(true);
        if (rootView == null) {
            View root = inflater.inflate(R.layout.downloads_layout, container, false);
            rootView = root;
            FragmentActivity act = getActivity();
            if (act != null && act instanceof MainActivity) {
                MainActivity act2 = (MainActivity) act;
                // Hands this fragment to MainActivity as its back-action listener; onBackAction is
                // the ActivityCallbacks method it implements.
                act2.setBackActionListener(this);
            }

            FragmentActivity act3 = getActivity();
            if (act3 != null && act3 instanceof MainActivity) {
                MainActivity act3_2 = (MainActivity) act3;
                act3_2.logEvent("downloaded_view_fg_oncreateview");
            }

            View myView = rootView;
            // The pager can be missing from the layout, so every later use of progressPager is
            // null-checked.
            ViewPager vp = myView != null ? (ViewPager) myView.findViewById(R.id.progress_pager) : null;
            progressPager = vp;
            if (vp != null) {
                CompletedPagerAdapter adapter = new CompletedPagerAdapter();
                vp.setAdapter(adapter);
            }

            myView = rootView;
            FloatingActionButton deleteAll = myView != null ? (FloatingActionButton) myView.findViewById(R.id.btnDeleteAll) : null;
            if (deleteAll != null) {
                MenuActionClickListener listener = new MenuActionClickListener(this, 1);
                deleteAll.setOnClickListener(listener);
            }
            completedListFragment = new CompletedDownloadsListFragment();
            // The list fragment reports changes through onChanged, which is empty here.
            completedListFragment.listener = this;
            View myView2 = progressPager;
            if (myView2 != null) {
                // The pager's own view id is used as the container for the child fragment.
                final int pagerId = myView2.getId();
                final FragmentManager fm = getParentFragmentManager();
                // Without a fragment manager, the pager still gets its adapter but the child fragment is never
                // added.
                if (fm != null) {
                    final FragmentTransaction transaction = fm.beginTransaction();
                    // This tag must match the lookup in onDestroy.
                    transaction.add(pagerId, completedListFragment, "downloadsCompleted");
                    // commit() only schedules the transaction, so the child is attached after
                    // onCreateView returns.
                    transaction.commit();
                }
            }
        }
        View result = rootView;
        return result;
    }

    @Override
    public void onDestroy() {
        // getParentFragmentManager() throws IllegalStateException when this fragment has no
        // manager. The catch turns that into a skipped removal.
        try {
            // The child is removed only when isStateSaved() returns false.
            boolean isSaved = this.isStateSaved();
            if (!isSaved) {
                Fragment fragment = null;
                FragmentManager fm = getParentFragmentManager();
                if (fm != null) {
                    fragment = fm.findFragmentByTag("downloadsCompleted");
                }
                if (fragment != null) {
                    FragmentManager fm2 = getParentFragmentManager();
                    if (fm2 != null) {
                        FragmentTransaction transaction = fm2.beginTransaction();
                        transaction.remove(fragment);
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // This runs whether or not the removal above ran or succeeded.
        super.onDestroy();
    }

    @Override
    public void onBackAction() {
        FragmentActivity act = getActivity();
        if (act != null && act instanceof MainActivity) {
            MainActivity act2 = (MainActivity) act;
            act2.logEvent("downloaded_videos_backpressed");
        }

        FragmentActivity act3 = getActivity();
        if (act3 != null && act3 instanceof MainActivity) {
            MainActivity act3_2 = (MainActivity) act3;
            BrowserFragment browserFragment = act3_2.browserFragment;
            if (browserFragment != null) {
                // The browser fragment is told before this fragment removes itself, and only when
                // the host is a MainActivity.
                browserFragment.onDownloadsClosed();
            }
        }

        FragmentManager fm = getParentFragmentManager();
        if (fm != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            // The screen closes by removing this fragment directly. No back-stack entry is popped,
            // and removal happens even when no browser fragment exists.
            transaction.remove(this);
            transaction.commit();
        }
    }

    @Override
    public void onViewCreated(View myView, Bundle savedInstanceState) {
        ViewPager pager = progressPager;
        if (pager != null) {
            // The pager always starts on page 0.
            pager.setCurrentItem(0);
        }
    }

    /**
     * instantiateItem hands back the shared list fragment for any position without adding it to
     * the container, because onCreateView adds it by transaction. destroyItem and
     * notifyDataSetChanged do nothing, so the pager never removes or refreshes that page.
     */
    public final class CompletedPagerAdapter extends BasePagerAdapter {
        public CompletedPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return completedListFragment;
        }

        @Override
        public boolean isViewFromObject(View myView, Object object) {
            // Matches a page by comparing the fragment's view with the view.
            return ((Fragment) object).getView() == myView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public void notifyDataSetChanged() {
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDownloadUpdate(String title, String result) {
        // Only the title is shown, as a short toast; the second argument is ignored.
        Toast.makeText(getContext(), title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChanged() {
    }
}
