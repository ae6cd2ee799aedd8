package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

import widget.DrawerInsets;
import widget.WindowUtils;

/**
 * After every layout pass, this recomputes which edge inset foregrounds to draw from where the
 * view sits on screen.
 */
public final class NavigationInsetsListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final NavigationView navigationView;

    public NavigationInsetsListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onGlobalLayout() {
        navigationView.getLocationOnScreen(navigationView.C);
        final boolean isTop = navigationView.C[1] == 0;
        DrawerInsets presenter = navigationView.z;
        // Insets are refreshed only when the top state flips, not on every layout.
        if (presenter.atScreenTop != isTop) {
            presenter.atScreenTop = isTop;
            presenter.refreshInsets();
        }
        navigationView.setDrawTopInsetForeground(isTop && navigationView.F);

        // The left edge also counts when the view lies fully off-screen to the left, for example x
        // = -300 with width 300.
        boolean isLeft = navigationView.C[0] == 0
                || navigationView.C[0] + navigationView.getWidth() == 0;
        navigationView.setDrawLeftInsetForeground(isLeft);

        Activity activity = null;
        Context context = navigationView.getContext();
        // Walks the ContextWrapper chain to find the Activity. If there is none, the bottom and
        // right foregrounds keep their previous values.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (activity != null) {
            Rect displayFrame = WindowUtils.getDisplayFrame(activity);
            // For example, a frame height of 2000 and a view height of 1800 count as bottom only
            // at y = 200.
            final boolean isBottom =
                    displayFrame.height() - navigationView.getHeight()
                            == navigationView.C[1];
            // A fully transparent navigation bar colour suppresses the bottom foreground.
            final boolean isNavigationBarVisible =
                    Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
            navigationView.setDrawBottomInsetForeground(
                    isBottom && isNavigationBarVisible && navigationView.G
            );

            // For example, a frame width of 1080 and a view width of 300 match at x = 780, or at x
            // = 1080 when the view lies just off-screen.
            final boolean isRight =
                    displayFrame.width() == navigationView.C[0]
                            || displayFrame.width() - navigationView.getWidth()
                            == navigationView.C[0];
            navigationView.setDrawRightInsetForeground(isRight);
        }
    }
}
