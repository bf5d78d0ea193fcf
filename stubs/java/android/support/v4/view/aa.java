// Stand-in for the support library's PagerAdapter under its obfuscated name aa: the same adapter as PagerAdapter.
package android.support.v4.view;

public abstract class aa extends PagerAdapter {
}
