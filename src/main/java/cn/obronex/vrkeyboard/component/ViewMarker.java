package cn.obronex.vrkeyboard.component;

/**
 * 键盘视图的标记接口
 */
public interface ViewMarker {

	                
}
