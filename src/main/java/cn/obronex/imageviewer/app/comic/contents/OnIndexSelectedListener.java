/*
 * Receives the index, in the full chapter list, of the chapter the reader picked.
 */
package cn.obronex.imageviewer.app.comic.contents;

public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
}
