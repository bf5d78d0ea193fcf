/*
 * Chartlet built from another Chartlet that records its owning LinkGroup; LinkGroup.setTail sets
 * the parent, which is null until then.
 */
package cn.obronex.vr.a.a.link;

import cn.obronex.vr.chartlet.Chartlet;

public class LinkedPage extends Chartlet implements Linkable {
	LinkGroup parent;

	public LinkedPage(Chartlet other) {
		super(other);
	}

	public void setParent(LinkGroup parent) {
		this.parent = parent;
	}

	@Override
	public LinkGroup getParent() {
		return parent;
	}
}
