package cn.obronex.vr.runscene;

/**
 * Empty tag type; BoundingBox carries it so it can be passed to bindMarker.
 */
public interface SceneMarker {
}
