// Stand-in for libGDX's g3d.Environment under its obfuscated name graphics.a.c_2.
package com.badlogic.gdx.graphics.a;

public class c_2 extends com.badlogic.gdx.graphics.g3d.Attributes {
}
