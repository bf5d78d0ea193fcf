// Stand-in for the image loader's ConnectivityMonitorFactory (Glide's, renamed).
package com.image.loader.manager;

public interface ConnectivityMonitorFactory {
}
