// Stand-in for libGDX's g3d.utils.AnimationController: keeps the
// animation set and its time (animate(id, transitionTime) sets the animation).
package com.badlogic.gdx.graphics.g3d.utils;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

public class AnimationController {
    public final ModelInstance target;
    public String animation;
    public float time;

    public AnimationController(ModelInstance target) {
        this.target = target;
    }

    public void animate(String id, float transitionTime) {
        animation = id;
        time = transitionTime;
    }

    public void update(float delta) {
        if (animation != null) time += delta;
    }
}
