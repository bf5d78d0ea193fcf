// Stand-in for libGDX's glutils.ShaderProgram: keeps sources and uniform values, compiles nothing.
package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.math.Matrix4;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
    public final String vertexShader, fragmentShader;
    final Map<String, Object> uniforms = new HashMap<>();
    boolean bound;

    /**
     * Compiles nothing, unlike libGDX, which compiles and links both sources here; the uniform
     * setters below only store values.
     */
    public ShaderProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void setUniformi(String name, int value) {
        uniforms.put(name, value);
    }

    public void setUniformf(String name, float value) {
        uniforms.put(name, value);
    }

    public void setUniformf(String name, float x, float y) {
        uniforms.put(name, new float[]{x, y});
    }

    public void setUniformMatrix(String name, Matrix4 value) {
        uniforms.put(name, new Matrix4(value));
    }

    public void begin() {
        bound = true;
    }

    public void end() {
        bound = false;
    }

    public void dispose() {
        uniforms.clear();
    }
}
