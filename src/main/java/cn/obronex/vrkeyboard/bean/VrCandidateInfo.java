package cn.obronex.vrkeyboard.bean;

/**
 * Settings for the candidate area: the BaseViewInfo fields plus grid counts, width values, a
 * ratio, a horizontal gap, two color strings and three nested BaseViewInfo objects. The class only
 * stores values and derives no field from another, so any link between related numbers such as
 * totalW and maxW is up to the code that sets them.
 */
public class VrCandidateInfo extends BaseViewInfo {
	private int column;
	private int row;
	private float totalW;
	private float maxW;
	private float ratio;
	private float hGap;
	private String normalColor;
	private String highColor;
	/**
	 * Each nested object carries its own full set of view fields and stays null until its setter
	 * is called.
	 */
	private BaseViewInfo preObj;
	private BaseViewInfo nextObj;
	private BaseViewInfo singleObj;
	public int getColumn() {
		return column;
	}
	public String getHighColor() {
		return highColor;
	}
	public float getMaxW() {
		return maxW;
	}
	public BaseViewInfo getNextObj() {
		return nextObj;
	}
	public String getNormalColor() {
		return normalColor;
	}
	public BaseViewInfo getPreObj() {
		return preObj;
	}
	public float getRatio() {
		return ratio;
	}
	public int getRow() {
		return row;
	}
	public BaseViewInfo getSingleObj() {
		return singleObj;
	}
	public float getTotalW() {
		return totalW;
	}
	/**
	 * The accessors keep the field's lowercase first letter after get and set.
	 */
	public float gethGap() {
		return hGap;
	}
	public void setColumn(int column) {
		this.column = column;
	}
	public void setHighColor(String highColor) {
		this.highColor = highColor;
	}
	public void setMaxW(float maxW) {
		this.maxW = maxW;
	}
	public void setNextObj(BaseViewInfo nextObj) {
		this.nextObj = nextObj;
	}
	public void setNormalColor(String normalColor) {
		this.normalColor = normalColor;
	}
	public void setPreObj(BaseViewInfo preObj) {
		this.preObj = preObj;
	}
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
	public void setRow(int row) {
		this.row = row;
	}
	public void setSingleObj(BaseViewInfo singleObj) {
		this.singleObj = singleObj;
	}
	public void setTotalW(float totalW) {
		this.totalW = totalW;
	}
	public void sethGap(float hGap) {
		this.hGap = hGap;
	}
	 
}
