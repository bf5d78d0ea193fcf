package cn.obronex.imageviewer.app.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Keeps a fixed set of fragments added to one container and shows one of them at a time; the
 * others stay added but hidden, so each keeps its state across switches.
 */
public class FragmentSwitcher {
    private final int containerId;
    private FragmentManager manager;
    private Fragment current;

    private FragmentSwitcher(int containerId, FragmentManager manager) {
        this.containerId = containerId;
        this.manager = manager;
    }

    public static FragmentSwitcher getInstance(int containerId, FragmentManager manager) {
        return new FragmentSwitcher(containerId, manager);
    }

    /**
     * Adds every non-null fragment to the container and shows only the one at shownIndex.
     */
    public void addFragments(Fragment[] fragments, int shownIndex) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                transaction.add(containerId, fragments[i]);
                if (i != shownIndex) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        transaction.commit();
        current = fragments[shownIndex];
    }

    public void switchFragment(Fragment from, Fragment to) {
        if (from == to || to == null) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        transaction.show(to).commit();
        current = to;
    }

    public Fragment getCurrentFragment() {
        return current;
    }

    public void release() {
        manager = null;
        current = null;
    }
}
