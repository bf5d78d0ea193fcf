/*
 * Declares one method, release(), which each implementing class defines.
 */
package vr.obronex.runscene.lifecycle;

public interface Releasable {

    void release();

}
