package app.navigation;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ui.MainNavigationView;
import app.ui.NavigationItemListener;
import melnotix.videosaver.videodownloaderapp.activities.MainActivity;

/**
 * Selection handler of the main screen's bottom navigation. The switch over the Home, Downloads
 * and Progress items lives in NavigationItemListener, which reads this handler's activity.
 */
public final class MainNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        MainNavigationView navigationView = (MainNavigationView) this.activity.bottomNav;
        // NavigationItemListener returns false for an item it handled, which is an item that
        // should show as selected.
        return !new NavigationItemListener(navigationView).onMenuItemSelected((MenuBuilder) navigationView.getMenu(), item);
    }
}
