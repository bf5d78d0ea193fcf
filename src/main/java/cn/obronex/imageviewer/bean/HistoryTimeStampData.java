package cn.obronex.imageviewer.bean;

import cn.obronex.imageviewer.data.PhotoItem;

/**
 * History list row that pairs a PhotoItem with the long time it was added. Natural ordering
 * follows that time, earliest first.
 */
public class HistoryTimeStampData implements HistoryListUnit, Comparable<HistoryTimeStampData> {
    private final PhotoItem mData;
    private final long mAddedTime;

    public HistoryTimeStampData(PhotoItem data, long addedTime) {
        mData = data;
        mAddedTime = addedTime;
    }

    @Override
    public int compareTo(HistoryTimeStampData o) {
        long other = o.getAddedTime();
        // Explicit comparisons avoid the overflow and int truncation that subtracting longs could
        // cause; for example, 5 against 9 gives -1.
        return mAddedTime < other ? -1 : (mAddedTime == other ? 0 : 1);
    }

    public long getAddedTime() {
        return mAddedTime;
    }

    public PhotoItem getData() {
        return mData;
    }

}
