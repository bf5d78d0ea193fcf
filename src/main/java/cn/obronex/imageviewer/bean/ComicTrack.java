package cn.obronex.imageviewer.bean;

/**
 * Reading position in a comic, keyed by a fixed distinction string. It holds the last chapter's id
 * and name and an int for the last image in that chapter. The position fields are mutable and
 * start as null or 0 until set.
 */
public class ComicTrack {
    private final String mDistinction;
    private String mLastChapterName;
    private String mLastChapterId;
    private int mLastImageInChapter;

    public ComicTrack(String distinction) {
        this.mDistinction = distinction;
    }

    public String getDistinction() {
        return mDistinction;
    }

    public String getLastChapterId() {
        return mLastChapterId;
    }

    public String getLastChapterName() {
        return mLastChapterName;
    }

    public int getLastImageInChapter() {
        return mLastImageInChapter;
    }

    public void setLastChapterId(String lastChapterId) {
        mLastChapterId = lastChapterId;
    }

    public void setLastChapterName(String lastChapterName) {
        mLastChapterName = lastChapterName;
    }

    public void setLastImageInChapter(int lastImageInChapter) {
        mLastImageInChapter = lastImageInChapter;
    }
}
