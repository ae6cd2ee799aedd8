/*
 * Fragment factory that the fragment manager uses to create fragments by class name: a
 * BrowserFragment name yields a new instance from its no-argument constructor, and any other name
 * goes to the default FragmentFactory path.
 */
package app.ui.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import app.browser.BrowserFragment;
import kotlin.jvm.internal.Intrinsics;

public final class CustomFragmentFactory extends FragmentFactory {
    @Override
    public final Fragment instantiate(ClassLoader classLoader, String str) {
        // A null argument throws NullPointerException here, before any lookup.
        Intrinsics.checkNotNullParameter(classLoader, "classLoader");
        Intrinsics.checkNotNullParameter(str, "className");
        // The browser fragment is created directly; every other class goes to the default factory.
        if (Intrinsics.areEqual(str, BrowserFragment.class.getName())) {
            return new BrowserFragment();
        }
        Fragment fragment = super.instantiate(classLoader, str);
        Intrinsics.checkNotNullExpressionValue(fragment, "super.instantiate(classL…Manager::class.java.name)");
        return fragment;
    }
}
