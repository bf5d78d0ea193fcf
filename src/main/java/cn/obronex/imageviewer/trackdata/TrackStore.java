package cn.obronex.imageviewer.trackdata;

import io.reactivex.Observable;

import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.remote.Show;

/**
 * Both lookups are keyed by show data and return an Observable rather than a direct value.
 */
public interface TrackStore {

    Observable<Boolean> hasTrack(ShowTrack showTrack);

    Observable<ShowTrack> findTrack(Show show);

}
