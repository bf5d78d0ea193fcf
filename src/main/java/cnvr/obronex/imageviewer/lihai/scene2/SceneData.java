/*
 * Scene data passed between pages: the room key to show, defaulting to caffee_show, and the tag
 * name of the room arrived from, null until set, plus the page index kept in the inherited
 * pageIndex.
 */
package cnvr.obronex.imageviewer.lihai.scene2;

import cnvr.obronex.imageviewer.lihai.page.route.PageScene;

/**
 * 场景数据保存
 */
public class SceneData extends PageScene {

	private String tagName;

	private String roomKey="caffee_show";

	public SceneData(String activityClzName) {
		super(activityClzName);
	}

	public void setIndex(int index){
		pageIndex=index;
	}

	/**
	 * Only stores the room key; the name is kept as it stands.
	 */
	public void createPage(String roomKey) {
		this.roomKey = roomKey;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getRoomKey() {
		return roomKey;
	}

	public String getTagName() {
		return tagName;
	}

	public int getIndex() {
		return pageIndex;
	}
}
