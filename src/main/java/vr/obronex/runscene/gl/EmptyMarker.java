/*
 * Declares an empty public class with no fields or methods.
 */
package vr.obronex.runscene.gl;

public class EmptyMarker {
}
