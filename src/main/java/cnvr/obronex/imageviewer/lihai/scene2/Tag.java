/*
 * Chartlet used as a marker's label; it holds its paired Chair, set by ShowRoom.prepare, and
 * returns that chair as its attached node.
 */
package cnvr.obronex.imageviewer.lihai.scene2;

import cn.obronex.vr.chartlet.Chartlet;

/**
 * 绑定在椅子上的UI
 */
public class Tag extends Chartlet implements Attachable {

	Chair chair;
	public void setChair(Chair chair) {
		this.chair = chair;
	}
	public Chair getChair() {
		return this.chair;
	}
	@Override
	public Chartlet getNode() {
		return getChair();
	}

	protected Tag(Chartlet source){
		super(source);
	}

}
