// Stand-in for Fresco's BaseControllerListener under its obfuscated name com.facebook.drawee.b.c_2.
package com.facebook.drawee.b;

public class c_2<INFO> extends com.facebook.drawee.controller.BaseControllerListener<INFO> {
}
