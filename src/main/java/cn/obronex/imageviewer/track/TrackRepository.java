package cn.obronex.imageviewer.track;

import c.a.c_2;

import cn.obronex.imageviewer.bean.ComicTrack;
import cn.obronex.imageviewer.comic.remote.Comic;

/**
 * Saves and loads a ComicTrack, looked up by its Comic.
 */
public interface TrackRepository {
    c_2<Boolean> saveTrack(ComicTrack track);

    c_2<ComicTrack> getTrack(Comic comic);
}
