/*
 * Refreshable whose constructor ignores its argument and whose refresh does nothing.
 */
package cn.obronex.imageviewer.app.modules;

class DefaultRefreshable implements Refreshable {

    public DefaultRefreshable(String param) {
    }

    @Override
    public void refresh() {

    }
}
