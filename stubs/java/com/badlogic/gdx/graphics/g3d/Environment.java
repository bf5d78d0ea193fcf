// Stand-in for libGDX's g3d.Environment: attributes and lights.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;

import java.util.ArrayList;
import java.util.List;

public class Environment extends Attributes {
    public final List<DirectionalLight> lights = new ArrayList<>();

    public Environment add(DirectionalLight light) {
        // The light goes into a plain list here, not into a DirectionalLightsAttribute as in
        // libGDX, so get(type) will not find it.
        lights.add(light);
        return this;
    }
}
