// Stand-in for Fresco's PipelineDraweeControllerBuilder under its obfuscated name d_2.
package com.facebook.drawee.backends.pipeline;

public class d_2 extends PipelineDraweeControllerBuilder {
}
