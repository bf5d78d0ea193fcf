/*
 * Saves a ComicTrack with a Boolean result and fetches the ComicTrack for a Comic, both as
 * Observables.
 */
package cn.obronex.imageviewer.track;

import io.reactivex.Observable;

import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.comic.remote.Comic;

public interface TrackRepository {
    Observable<Boolean> saveTrack(ComicTrack track);

    Observable<ComicTrack> getTrack(Comic comic);
}
