// Stand-in for libGDX's g3d.Model under its real name (a class key for loading); the obfuscated graphics.a.e_2 extends it.
package com.badlogic.gdx.graphics.g3d;

public class Model {
}
