/*
 * Page scene data whose setPage stores the flow view's current page index.
 */
package cnvr.obronex.imageviewer.lihai.scene.flow;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

public class PageSceneData extends PageScene {
	public PageSceneData(String scene) {
		super(scene);
	}
	public void setPage(int pos){
		pageIndex = pos;
	}
}
