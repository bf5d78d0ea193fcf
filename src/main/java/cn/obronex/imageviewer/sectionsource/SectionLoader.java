package cn.obronex.imageviewer.sectionsource;

import c.a.c_2;

import cn.obronex.imageviewer.app.section.SectionData;

/**
 * Loads one section per category, with no page argument.
 */
public interface SectionLoader {

    c_2<SectionData> loadSection(String category);

}
