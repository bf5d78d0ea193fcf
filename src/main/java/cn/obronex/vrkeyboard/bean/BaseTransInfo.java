/*
 * Holds one element's transform objects. There are only getters and nothing here writes them, so
 * each stays null until it is filled from outside.
 */
package cn.obronex.vrkeyboard.bean;

import cn.obronex.vr.runscene.bean.trans.Position;
import cn.obronex.vr.runscene.bean.trans.Rotation;
import cn.obronex.vr.runscene.bean.trans.Scale;

/**
 * 键盘元素的位置, 旋转和缩放 (缩放以百分比计)
 */
public class BaseTransInfo {

	private Position position;
	private Rotation rotation;
	private Scale scale;

	public Position getPosition() {
		return position;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public Scale getScale() {
		return scale;
	}
}
