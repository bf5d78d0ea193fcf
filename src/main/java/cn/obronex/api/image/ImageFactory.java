/*
 * Turns a numeric code into a concrete image object and tests whether an image's URI uses the file
 * scheme. Codes 2001, 2002, 2006 and 2007 go to VariantImage and 2003 to 2005 go to ScaledImage,
 * and both keep the code as their type. Code 2000 and every unknown code yield DefaultImage, so
 * create never returns null.
 */
package cn.obronex.api.image;

import android.content.ContentResolver;
import android.net.Uri;

public class ImageFactory {

    public static Image create(Uri uri, int code) {
        AbsImage result;
        switch (code) {
            case 2000:
                result = new DefaultImage(uri);
                break;
            case 2001:
                result = new VariantImage(uri, 2001);
                break;
            case 2002:
                result = new VariantImage(uri, 2002);
                break;
            case 2003:
                result = new ScaledImage(uri, 2003);
                break;
            case 2004:
                result = new ScaledImage(uri, 2004);
                break;
            case 2005:
                result = new ScaledImage(uri, 2005);
                break;
            case 2006:
                result = new VariantImage(uri, 2006);
                break;
            case 2007:
                result = new VariantImage(uri, 2007);
                break;
            default:
                // DefaultImage fallback.
                result = new DefaultImage(uri);
                break;
        }
        return result;
    }

    public static boolean isFileScheme(Image image) {
        boolean result = false;
        // getScheme gives null for a URI without a scheme, and switching on a null String throws
        // NullPointerException, so the image's URI needs a scheme here.
        switch (image.getUri().getScheme()) {
            case ContentResolver.SCHEME_FILE:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

}
