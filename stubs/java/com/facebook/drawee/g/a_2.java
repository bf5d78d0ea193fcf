// Stand-in for Fresco's DraweeController under its obfuscated name com.facebook.drawee.g.a_2: l()=onDetach (drops
// the fetch); the holder gives it its hierarchy and tells it when it is attached.
package com.facebook.drawee.g;

public interface a_2 {
    void setHierarchy(com.facebook.drawee.e.a_2 hierarchy);

    void onAttach();

    void l();
}
