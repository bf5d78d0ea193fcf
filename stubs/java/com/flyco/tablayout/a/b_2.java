// Stand-in for FlycoTabLayout's OnTabSelectListener under its obfuscated name b_2: a(int) is onTabSelect, b(int)
// onTabReselect.
package com.flyco.tablayout.a;

public interface b_2 {
    void a(int position);

    void b(int position);
}
