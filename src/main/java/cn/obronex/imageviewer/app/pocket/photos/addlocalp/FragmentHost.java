/*
 * Lets a fragment ask its activity to display another fragment under a title.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp;

import android.support.v4.app.Fragment;

public interface FragmentHost {
    void showFragment(Fragment fragment, String title);
}
