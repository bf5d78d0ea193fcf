/*
 * Lets a chair or a tag return the chartlet it is paired with.
 */
package cnvr.obronex.imageviewer.lihai.scene2;

import cn.obronex.vr.chartlet.Chartlet;

public interface Attachable {

	Chartlet getNode();
}
