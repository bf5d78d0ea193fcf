/*
 * Declares two video record operations, one yielding a Long and one a Boolean, each delivered as
 * an Observable.
 */
package cn.obronex.imageviewer.trackdata;

import io.reactivex.Observable;

import cn.obronex.api.net.FullVideo;

public interface RecordStore {

    Observable<Long> insertRecord(FullVideo fv);

    Observable<Boolean> updateRecord(FullVideo fv,long time);

}
