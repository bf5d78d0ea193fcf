/*
 * Exposes one Visitor through getVisitor for code that needs one.
 */
package cn.obronex.vr.runscene.visitor;

public interface VisitorProvider {
    Visitor getVisitor();
}
