/*
 * Chartlet built from another Chartlet that keeps an owning PageScene; setTexture stores that
 * owner, and copy returns a new PageLink built from this one with no owner set.
 */
package cn.obronex.vr.a.a.page;

import cn.obronex.vr.chartlet.Chartlet;

public class PageLink extends Chartlet {

	PageScene owner;

	public PageLink(Chartlet other) {
		super(other);
	}

	public void setTexture(PageScene pageScene) {
		this.owner = pageScene;
	}

	public PageLink copyPageLink() {
		PageLink link = new PageLink(this);
		return link;
	}

	@Override
	public Chartlet copy() {
		return copyPageLink();
	}

}
