package cn.obronex.imageviewer.app.video;

/**
 * Something that holds a player and can drop it once.
 */
public interface Clearable {
    void clear();

    boolean isCleared();
}
