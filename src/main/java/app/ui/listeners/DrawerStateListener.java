package app.ui.listeners;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

// Drawer callbacks that need no reaction.
public final class DrawerStateListener implements DrawerLayout.DrawerListener {
    /**
     * All four callbacks are empty, so attaching this listener changes no drawer behaviour.
     */
    @Override
    public final void a() {
    }

    @Override
    public final void b(View drawerView) {
    }

    @Override
    public final void c(View drawerView) {
    }

    @Override
    public final void d(View drawerView) {
    }
}
