// Stand-in for Tinker's UpgradePatch under its obfuscated name com.tencent.tinker.lib.c.f: the patch applier given
// to the installer; patching cannot be had here, so it applies nothing.
package com.tencent.tinker.lib.c;

public class f {
}
