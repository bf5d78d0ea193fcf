/*
 * Single-line editable text field that draws an underline and a blinking cursor over TextObj's
 * text. Text arrives through ImeCallback: onCommit inserts at the cursor, and onReset removes the
 * character before it. Both set dirty, so the next blink shows the cursor instead of toggling it.
 * While focused, update drives the blink on a 0.9 second period, and drawFrame places the cursor
 * at the width of the text before it. The constructor is private, so StyleBuilder.build is the way
 * to create one.
 */
package cn.obronex.vrkeyboard.component;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import cn.obronex.vr.chartlet.SpriteModel;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vrkeyboard.base.ImeCallback;
import cn.obronex.vrkeyboard.base.ImeHolder;
import cn.obronex.vrkeyboard.base.ImeSession;

/**
 *  带闪烁光标的可编辑文本类
 */
public class CursorEditView extends TextObj implements ImeCallback, ViewMarker
{
	private Paint linePaint; // 焦点框画笔
	private boolean focused; // 是否获取焦点

	private int normalColor; // 没有获取焦点时框的颜色
	private int focusedColor; // 获取焦点时框的颜色
	private int cursorColor; // 光标颜色
	private boolean cursorVisible; // 光标是否可见

	private StringBuilder editBuffer; // 显示文字内容
	private int cursorPosition; // 光标位置

	float blinkTimer; // 光标闪烁时长
	private boolean dirty; // 标识符，为true时下次闪烁强制显示光标

	public interface Callback2
	{
		public void onChanged();   
	}                                   
	private Callback2 callback;
	
	private CursorEditView(SceneHost sceneHost, SpriteModel model,
			ModelTransform t)
	{
		super(sceneHost, model, t);
		// Creates linePaint and editBuffer. drawFrame and insertText dereference both.
		attach();
	}

	@Override
	protected void drawFrame(Canvas canvas)
	{
		super.drawFrame(canvas);
		if (focused)
		{
			linePaint.setColor(focusedColor);
		} 
		else
		{
			linePaint.setColor(normalColor);
		}
		// 画焦点框
		canvas.drawLine(0, canvas.getHeight() - 1, canvas.getWidth(),
				canvas.getHeight() - 1, linePaint);
		// cursorPosition must stay within 0..editBuffer.length(), or substring throws.
		canvas.save();
		// 移动到光标位置
		canvas.translate(measureText(editBuffer.substring(0, cursorPosition)),
				canvas.getHeight() * 0.2f);
		// When hidden, the cursor line is drawn in the background color so it blends into the
		// field.
		if (cursorVisible)
		{
			linePaint.setColor(cursorColor);
		} 
		else
		{
			linePaint.setColor(getBgColor());
		}
		// The line sits 2 pixels right of the text before the cursor and spans 60% of the height
		// below the 20% offset; a 50 px field draws it from y=10 to y=40.
		canvas.drawLine(2, 0, 2, canvas.getHeight() * 0.6f, linePaint);
		canvas.restore();
	}
	@Override
	protected void applyBuilder(BaseBuilder builder)
	{
		// The cast requires a StyleBuilder, and the colors are copied before super.applyBuilder
		// runs.
		normalColor = ((StyleBuilder) builder).normalColor;
		focusedColor = ((StyleBuilder) builder).focusedColor;
		cursorColor = ((StyleBuilder) builder).cursorColor;
		super.applyBuilder(builder);
	}

	@Override
	public void onCommit(String text)
	{
		dirty = true;  //键盘敲出键值后标识符变为true,用于判断是否绘制闪烁光标
		insertText(text);
	}


	/**
	 * 设置输入框是否获取焦点
	 * 
	 * @param focused
	 */
	public void setFocused(boolean focused)
	{
		this.focused = focused;
	}

	@Override
	public void update(float delta)
	{
		super.update(delta);
		if (focused)
		{
			blinkTimer += delta;
			// The timer resets to 0 at each blink and drops any overshoot; at 0.5 s per frame it
			// reads 0.5, then 1.0, so the cursor changes on the second frame.
			if (blinkTimer >= 0.9f)
			{
				blinkTimer = 0;
				// 当标识符为true时，光标闪一下不闪了
				if (dirty)
				{
					cursorVisible = true;
					dirty = false;
				}
				else
				{
					cursorVisible = !cursorVisible;
				}
				renderText();
			}
		}
	}

	public void insertText(String s)
	{
		Log.i("kestrel", "insertStr -- length " + s.length());
		// Inserts at the cursor and moves the cursor past the new text: buffer "ac" with cursor 1
		// plus "b" gives "abc" with cursor 2.
		editBuffer.insert(cursorPosition, s);
		cursorPosition += s.length();
		setText(editBuffer.toString());
	}

	@Override
	public void onComposingChanged()
	{
		if (callback != null)
		{
			callback.onChanged();
		}
	}

	public void reapplyText()
	{
		// With no active session nothing happens; otherwise this view becomes the session's
		// callback, the session is cleared and the field takes focus.
		ImeSession session = ImeHolder.getInputSession();
		if (session != null)
		{
			
			session.setCallback(this);
			session.clear();
			setFocused(true);
		}
	}

	public void loadResources()
	{
		// Removes the one character before the cursor, like a backspace: "abc" with cursor 3
		// becomes "ab" with cursor 2. At cursor 0 nothing changes.
		if (cursorPosition != 0)
		{
			editBuffer.delete(cursorPosition-1,cursorPosition);
			cursorPosition -= 1;
			dirty=true;    //删除文本时标识符变为true,用于判断是否绘制闪烁光标
			setText(editBuffer.toString());
		}
	}

	@Override
	protected void attach()
	{
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStrokeWidth(1);
		linePaint.setStyle(Paint.Style.STROKE);
		cursorPosition = 0;
		editBuffer = new StringBuilder();
	}

	@Override
	public void clearContent()
	{
		cursorPosition = 0;
		editBuffer = new StringBuilder();
	}
	
	@Override
	public void onReset()
	{
		// dirty is set even when nothing is deleted, so the cursor still shows on the next blink.
		dirty = true;
		loadResources();
	}

	public void moveCursorToEnd()
	{
		cursorPosition = editBuffer.length();
	}   
	

	public static class StyleBuilder extends BaseBuilder<StyleBuilder, CursorEditView>
	{
		public int normalColor;
		public int focusedColor;
		public int cursorColor;
		private int defaultNormalColor = 0xFF000000;
		private int defaultFocusedColor = 0xFFFF4081;
		private int defaultCursorColor = 0xFFFF4081;

		public StyleBuilder(SceneHost sceneHost,Object... args)
		{
			super(sceneHost,args);
			// Defaults are set in the constructor, so any setter called afterwards overrides them.
			applyDefaultColors();
		}

		public void applyDefaultColors() {
			setBackgroundColor(0xFFFFFFFF);
			setFocusedColor(defaultFocusedColor);
			setNormalColor(defaultNormalColor);
			setCursorColor(defaultCursorColor);
			setTextColor(0xFF000000);
		}

		public void setNormalColor(int normalColor)
		{
			this.normalColor = normalColor;
		}

		public void setFocusedColor(int focusedColor)
		{
			this.focusedColor = focusedColor;
		}

		public void setCursorColor(int cursorColor)
		{
			this.cursorColor = cursorColor;
		}

		public CursorEditView build(){
			applyDefaults();
			CursorEditView editText = new CursorEditView(runScene, model, transData);
			editText.applyBuilder(this);
			return editText;
		}

		public StyleBuilder self3() 
		{
			return this;
		}

		@Override
		public StyleBuilder self() {
			return self3();
		} 
	}
}
