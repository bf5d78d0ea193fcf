package cn.obronex.imageviewer.base;

/**
 * Two no-argument callbacks, openSection and getSection, that an implementer provides.
 */
public interface PageLifecycleListener {
    void openSection();
    void getSection();
}
