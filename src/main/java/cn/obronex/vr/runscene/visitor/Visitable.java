/*
 * Marker interface with no methods; Visitor.visit accepts any implementation.
 */
package cn.obronex.vr.runscene.visitor;

public interface Visitable {
}
