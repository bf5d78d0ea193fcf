/*
 * Defines one action, refresh, which content items, group shortcuts and holder entries carry as
 * their action.
 */
package cn.obronex.imageviewer.app.modules;

public interface Refreshable {

    void refresh();

}
