// Stand-in for the Chromium content shell's ShellManager: no shell is ever active, and the callers have no other path, so the Chromium page stays empty.
package org.chromium.content_shell;

public class ShellManager {
    public Object getActiveShell() {
        return null;
    }
}
