/*
 * Marker type for SceneGraph addListener and removeListener.
 */
package cn.obronex.vr.runscene.intf;

public interface SceneListener {

}
