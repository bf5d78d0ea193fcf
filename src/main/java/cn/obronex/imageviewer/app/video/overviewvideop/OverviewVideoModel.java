/*
 * Holds one show and its watch-progress track and passes changes to registered listeners.
 * updateLastEpisode writes the episode id and name into the track first, then notifies each
 * listener. notifyStateChanged passes the liked flag along with the show. Listeners sit in a
 * HashSet, so adding the same one twice has no effect and the order of notification is not
 * defined.
 */
package cn.obronex.imageviewer.app.video.overviewvideop;

import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.remote.Show;

import java.util.HashSet;
import java.util.Set;

public class OverviewVideoModel {

    public interface Listener {
        void onTrackUpdated(ShowTrack track, String newId, String name);

        void onStateChanged(Show show, boolean liked);
    }

    private final ShowTrack track;
    private final Show showInfo;
    private Set<Listener> listeners = new HashSet<>();

    public OverviewVideoModel(Show showInfo, ShowTrack track) {
        this.showInfo = showInfo;
        this.track = track;
    }

    public ShowTrack getTrack() {
        return track;
    }

    public void addListener(Listener l){
        listeners.add(l);
    }

    public void updateLastEpisode(String id, String name){
        track.setLastEpisodeId(id);
        track.setLastEpisodeName(name);
        for (Listener l : listeners){
            l.onTrackUpdated(track, id, name);
        }
    }

    public void notifyStateChanged(boolean liked){
        for (Listener l : listeners){
            l.onStateChanged(showInfo, liked);
        }
    }

    /**
     * The activity calls this before it replaces the model and again on destroy, so old listeners
     * stop getting updates.
     */
    public void clearListeners(){
        listeners.clear();
    }

    public String getLastEpisodeId() {
        return track.getLastEpisodeId();
    }
}
