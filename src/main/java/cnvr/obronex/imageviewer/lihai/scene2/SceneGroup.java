package cnvr.obronex.imageviewer.lihai.scene2;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.runscene.node.ContainerNode;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;

import java.util.List;

/**
 * Container holding a front and back Chartlet, used as the back-button panel that the compass
 * scene turns and hit-tests.
 */
public class SceneGroup extends ContainerNode {
	
	private Chartlet front;
	private Chartlet back;


	public Chartlet getFront(){
		return front;
	}
	public Chartlet getBack(){
		return back;
	}
	
	/**
	 * Front and back are added after the container's own objects, so both are picked as well as
	 * drawn.
	 */
	@Override
	protected void onAddPickObjs(List<Pickable> objs) {
		super.onAddPickObjs(objs);
		objs.add(front);
		objs.add(back);
	}
	
	@Override
	protected void onAddRenderObjs(List<RenderObject> objs) {
		super.onAddRenderObjs(objs);
		objs.add(front);
		objs.add(back);
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
	}


}
