/*
 * Interface for assigning page groups as channels and fetching one page by its channel index.
 */
package cnvr.obronex.imageviewer.lihai.scene3;

import cn.obronex.vr.a.a.page.PageBase;
import cn.obronex.vr.a.a.page.PageGroup;

public interface ListProvider {
	public void setChannels(PageGroup[] pageGroups);
	
	public PageBase getChannel(int channel);
}
