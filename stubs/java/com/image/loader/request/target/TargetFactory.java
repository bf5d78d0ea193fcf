// Stand-in for the image loader's TargetFactory (Glide's ImageViewTargetFactory, renamed); the project only holds one.
package com.image.loader.request.target;

public final class TargetFactory {
}
