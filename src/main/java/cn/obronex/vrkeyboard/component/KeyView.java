/*
 * Keyboard key drawn as a Chartlet whose background switches between frames of images named in its
 * VrKeyInfo. bindKeyInfo parses the key's background string into an image count, a single image
 * and an image list, and sets the normal and pressed frames to 0 and 1. showNormal and
 * showHighlight pass those indexes to applyBackground, which finds the image's region in
 * VrKeyboardView's shared atlas and sets it as the texture. bindKeyInfo must run before either
 * show call.
 */
package cn.obronex.vrkeyboard.component;

import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.visitor.Viewport2;
import cn.obronex.vr.runscene.utils.ThreadUtils;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vrkeyboard.bean.VrKeyInfo;
import cn.obronex.vrkeyboard.obj.VrKeyboardView;
import cn.obronex.vrkeyboard.util.ImageUtils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.List;

import vr.obronex.runscene.image.ImageSource;

public class KeyView extends  Chartlet implements ViewMarker  //键盘按键类
{
	private int normalFrame;
	private int pressedFrame;
	private int hoverFrame;
	
	private VrKeyInfo keyInfo;
	
	private boolean singleBackground;	// 是否使用单张背景纹理
	private List<ImageSource> backgroundImages; //背景纹理
	private ImageSource singleTexture; // 唯一背景纹理
	private int bgCount; // 背景数量
	
	private boolean selected;
	 
	public KeyView(SceneHost sceneHost, SpriteModel model, ModelTransform t)
	{
		super(sceneHost,model, t);
	}
	
	@Override
	public void setListener(Pickable.PickListener listener)
	{
		super.setListener(listener);
	}
	
	public void bindKeyInfo(VrKeyInfo keyInfo)
	{
		this.keyInfo = keyInfo;
		normalFrame = 0;
		pressedFrame = 1;
		// -1 leaves hover off; the show methods use only the normal and pressed frames.
		hoverFrame = -1;
		bgCount=ImageUtils.parseRepeatCount(scene.getContext(), keyInfo.getBackground());
		singleBackground = keyInfo.isSingleBackgroundId();
		singleTexture = ImageUtils.parseImage(scene.getContext(), keyInfo.getBackground());
		backgroundImages = ImageUtils.parseImageList(scene.getContext(), keyInfo.getBackground()); 
	}
	
	public void setSelected(boolean selected)
	{
		// Only stores the flag; nothing here changes the drawing.
		if(this.selected != selected)
		{
			this.selected = selected;
		}
	}
	
	public void setFrames(int... frames)
	{
		// Missing arguments keep earlier values: setFrames(2) changes only the normal frame.
		if(frames.length > 0)
			normalFrame = frames[0];
		if(frames.length > 1)
			pressedFrame = frames[1];
		if(frames.length > 2)
			hoverFrame = frames[2];
	}
	
	public void applyBackground(int index) throws RuntimeException{
		boolean ok = true;
		ImageSource ims = null;
		// With one shared image, any index from 0 to bgCount-1 reuses it, so bgCount 2 accepts 0
		// and 1; with a list, the index selects the image.
		if(singleBackground){
			if(singleTexture != null && index >= 0 && index < bgCount){
				ims = singleTexture;
			}else{
				ok = false;
			}
		}else{
			if(backgroundImages.size() > 0 && index < backgroundImages.size()){
				ims = backgroundImages.get(index);
			}else{
				ok = false;
			}
		}
		if(!ok)  // 没有此张背景时抛出异常
		{
			throw new RuntimeException(" 改变背景失败，数组越界"); 
		}
 
		TextureAtlas.AtlasRegion reg = VrKeyboardView.getmTextureAtlas().findRegion(ImageUtils.getFileName(ims));
		// Off the GL thread this only prints a stack trace and carries on.
		if(!ThreadUtils.isGlThread()){
			new Exception("gl_Thread").printStackTrace();
		}
		com.badlogic.gdx.graphics.a_2 tt = new com.badlogic.gdx.graphics.a_2(reg);
		setGdxTexture(tt);
	}
	
	@Override
	public void release()
	{
		// Sets the renderer to the host's model matrix and passes this texture's viewport to the
		// binder's visitor.
		Viewport2 vp = textures.getTexture();
		renderer.setTransform(host.getModelMatrix());
		renderer.getBinder().getVisitor().visit(vp);
	}
	
	public VrKeyInfo getKeyInfo() {
		return keyInfo;
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void showNormal(){
		if(normalFrame >= 0) 
		{
			applyBackground(normalFrame);
		}
	}
	
	public void showHighlight(){
		if(pressedFrame >= 0) 
		{
			applyBackground(pressedFrame);
		}
	}
}
