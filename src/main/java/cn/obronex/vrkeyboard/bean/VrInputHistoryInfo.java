package cn.obronex.vrkeyboard.bean;

/**
 * Settings for the input history strip: three icon and entry pairs, each a complete BaseViewInfo,
 * on top of the strip's own view fields. The numbered fields are independent, and only the
 * matching index ties icon_historyN to historyN, so pairing them is up to the code that reads
 * them.
 */
public class VrInputHistoryInfo extends BaseViewInfo {
	/**
	 * All six stay null until their setters are called, so readers should check before use.
	 */
	private BaseViewInfo icon_history1;//历史图标1
	private BaseViewInfo icon_history2;//历史图标2
	private BaseViewInfo icon_history3;//历史图标3
	private BaseViewInfo history1;//历史1
	private BaseViewInfo history2;//历史2
	private BaseViewInfo history3;//历史3
	public BaseViewInfo getHistory1() {
		return history1;
	}
	public BaseViewInfo getHistory2() {
		return history2;
	}
	public BaseViewInfo getHistory3() {
		return history3;
	}
	public BaseViewInfo getIcon_history1() {
		return icon_history1;
	}
	public BaseViewInfo getIcon_history2() {
		return icon_history2;
	}
	public BaseViewInfo getIcon_history3() {
		return icon_history3;
	}
	public void setHistory1(BaseViewInfo history1) {
		this.history1 = history1;
	}
	public void setHistory2(BaseViewInfo history2) {
		this.history2 = history2;
	}
	public void setHistory3(BaseViewInfo history3) {
		this.history3 = history3;
	}
	public void setIcon_history1(BaseViewInfo icon_history1) {
		this.icon_history1 = icon_history1;
	}
	public void setIcon_history2(BaseViewInfo icon_history2) {
		this.icon_history2 = icon_history2;
	}
	public void setIcon_history3(BaseViewInfo icon_history3) {
		this.icon_history3 = icon_history3;
	}
	 
}
