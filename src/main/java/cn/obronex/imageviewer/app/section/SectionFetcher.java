package cn.obronex.imageviewer.app.section;

/**
 * Entry of the section source: one section's banner, categories and modules by its name.
 */
public class SectionFetcher {

    public static c.a.c_2<SectionData> fetchSection(String sectionName) {
        return SectionLoader.loadSection(sectionName);
    }
}
