package cn.obronex.imageviewer.app.section;

import cn.obronex.imageviewer.banner.ModulesResponse;

/**
 * Supplies the banner modules for one section; SectionLoader picks an implementation by page type
 * in extract mode.
 */
public interface SectionSource {
    c.a.c_2<ModulesResponse> load();
}
