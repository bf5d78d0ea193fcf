/*
 * Image with no extra state whose type code is the fixed value 2000, the same code ImageFactory
 * maps to it.
 */
package cn.obronex.api.image;

import android.net.Uri;

public final class DefaultImage extends AbsImage {

    public DefaultImage(Uri uri) {
        super(uri);
    }

    @Override
    public int getType() {
        return 2000;
    }
}
