/*
 * Base for the paged lists, adding a title that each subclass constructor sets.
 */
package cnvr.obronex.imageviewer.lihai.pages;

import cnvr.obronex.imageviewer.lihai.datasource.BaseDataSource;

public abstract class PageList extends BaseDataSource {
    String title;

    public String getTitle() {
        return title;
    }
}
