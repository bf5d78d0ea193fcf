package cn.obronex.imageviewer.app.modules;

import java.util.List;

public interface ContentSource {

    /**
     * ContentLoader requests only page 0.
     */
    c.a.c_2<List<ContentItem>> load(int page);

}
