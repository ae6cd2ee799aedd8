/*
 * Implements every DrawerLayout.DrawerListener callback with an empty body. It can be registered
 * on a drawer whose sliding, opening, closing and state changes need no handling.
 */
package app.ui.listeners;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

// Drawer callbacks that need no reaction.
public final class DrawerStateListener implements DrawerLayout.DrawerListener {
    @Override
    public final void onDrawerStateChanged(int newState) {
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
    }
}
