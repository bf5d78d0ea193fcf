/*
 * Base for the keyboard's 3D views. It holds their BaseViewInfo and shared pick and render lists.
 * Every hook here is empty or returns null, so subclasses override the ones they need: picking,
 * rendering, clicks, hiding, disposal and translation.
 */
package cn.obronex.vrkeyboard.obj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vrkeyboard.bean.BaseViewInfo;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vr.obronex.runscene.image.BitmapLoader;
import vr.obronex.runscene.image.ImageSource;

public class BaseVrView {
	
	private static final String TAG = "BaseVrView";
	BaseViewInfo mBaseViewInfo;

	public BaseViewInfo getBaseViewInfo() {
		return mBaseViewInfo;
	}

	public void setBaseViewInfo(BaseViewInfo mBaseViewInfo) {
		this.mBaseViewInfo = mBaseViewInfo;
	}
	/**
	 * Shared list instances that subclasses clear and refill when they are asked for their current
	 * nodes.
	 */
	List<SceneNode> pickList =new ArrayList<SceneNode>();
	List<RenderObject> renderList = new ArrayList<RenderObject>();

	private BitmapFactory.Options options;

	/**
	 * Returns null when loading throws IOException, so callers must check the result.
	 */
	protected Bitmap getBitmap(Context context, ImageSource src, int defWidth) {
		Bitmap bmp = null;
		try {
			bmp = BitmapLoader.loadBitmap(context, src);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmp;
	}

	protected void dispatchClickEvent() {

	}

	protected List<SceneNode> getPickList() {
		return null;
	}

	@Deprecated
	public List<RenderObject> getRenderList() {
		return null;

	}

	public void hide() {

	};

	public void render(ModelBatch batch, ShaderProvider camera) {
		
	}
	public void disposeObjs() {
		
	}
	public void translate(float x, float y,float z){}
}
