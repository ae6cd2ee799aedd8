package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.w_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.browser.BrowserFragment;
import app.pager.BasePagerAdapter;
import app.ui.listeners.MenuActionClickListener;

import melnotix.videosaver.videodownloaderapp.R;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Hosts a one-page ViewPager whose only page is a CompletedDownloadsFragment2, added under the tag
 * "downloadsCompleted".
 */
public final class CompletedDownloadsFragment extends androidx.fragment.app.m_2 implements MainActivity.ActivityCallbacks, DownloadProgressFragment.ProgressRefreshListener, CompletedDownloadsFragment2.ChangeListener, DownloadProgressFragment.DownloadEventListener {
    public CompletedDownloadsFragment2 completedListFragment;
    public ViewPager progressPager;

    public View rootView;

    public CompletedDownloadsFragment() {
    }

    public static final int defaultPosition = 0;

    @Override
    public void Y(Bundle savedInstanceState) {
        super.Y(savedInstanceState);
        androidx.fragment.app.p_2 act = D();
        if (act != null) {
            // Orientation constant 1 locks the host activity to portrait.
            act.setRequestedOrientation(1);
        }
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        B0();
        // rootView is cached, so inflation, pager setup and the child fragment transaction happen
        // only on the first call. Later calls return the same view.
        if (rootView == null) {
            View root = inflater.inflate(R.layout.downloads_layout, container, false);
            rootView = root;
            androidx.fragment.app.p_2 act = D();
            if (act != null && act instanceof MainActivity) {
                MainActivity act2 = (MainActivity) act;
                act2.setCallbacks(this);
            }

            androidx.fragment.app.p_2 act3 = D();
            if (act3 != null && act3 instanceof MainActivity) {
                MainActivity act3_2 = (MainActivity) act3;
                act3_2.logEvent("downloaded_view_fg_oncreateview");
            }

            View myView = rootView;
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
            // The listener is set before the child is committed, so it is already in place when
            // the child first runs.
            completedListFragment = new CompletedDownloadsFragment2();
            CompletedDownloadsFragment2 listFragment = completedListFragment;
            listFragment.listener = this;
            View myView2 = progressPager;
            if (myView2 != null) {
                final int pagerId = myView2.getId();
                final w_2 fm = I;
                // Without I, the pager still gets its adapter but the child fragment is never
                // added.
                if (fm != null) {
                    final androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
                    CompletedDownloadsFragment2 completedListFragment2 = completedListFragment;
                    // This tag must match the lookup in c0.
                    transaction.g(pagerId, completedListFragment2, "downloadsCompleted", 1);
                    transaction.c();
                }
            }
        }
        View result = rootView;
        return result;
    }

    @Override
    public void c0() {
        try {
            // The child is removed only when U() returns false.
            boolean isSaved = this.U();
            if (!isSaved) {
                androidx.fragment.app.m_2 fragment = null;
                w_2 fm = I;
                if (fm != null) {
                    fragment = fm.F("downloadsCompleted");
                }
                if (fragment != null) {
                    w_2 fm2 = I;
                    if (fm2 != null) {
                        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm2);
                        transaction.k(fragment);
                        transaction.d();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // This is set whether or not the removal above ran or succeeded.
        this.U = true;
    }

    @Override
    public void onBackPressedHandled() {
        androidx.fragment.app.p_2 act = D();
        if (act != null && act instanceof MainActivity) {
            MainActivity act2 = (MainActivity) act;
            act2.logEvent("downloaded_videos_backpressed");
        }

        androidx.fragment.app.p_2 act3 = D();
        if (act3 != null && act3 instanceof MainActivity) {
            MainActivity act3_2 = (MainActivity) act3;
            BrowserFragment browserFragment = act3_2.browserFragment;
            if (browserFragment != null) {
                browserFragment.onDownloadsClosed();
            }
        }

        w_2 fm = I;
        if (fm != null) {
            androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fm);
            // Removes this fragment only after the browser fragment has been told that downloads
            // were closed.
            transaction.k(this);
            transaction.c();
        }
    }

    @Override
    public void showFirstPage(View myView) {
        ViewPager pager = progressPager;
        if (pager != null) {
            pager.setCurrentItem(0);
        }
    }

    /**
     * Always hands out the same child fragment. destroyItem does nothing, so the pager never tears
     * that page down.
     */
    public final class CompletedPagerAdapter extends BasePagerAdapter {
        public CompletedPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container) {
            CompletedDownloadsFragment2 listFragment = completedListFragment;
            return listFragment;
        }

        @Override
        public boolean isViewFromObject(View myView, Object object) {
            // Matches a page by comparing the fragment's W field with the view.
            return ((androidx.fragment.app.m_2) object).W == myView;
        }

        @Override
        public void destroyItem(ViewGroup container, Object object) {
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
        // Only the title is shown; the result argument is ignored.
        Toast.makeText(G(), title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onChanged() {
    }
}
