package cn.obronex.imageviewer.trackdata;

import c.a.c_2;

import cn.obronex.api.net.FullVideo;

/**
 * The time given to updateRecord is passed unchanged to the store together with fv.
 */
public interface RecordStore {

    c_2<Long> insertRecord(FullVideo fv);

    c_2<Boolean> updateRecord(FullVideo fv,long time);

}
