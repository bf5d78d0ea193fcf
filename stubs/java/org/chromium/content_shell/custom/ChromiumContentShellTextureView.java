// Stand-in for the Chromium content shell's texture view: a plain TextureView that shows nothing.
package org.chromium.content_shell.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class ChromiumContentShellTextureView extends TextureView {
    public ChromiumContentShellTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
