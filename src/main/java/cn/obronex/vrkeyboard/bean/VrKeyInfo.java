package cn.obronex.vrkeyboard.bean;

/**
 * 一个按键: label 是按键的值 (字母, 数字或功能键名)
 */
public class VrKeyInfo extends BaseViewInfo {

	private String label;

	public String getLabel() {
		return label;
	}
}
