package cnvr.obronex.imageviewer.lihai.scene2;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.IndexedModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowRoom extends ContainerNode {
	
	public static class Marker {
		
		public Chartlet node;
		public IndexedModel anchor;
	}
	
	private List<Chair> chairs = new ArrayList<>();
	private List<Tag> tags = new ArrayList<>();
	private HashMap<String, Marker> markers = new HashMap<>();
	
	public HashMap<String, Marker> getMarkers() {
		return markers;
	}
	
	public List<Chair> getChairs() {
		return chairs;
	}
	
	public List<Tag> getTags() {
		return tags;
	}

	/**
	 * Only chairs are pickable; tags are drawn but never hit-tested.
	 */
	@Override
	protected void onAddPickObjs(List<Pickable> objs) {
		super.onAddPickObjs(objs);
		objs.addAll(chairs);
	}
	
	@Override
	protected void onAddRenderObjs(List<RenderObject> objs) {
		super.onAddRenderObjs(objs);
		objs.addAll(chairs);
		objs.addAll(tags);
	}
	
	/**
	 * Pairs chairs and tags by index, links each both ways and puts chair i on layer i. tags needs
	 * at least as many entries as chairs, or get(i) throws IndexOutOfBoundsException.
	 */
	@Override
	public void prepare(SceneHost sn) {
		super.prepare(sn);
		int i = 0;
		for (Chair chair : chairs) {
			Tag tag = tags.get(i);
			tag.setChair(chair);
			chair.setTag(tag);
			
			chair.setLayer(i);
			i++;
		}
	}
}
