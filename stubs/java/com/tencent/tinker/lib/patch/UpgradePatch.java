// Stand-in for Tinker's UpgradePatch: the patch applier given to the installer; patching cannot be had here, so it
// applies nothing.
package com.tencent.tinker.lib.patch;

public class UpgradePatch {
}
