// Stand-in for libGDX's g3d.utils.RenderableSorter under its obfuscated name graphics.a.g.d_2 (a = compare).
package com.badlogic.gdx.graphics.a.g;

import com.badlogic.gdx.graphics.a.h;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public interface d_2 extends Comparator {
    int a(h left, h right);
}
