/*
 * Image whose type code is the code passed in when that code is 2001, 2002, 2006 or 2007, and
 * other codes leave it at 0. Codes 2006 and 2007 also set the special field. A separate enabled
 * flag, false at construction, is written and read only through setEnabled and isEnabled.
 */
package cn.obronex.api.image;

import android.net.Uri;

public final class VariantImage extends AbsImage {
    private int code;
    private int type;
    private boolean special;
    private boolean enabled = false;

    public VariantImage(Uri uri, int code) {
        super(uri);
        this.code = code;
        switch (code) {
            case 2001:
                type = 2001;
                break;
            case 2002:
                type = 2002;
                break;
            case 2006:
                type = 2006;
                special = true;
                break;
            case 2007:
                type = 2007;
                special = true;
                break;
            default:
                break;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
