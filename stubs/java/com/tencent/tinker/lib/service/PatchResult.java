// Stand-in for Tinker's PatchResult.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

/**
 * Tinker's PatchResult also carries patchVersion and the failure's Throwable, which this class
 * lacks, so toString never shows them.
 */
public class PatchResult implements Serializable {
    public boolean isSuccess;
    public String rawPatchFilePath;
    public long costTime;

    @Override
    public String toString() {
        return "\nPatchResult: \nisSuccess:" + isSuccess + "\nrawPatchFilePath:" + rawPatchFilePath + "\ncostTime:" + costTime + "\n";
    }
}
