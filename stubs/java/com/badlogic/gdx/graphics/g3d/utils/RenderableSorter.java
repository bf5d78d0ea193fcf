// Stand-in for libGDX's g3d.utils.RenderableSorter (a = compare).
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.Renderable;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public interface RenderableSorter extends Comparator {
    int a(Renderable left, Renderable right);
}
