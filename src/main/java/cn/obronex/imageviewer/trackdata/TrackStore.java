package cn.obronex.imageviewer.trackdata;

import c.a.c_2;

import cn.obronex.imageviewer.bean.ShowTrack;
import cn.obronex.imageviewer.remote.Show;

/**
 * Both lookups are keyed by show data and return a c_2 rather than a direct value.
 */
public interface TrackStore {

    c_2<Boolean> hasTrack(ShowTrack showTrack);

    c_2<ShowTrack> findTrack(Show show);

}
