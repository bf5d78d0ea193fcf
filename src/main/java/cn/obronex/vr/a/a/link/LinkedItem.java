/*
 * Indexed model built from another Chartlet that records the LinkGroup it belongs to;
 * LinkGroup.addChild sets parent, and until then getParent returns null.
 */
package cn.obronex.vr.a.a.link;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;

public class LinkedItem extends IndexedModel implements Linkable {
	LinkGroup parent;

	public LinkedItem(Chartlet other) {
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
