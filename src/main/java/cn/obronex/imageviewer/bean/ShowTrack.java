package cn.obronex.imageviewer.bean;

/**
 * Viewing position in a show, keyed by a fixed distinction string, holding the last episode's id
 * and name. Both are mutable and stay null until set.
 */
public class ShowTrack {
    private final String mDistinction;
    private String mLastEpisodeName;
    private String mLastEpisodeId;

    public ShowTrack(String distinction) {
        this.mDistinction = distinction;
    }

    public String getDistinction() {
        return mDistinction;
    }

    public String getLastEpisodeId() {
        return mLastEpisodeId;
    }

    public String getLastEpisodeName() {
        return mLastEpisodeName;
    }

    public void setLastEpisodeId(String lastEpisodeId) {
        mLastEpisodeId = lastEpisodeId;
    }

    public void setLastEpisodeName(String lastEpisodeName) {
        mLastEpisodeName = lastEpisodeName;
    }
}
