// Stand-in for the Chromium content shell's ShellManager: no shell is ever active, so callers take their non-Chromium path.
package org.chromium.content_shell;

public class ShellManager {
    public Object getActiveShell() {
        return null;
    }
}
