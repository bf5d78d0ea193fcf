// Stand-in for libGDX's math.collision.Ray under its real name; the obfuscated math.a.b_2 extends it and carries the ray.
package com.badlogic.gdx.math.collision;

public class Ray {
}
