// Stand-in for Fresco's DraweeController: onDetach drops the fetch; the holder gives it its hierarchy and tells it
// when it is attached.
package com.facebook.drawee.interfaces;

public interface DraweeController {
    void setHierarchy(com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy);

    void onAttach();

    void onDetach();
}
