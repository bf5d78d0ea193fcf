package cn.obronex.vrkeyboard.bean;

/**
 * Preview box settings: all BaseViewInfo fields plus one extra color string for the area behind
 * the text.
 */
public class VrPreviewInfo extends BaseViewInfo{
	private String textBackgroundColor;

	public String getTextBackgroundColor() {
		return textBackgroundColor;
	}

	public void setTextBackgroundColor(String textBackgroundColor) {
		this.textBackgroundColor = textBackgroundColor;
	}
	
}
