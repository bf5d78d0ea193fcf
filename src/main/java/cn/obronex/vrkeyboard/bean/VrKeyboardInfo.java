package cn.obronex.vrkeyboard.bean;

import java.util.List;

/**
 * Root of the keyboard description: it gathers the background, the optional close button, pick
 * area and keyword box, the key list, and the candidate, preview and history sections, each as its
 * own settings object. It holds references only: setters store what they are given and getters
 * return the same objects, so a change made through a getter is seen by every holder.
 */
public class VrKeyboardInfo {
	/**
	 * 键盘背景
	 */
	private BaseViewInfo bg_keyboard;
	/**
	 * 关闭IM按钮的信息，可能为空
	 */
	private BaseViewInfo closeObj;
	/**
	 * 输入法关键词区域，可能为空
	 */
	private BaseViewInfo pickarea;
	/**
	 * 输入法关键词的实际输入框关键词,可能为空
	 */
	private BaseViewInfo keyword;
	
	/**
	 * 键按钮数组
	 */
	private List<VrKeyInfo> keys;
	/**
	 * 候选区域
	 */
	private VrCandidateInfo candidate;
	/**
	 * 预览框
	 */
	private VrPreviewInfo preview;
	/**
	 * 输入法历史图标
	 */
	private VrInputHistoryInfo history;
	public BaseViewInfo getBg_keyboard() {
		return bg_keyboard;
	}
	public VrCandidateInfo getCandidate() {
		return candidate;
	}
	public BaseViewInfo getCloseObj() {
		return closeObj;
	}
	public VrInputHistoryInfo getHistory() {
		return history;
	}
	public List<VrKeyInfo> getKeys() {
		return keys;
	}
	public BaseViewInfo getKeyword() {
		return keyword;
	}
	public BaseViewInfo getPickarea() {
		return pickarea;
	}
	public VrPreviewInfo getPreview() {
		return preview;
	}
	public void setBg_keyboard(BaseViewInfo bgKeyboard) {
		this.bg_keyboard = bgKeyboard;
	}
	public void setCandidate(VrCandidateInfo candidate) {
		this.candidate = candidate;
	}
	public void setCloseObj(BaseViewInfo closeObj) {
		this.closeObj = closeObj;
	}
	public void setHistory(VrInputHistoryInfo history) {
		this.history = history;
	}
	/**
	 * The list is stored as passed, not copied, so later edits to the caller's list show up here.
	 */
	public void setKeys(List<VrKeyInfo> keys) {
		this.keys = keys;
	}
	public void setKeyword(BaseViewInfo keyword) {
		this.keyword = keyword;
	}
	public void setPickarea(BaseViewInfo pickarea) {
		this.pickarea = pickarea;
	}
	public void setPreview(VrPreviewInfo preview) {
		this.preview = preview;
	}

}
