// Stand-in for the support library's PagerAdapter (real and obfuscated member names): the ViewPager calls the real names,
// which hand on to the obfuscated names that project adapters override.
package android.support.v4.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    private final DataSetObservable observable = new DataSetObservable();

    public int getCount() {
        return b();
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return a(container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }

    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    public CharSequence getPageTitle(int position) {
        return c(position);
    }

    public Parcelable saveState() {
        return a();
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
        a(state, loader);
    }

    public void startUpdate(ViewGroup container) {
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    // Obfuscated names.

    public int b() {
        return 0;
    }

    public Object a(ViewGroup container, int position) {
        return null;
    }

    public void a(ViewGroup container, int position, Object object) {
    }

    public boolean a(View view, Object object) {
        return false;
    }

    public CharSequence c(int position) {
        return null;
    }

    public Parcelable a() {
        return null;
    }

    public void a(Parcelable state, ClassLoader loader) {
    }

    public void c() {
        notifyDataSetChanged();
    }
}
