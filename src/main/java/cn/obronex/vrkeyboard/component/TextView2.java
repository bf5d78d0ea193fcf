/*
 * Text view that, once given a BaseViewInfo, renders into its own bitmap sized from that info and
 * widened for longer text, and draws the text left, centered or right. Without a view info or text
 * it falls back to TextObj's rendering. setOffset stores an index for callers, and getIndex
 * returns it.
 */
package cn.obronex.vrkeyboard.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.obronex.storage.Logger;
import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vrkeyboard.bean.BaseViewInfo;

public class TextView2 extends TextObj implements ViewMarker
{
	BaseViewInfo viewInfo;
	
	public void setViewInfo(BaseViewInfo vi)
	{
		this.viewInfo=vi;
	}

	protected TextView2(SceneHost sceneHost, SpriteModel model,
			ModelTransform transform)
	{
		super(sceneHost, model, transform);
	}
	public static class Builder extends BaseBuilder<Builder, TextView2> {
		public Builder(SceneHost sceneHost,Object... args)
		{
			super(sceneHost,args);
		}
		
		public TextView2 build(){
			applyDefaults();
			// The transform is copied so each built view gets its own.
			TextView2 textObj = new TextView2(runScene, model, transData.copy()); 
			textObj.applyBuilder(this);
			return textObj;
		}

		public Builder getThis() {
			return this;
		}
		
		@Override
		public Builder self() {
			return getThis();
		}
	}

	private int offset;
	
	public void setOffset(int offset)
	{
		this.offset=offset;
	}
	
	public int getIndex()
	{
		return offset;
	}
	
	public int getTextLength()
	{
		return super.getText().length();
	}
	@Override
	public void renderText()
	{
		if(viewInfo!=null && text!=null)
		{
			// 位图宽度随文本长度放大
			float ratio=(float)0.5+(paint.measureText(text)/paint.getTextSize())/2;
			// Text 60 px wide at text size 20 gives 0.5 + 3/2 = 2.0, so a 100 px wide info yields
			// a 200 px bitmap; empty text gives 0.5.
			int tw=(int)((float)viewInfo.getWidth()*ratio);
			Bitmap bitmap = Bitmap.createBitmap(tw,viewInfo.getHeight(),Bitmap.Config.ARGB_8888);
			Logger.error(width + "!"+text+"!"+height);
			Canvas canvas = new Canvas(bitmap);
			drawFrame(canvas);
			canvas.save();
			paint.setColor(textColor);
			
			if(align == Align.CENTER){
				canvas.drawText(text, 0 ,text.length(),canvas.getWidth() / 2 - textRect.width() / 2,
								canvas.getHeight() / 2 + textRect.height()/2, paint);
			}else if (align == Align.LEFT) {
				canvas.drawText(text, 0 ,text.length(),0,
								canvas.getHeight() / 2 + textRect.height()/2, paint);
			}else if (align == Align.RIGHT) {
				canvas.drawText(text, 0, text.length(),canvas.getWidth() - textRect.width() ,
								canvas.getHeight() / 2 + textRect.height()/2, paint);
			} 
			canvas.restore();
			uploadBitmap(bitmap);
		}else
		{
			super.renderText();
		}
	}
}
