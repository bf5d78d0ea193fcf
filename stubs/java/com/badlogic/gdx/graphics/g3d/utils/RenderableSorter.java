// Stand-in for libGDX's g3d.utils.RenderableSorter, with the compare(renderable, renderable) of its DefaultRenderableSorter.
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.Renderable;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public interface RenderableSorter extends Comparator {
    int compare(Renderable left, Renderable right);
}
