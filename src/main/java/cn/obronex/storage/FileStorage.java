package cn.obronex.storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files of the app: raw resources, and files saved by name in the app's private folder.
 * All text is UTF-8.
 */
public class FileStorage {

    public static String readRaw(Context context, int resId) throws IOException {
        return readStream(context.getResources().openRawResource(resId));
    }

    public static String readRawResource(Context context, int resId) throws IOException {
        return readRaw(context, resId);
    }

    public static String readString(File file) throws IOException {
        return readStream(new FileInputStream(file));
    }

    /**
     * Reads a file saved under this name; throws when there is none.
     */
    public static String read(Context context, String name) throws IOException {
        return readString(new File(context.getFilesDir(), name));
    }

    public static String readText(Context context, String name) throws IOException {
        return read(context, name);
    }

    /**
     * Replaces the file of this name; a failed write is only printed, and gives false.
     */
    public static boolean save(Context context, String content, String name) {
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
