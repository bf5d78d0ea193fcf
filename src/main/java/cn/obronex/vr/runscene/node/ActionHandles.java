/*
 * Holds three FilePath handles that are set once in the constructor; getters expose the first and
 * second. BuildRequest carries one of these to a NodeBuilder.
 */
package cn.obronex.vr.runscene.node;

import cn.obronex.vr.path.FilePath;

public class ActionHandles {
    private FilePath first;
    private FilePath second;
    private FilePath third;

    public ActionHandles(FilePath first, FilePath second, FilePath third) {

        this.first = first;
        this.second = second;
        this.third = third;
    }

    public FilePath getFirst() {
        return first;
    }

    public FilePath getSecond() {
        return second;
    }
}
