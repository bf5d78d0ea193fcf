/*
 * Chartlet used as a marker's button; it holds its paired Tag, set by ShowRoom.prepare, and
 * returns that tag as its attached node.
 */
package cnvr.obronex.imageviewer.lihai.scene2;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SimpleIndexedModel;

public class Chair extends SimpleIndexedModel implements Attachable {

	Tag tag;
	public void setTag(Tag t) {
		this.tag = t;
	}
	public Tag getTag() {
		return this.tag;
	}
	@Override
	public Chartlet getNode() {
		return getTag();
	}
	protected Chair(Chartlet source) {
		super(source);
	}
}
