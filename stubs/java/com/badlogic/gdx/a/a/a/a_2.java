// Stand-in for libGDX's assets.loaders.resolvers.InternalFileHandleResolver under its obfuscated name a.a.a.a_2.
package com.badlogic.gdx.a.a.a;

public class a_2 {
}
