package cn.obronex.imageviewer.history;

import c.a.c_2;

import cn.obronex.imageviewer.picture.Picture;

import java.util.List;

public interface HistoryRepository {
    c_2<List<Picture>> getHistory();

    c_2<Boolean> addHistory(Picture picture);

    c_2<Boolean> addHistories(List<Picture> histories);

    c_2<Boolean> clearHistory();
}
