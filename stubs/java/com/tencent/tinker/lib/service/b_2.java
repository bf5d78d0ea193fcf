// Stand-in for Tinker's PatchResult under its obfuscated name com.tencent.tinker.lib.service.b_2:
// a=isSuccess, b=rawPatchFilePath.
package com.tencent.tinker.lib.service;

import java.io.Serializable;

public class b_2 implements Serializable {
    public boolean a;
    public String b;
    public long costTime;

    @Override
    public String toString() {
        return "\nPatchResult: \nisSuccess:" + a + "\nrawPatchFilePath:" + b + "\ncostTime:" + costTime + "\n";
    }
}
