/*
 * Lets a linked node report the LinkGroup it was attached to.
 */
package cn.obronex.vr.a.a.link;

public interface Linkable {

	LinkGroup getParent();
}
