// Stand-in for the image loader's Registry (Glide's, renamed): the loader's table of components, none of which the
// project adds or reads.
package com.image.loader;

public final class Registry {
}
