/*
 * Activity base that shows one fragment inside the container of the single-fragment layout, after
 * BaseActivity's creation steps. The subclass supplies the fragment through createContentFragment.
 */
package cn.obronex.imageviewer.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.obronex.imageviewer.R;

public abstract class BaseSingleFragmentActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        Fragment fragment = createContentFragment();
        // A null fragment leaves the container empty.
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (fragmentTransaction.isEmpty())
                fragmentTransaction.add(R.id.container, fragment).commit();
            else
                fragmentTransaction.replace(R.id.container, fragment).commit();
        }
    }


    /**
     * Called once from onCreate after setContentView, so the container view already exists.
     */
    abstract public Fragment createContentFragment();
}
