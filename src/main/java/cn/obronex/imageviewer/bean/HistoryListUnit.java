package cn.obronex.imageviewer.bean;

/**
 * Marker interface with no methods, shared by history list rows such as HistoryTimeStamp and
 * HistoryTimeStampData.
 */
public interface HistoryListUnit {

}
