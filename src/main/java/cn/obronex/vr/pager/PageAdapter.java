/*
 * Supplies page content to PageLoader: getCount bounds the window, and createPage and destroyPage
 * build and free each page.
 */
package cn.obronex.vr.pager;

public abstract class PageAdapter<T> {
	public abstract int getCount();
	public abstract T createPage(PageLoader pager,int position);
	public abstract void destroyPage(PageLoader pager,int position,T t);
}
