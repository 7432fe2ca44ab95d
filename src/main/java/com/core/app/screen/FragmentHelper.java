package com.core.app.screen;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Shows a screen's fragments in its containers, each under its class name.
 */
public class FragmentHelper {
    private final FragmentManager manager;

    public FragmentHelper(FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragment(String tag) {
        return manager.findFragmentByTag(tag);
    }

    public Transaction transaction() {
        return new Transaction();
    }

    /**
     * Puts the fragment, with its arguments when given, in place of the container's; at once when
     * now is true.
     */
    public void replaceFragment(Fragment fragment, int containerId, boolean now, Bundle arguments) {
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction transaction = manager.beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName());
        if (now) {
            transaction.commitNow();
        } else {
            transaction.commit();
        }
    }

    /** Adds the fragment, with its arguments when given, over the container. */
    public void pushFragment(Fragment fragment, int containerId, Bundle arguments, boolean addToBackStack) {
        transaction().pushFragment(fragment, containerId, arguments, addToBackStack);
    }

    /** A push with the animations of the fragment's coming and going. */
    public class Transaction {
        private int pushAnimation;
        private int popAnimation;

        public Transaction pushAnimation(int animation) {
            pushAnimation = animation;
            return this;
        }

        public Transaction popAnimation(int animation) {
            popAnimation = animation;
            return this;
        }

        /** Adds the fragment over the container, or shows it again where it is already added. */
        public void pushFragment(Fragment fragment, int containerId, Bundle arguments, boolean addToBackStack) {
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            FragmentTransaction transaction = manager.beginTransaction()
                    .setCustomAnimations(pushAnimation, 0, 0, popAnimation);
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(containerId, fragment, fragment.getClass().getName());
            }
            if (addToBackStack) {
                transaction.addToBackStack(null);
                transaction.commit();
                manager.executePendingTransactions();
            } else {
                transaction.commitNow();
            }
        }
    }
}
