/*
 * Image whose type code is the code passed in when that code is 2003, 2004 or 2005; any other code
 * leaves the type at 0, the int default. ImageFactory creates it only with those three codes.
 */
package cn.obronex.api.image;

import android.net.Uri;

public final class ScaledImage extends AbsImage {
    private int code;
    private int type;

    public ScaledImage(Uri uri, int code) {
        super(uri);
        this.code = code;
        switch (code) {
            case 2003:
                type = 2003;
                break;
            case 2004:
                type = 2004;
                break;
            case 2005:
                type = 2005;
                break;
            default:
                break;
        }
    }

    @Override
    public int getType() {
        return type;
    }
}
