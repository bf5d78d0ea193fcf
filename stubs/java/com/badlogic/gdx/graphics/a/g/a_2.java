// Stand-in for libGDX's g3d.utils.AnimationController under its obfuscated name graphics.a.g.a_2: keeps the
// animation set and its time (a(id, offset) = setAnimation, a(delta) = update).
package com.badlogic.gdx.graphics.a.g;

import com.badlogic.gdx.graphics.a.g_2;

public class a_2 {
    public final g_2 target;
    public String animation;
    public float time;

    public a_2(g_2 target) {
        this.target = target;
    }

    public void a(String id, float offset) {
        animation = id;
        time = offset;
    }

    public void a(float delta) {
        if (animation != null) time += delta;
    }
}
