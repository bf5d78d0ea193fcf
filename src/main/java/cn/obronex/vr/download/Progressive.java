/*
 * Progress value that callers set and read back, alongside a read-only total.
 */
package cn.obronex.vr.download;

public interface Progressive {

    void setProgress(int progress);

    int getProgress();

    int getTotal();

}
