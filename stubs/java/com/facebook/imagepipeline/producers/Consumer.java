// Stand-in for Fresco's Consumer (the receiver of a producer's results; the pipeline here reads network results
// through NetworkFetcher.Callback instead).
package com.facebook.imagepipeline.producers;

public interface Consumer {
}
