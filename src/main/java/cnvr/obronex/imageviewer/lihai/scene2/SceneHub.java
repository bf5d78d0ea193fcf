/*
 * Shared scene objects: one back-button panel and a ShowRoom per room key, the same six keys the
 * entrance controller uses for panoramas and labels.
 */
package cnvr.obronex.imageviewer.lihai.scene2;

import java.util.HashMap;

public class SceneHub {
	
	public SceneGroup panel=new SceneGroup();
	
	public HashMap<String, ShowRoom> rooms=new HashMap<String, ShowRoom>() {{						
		put("caffee_show",new ShowRoom());
		put("coffee_parlor",new ShowRoom());
		put("coffee_stage",new ShowRoom());
		put("fuhua",new ShowRoom());
		put("kitchen",new ShowRoom());
		put("office",new ShowRoom());
	}};


}
