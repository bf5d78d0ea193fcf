// Stand-in for libGDX's g3d.Attributes under its real name, over the obfuscated graphics.a.b_2.
package com.badlogic.gdx.graphics.g3d;

public class Attributes extends com.badlogic.gdx.graphics.a.b_2 {
}
