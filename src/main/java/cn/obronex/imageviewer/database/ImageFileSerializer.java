/*
 * Converts an Image to and from a JSON string by way of ImageFileRecord; DownloadDao stores this
 * string in the image_content column. Serializing records the URI as a source type plus a
 * location, together with the type, size, ratio and compression flag. Parsing rebuilds an Image
 * through ImageFactory, restores those fields, and returns null on any failure.
 */
package cn.obronex.imageviewer.database;

import android.net.Uri;

import cn.obronex.api.image.AbsImage;
import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.api.image.VariantImage;
import cn.obronex.util.JsonUtil;

import java.io.File;

/**
 * Serializing and deserializing image files' metadata.
 *
 */
public class ImageFileSerializer {

    public static final class ImageFileRecord {

        public String sourceType;
        public String location;
        public int resourceType;
        public int width;
        public int height;
        public long sizeBytes;
        public float ratio;
        /**
         * True only for a VariantImage whose isEnabled is set; it is restored only if the rebuilt
         * image is again a VariantImage.
         */
        public boolean isCompressed;

        public ImageFileRecord() {

        }

        public ImageFileRecord(Image picture) {
            Uri uri = picture.getUri();
            String uriScheme = uri.getScheme();
            // Only file, http and https are mapped. Any other scheme, or none, leaves sourceType
            // and location null.
            sourceType = mapScheme(uriScheme);
            location = resolveLocation(sourceType, uri);
            resourceType = picture.getType();
            width = picture.getWidth();
            height = picture.getHeight();
            sizeBytes = picture.getSize();
            ratio = picture.getRatio();
            isCompressed = picture instanceof VariantImage &&
                    ((VariantImage) picture).isEnabled();
        }

        private String mapScheme(String scheme) {
            String mapped = null;
            // A null scheme is switched on as "" because switching on a null String throws. For
            // example, "https" gives "net", and an unknown scheme gives null.
            switch (scheme == null ? "" : scheme) {
                case "file":
                    mapped = "file";
                    break;
                case "http":
                case "https":
                    mapped = "net";
                    break;
                default:
                    break;
            }
            return mapped;
        }

        private String resolveLocation(String source, Uri uri) {
            String string = null;
            // A file image keeps only its path, such as "/x/a.jpg", and is rebuilt with
            // Uri.fromFile; a net image keeps the whole URI string for Uri.parse.
            switch (source == null ? "" : source) {
                case "file":
                    string = uri.getPath();
                    break;
                case "net":
                    string = uri.toString();
                    break;
                default:
                    break;
            }
            return string;
        }

        public Image toPicture() {
            Image image = null;
            // A null sourceType throws here, and parseImageFile catches that and returns null.
            switch (sourceType) {
                case "file":
                    image = ImageFactory.create(Uri.fromFile(new File(location)), resourceType);
                    break;
                case "net":
                    image = ImageFactory.create(Uri.parse(location), resourceType);
                    break;
                default:
                    break;
            }

            // Expects ImageFactory to return an AbsImage; a failed cast is also caught by
            // parseImageFile.
            if (image != null) {
                ((AbsImage) image).setWidth(width);
                ((AbsImage) image).setHeight(height);
                ((AbsImage) image).setSize(sizeBytes);
                ((AbsImage) image).setRatio(ratio);
                if (image instanceof VariantImage) {
                    ((VariantImage) image).setEnabled(isCompressed);
                }
            }
            return image;
        }
    }

    public static Image parseImageFile(String fileString) {
        try {
            // Null input gives null, and so does any exception while parsing the JSON or
            // rebuilding the image.
            return (fileString == null) ? null : JsonUtil.fromJson(fileString, ImageFileRecord.class).toPicture();
        } catch (Exception e) {
            return null;
        }
    }

    public static String serializeImageFile(Image image) {
       // A null image gives null; insertPictureFile checks for null before calling this.
       return (image == null) ? null : JsonUtil.toJson(new ImageFileRecord(image));
    }
}
