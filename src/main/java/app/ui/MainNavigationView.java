/*
 * Bottom navigation bar that also remembers the selection and reselection listeners installed on
 * it.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * The main screen's bottom navigation. It keeps the selection and reselection listeners it is
 * given in public fields, where NavigationItemListener reads them.
 */
public class MainNavigationView extends BottomNavigationView {
    /**
     * Each field is null until its setter runs, and passing null to a setter clears the field as
     * well.
     */
    public NavigationBarView.OnItemReselectedListener reselectListener;
    public NavigationBarView.OnItemSelectedListener navigationCallbacks;

    /**
     * The two-argument constructor lets the view be inflated from an XML layout.
     */
    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setOnNavigationItemSelectedListener also lands here.
     */
    @Override
    public void setOnItemSelectedListener(NavigationBarView.OnItemSelectedListener listener) {
        // The base view is wired first, so after this returns the field and the view hold the same
        // listener.
        super.setOnItemSelectedListener(listener);
        this.navigationCallbacks = listener;
    }

    @Override
    public void setOnItemReselectedListener(NavigationBarView.OnItemReselectedListener listener) {
        super.setOnItemReselectedListener(listener);
        this.reselectListener = listener;
    }
}
