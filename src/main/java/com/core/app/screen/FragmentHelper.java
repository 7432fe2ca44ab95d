package com.core.app.screen;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows a screen's fragments in its containers.
 */
public class FragmentHelper {
    private final FragmentManager manager;

    public FragmentHelper(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds the fragment, with its arguments when given, over the container. */
    public void pushFragment(Fragment fragment, int containerId, Bundle arguments, boolean addToBackStack) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commitNow();
    }
}
