/*
 * Supplies an RSMatrix4 on request.
 */
package cn.obronex.vr.runscene.intf;

import cn.obronex.vr.runscene.math.RSMatrix4;

public interface MatrixSource {

	public RSMatrix4 getMatrix();
}
