/*
 * Plain holder for one view's layout and look, built on BaseTransInfo: a background source,
 * colors, text with its size and alignment, and a pixel size. KeyView reads the background string
 * and the single-background flag to load its textures. TextView2 reads width and height to size
 * the bitmap it draws into.
 */
package cn.obronex.vrkeyboard.bean;

public class BaseViewInfo extends BaseTransInfo {
	/**
	 * 背景参数
	 */
	private String background;
	/**
	 * Defaults to true, so KeyView reuses one texture for every valid frame index unless a caller
	 * sets this to false to pick images from a list by index.
	 */
	private boolean isSingleBackgroundId = true;// 背景的路径的id是否是单个路径（否则是list列表的对象）
	/**
	 * 背景颜色
	 */
	private String backgroundColor;
	/** 文本字段 按钮名字 */
	private String text;
	/** 文本字段 文字颜色 */
	private String textColor;
	/** 文本字段 按钮名字字体大小 */
	private int textSize;
	/** 文本字段 对齐方式 */
	private String gravity;
	/**
	 * TextView2 scales width by a text-length ratio and uses height as is; zero in either makes
	 * Bitmap.createBitmap throw.
	 */
	private int width;
	private int height;
	public String getBackground() {
		return background;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public String getGravity() {
		return gravity;
	} 
	public int getHeight() {
		return height;
	}
	public String getText() {
		return text;
	}
	public String getTextColor() {
		return textColor;
	}
	public int getTextSize() {
		return textSize;
	}
	public int getWidth() {
		return width;
	}
	public boolean isSingleBackgroundId() {
		return isSingleBackgroundId;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public void setGravity(String gravity) {
		this.gravity = gravity;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setSingleBackgroundId(boolean isSingleBackgroundId) {
		this.isSingleBackgroundId = isSingleBackgroundId;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	public void setWidth(int width) {
		this.width = width;
	} 
}
