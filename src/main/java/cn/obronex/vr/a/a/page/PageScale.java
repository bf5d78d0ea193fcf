/*
 * Page background Chartlet whose scale values are static, so setScale changes what getScaleX and
 * getScaleY return on every instance at once.
 */
package cn.obronex.vr.a.a.page;

import cn.obronex.vr.chartlet.Chartlet;

public class PageScale extends Chartlet {
	
	private static float scaleX;
	private static float scaleY;

	public PageScale(Chartlet other) {
		super(other);
	}
	
	public static void setScale(float scaleX, float scaleY) {
		PageScale.scaleX = scaleX;
		PageScale.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	@Override
	public Chartlet copy() {
		return copyPageScale();
	}


	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Built through the Chartlet copy constructor; the scale needs no copying because it is
	 * shared.
	 */
	public PageScale copyPageScale() {
		PageScale bg = new PageScale(this);
		return bg;
	}

}
