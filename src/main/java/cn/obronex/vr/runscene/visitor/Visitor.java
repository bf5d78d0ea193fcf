/*
 * Declares visit overloads for a Visitable and for a Viewport2.
 */
package cn.obronex.vr.runscene.visitor;

public interface Visitor {
    void visit(Visitable visitable);

    void visit(Viewport2 viewport);
}
