package cn.obronex.imageviewer.bean;

/**
 * History list row that carries only a time stamp string, which is null until set.
 */
public class HistoryTimeStamp implements HistoryListUnit {
    private String mTimeStamp;

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }
}
