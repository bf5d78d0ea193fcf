// Stand-in for the support library's FragmentStatePagerAdapter: like FragmentPagerAdapter, but a page's
// fragment is removed when the page leaves the pager's window, and made anew by getItem when it comes back.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        forget(position, object);
    }
}
