/*
 * TextObj variant that, on each frame draw, fills a rectangle from the left edge as wide as the
 * current text and as tall as the canvas, in one color taken from its Builder. attach creates the
 * fill paint, and applyBuilder copies the color before handing the builder on to TextObj.
 */
package cn.obronex.vrkeyboard.component;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;

public class RectView extends TextObj implements ViewMarker {

	protected RectView(SceneHost sceneHost, SpriteModel model, ModelTransform t) {
		super(sceneHost, model, t);
	}

	private Paint rectPaint; //文本框画笔
	private StringBuilder text3; //显示文字内容
	private int color;
	
	
	@Override
	protected void drawFrame(Canvas canvas) {
	    super.drawFrame(canvas);
		rectPaint.setColor(color);
		canvas.drawRect(0, 0, getTextWidth(), canvas.getHeight(), rectPaint);
	}
	
	
	@Override
	protected void applyBuilder(BaseBuilder builder)
	{
		// The cast requires a RectView.Builder; its color stays 0 unless set, which Android reads
		// as fully transparent.
		color= ((Builder) builder).color;
		super.applyBuilder(builder);
	}

	@Override
	protected void attach() {
		// rectPaint is used by drawFrame, so this must run before any drawing.
		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setDither(true);
		rectPaint.setStyle(Paint.Style.FILL);
		text3 = new StringBuilder();

	}
	
	public static class Builder extends BaseBuilder<Builder, RectView> {
		public Builder(SceneHost sceneHost, Object... args) {
			super(sceneHost, args);
			
		}
		
		public int color;
		public RectView build() {
			applyDefaults();
			RectView rectView = new RectView(runScene, model, transData);
			rectView.applyBuilder(this);
			return rectView;
		}
		public Builder getThis() {
			return this;
		}
		@Override
		public Builder self() {
			return getThis();
		}
	}
	
	
	
}
