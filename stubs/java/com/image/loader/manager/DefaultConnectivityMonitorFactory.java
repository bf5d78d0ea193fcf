// Stand-in for the image loader's DefaultConnectivityMonitorFactory (Glide's, renamed): nothing restarts downloads
// when the network comes back, so it watches nothing.
package com.image.loader.manager;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {
}
