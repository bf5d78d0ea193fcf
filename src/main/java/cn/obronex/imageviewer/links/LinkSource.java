/*
 * Contract for a provider of named links: look one up by name, reload them, and report whether any
 * are held.
 */
package cn.obronex.imageviewer.links;

public interface LinkSource {

    String getLink(String name);

    void refresh();

    boolean hasLinks();
}
