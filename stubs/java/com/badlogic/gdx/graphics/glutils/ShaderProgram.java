// Stand-in for libGDX's glutils.ShaderProgram under its real name; the obfuscated glutils.l does the work.
package com.badlogic.gdx.graphics.glutils;

public class ShaderProgram extends l {
    public ShaderProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }
}
