package cn.obronex.imageviewer.app.modules;

import android.content.Context;

/**
 * Grid of square cards, three to a row.
 */
public class SquareGridModule extends CardGridModule3 {

    public SquareGridModule(Context context, ContentLoader dataSource, int columns) {
        super(context, dataSource, columns);
    }
}
