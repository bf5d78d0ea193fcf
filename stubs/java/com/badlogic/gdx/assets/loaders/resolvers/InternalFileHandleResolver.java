// Stand-in for libGDX's assets.loaders.resolvers.InternalFileHandleResolver.
package com.badlogic.gdx.assets.loaders.resolvers;

public class InternalFileHandleResolver {
}
