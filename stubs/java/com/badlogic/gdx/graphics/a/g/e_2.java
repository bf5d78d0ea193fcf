// Stand-in for libGDX's g3d.utils.DefaultShaderProvider under its obfuscated name graphics.a.g.e_2.
package com.badlogic.gdx.graphics.a.g;

import com.badlogic.gdx.graphics.a.f.b_2;
import com.badlogic.gdx.graphics.a.h;
import com.badlogic.gdx.graphics.a.j;

public class e_2 extends c_2 {
    @Override
    protected j a(h renderable) {
        return new b_2(renderable, new b_2.a_2());
    }
}
