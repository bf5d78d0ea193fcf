/*
 * Turns pipe-separated strings into asset images named with a .png suffix and an optional repeat
 * count, and recovers a name from an image path. Empty strings and null contexts give null, an
 * empty list or a count of 1.
 */
package cn.obronex.vrkeyboard.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import vr.obronex.runscene.image.ImageSource;

public class ImageUtils {
    public static String getFileName(ImageSource imageSource)
    {
        String s[] = imageSource.getPath().split("/");
        // Returns the last path segment minus its last four characters, so a/b/key.png gives key.
        // A segment shorter than four characters throws StringIndexOutOfBoundsException.
        return s[s.length-1].substring(0,s[s.length-1].length()-4);
    }

    public static ImageSource parseImage(Context context, String s)
    {
        if(TextUtils.isEmpty(s) || context==null)
        {
            return null;
        }
        // Only the part before the first pipe is used, trimmed, so "star | 3" loads star.png.
        String[] string =s.split(Pattern.quote("|"));
        return ImageSource.fromAsset(string[0].trim()+".png");
    }

    public static List<ImageSource> parseImageList(Context context, String s)
    {
        List<ImageSource> imageSources = new ArrayList<>();
        if(TextUtils.isEmpty((s)) || context==null)
        {
            return imageSources;
        }
        String[] string =s.split(Pattern.quote("|"));
        for(String temp:string)
        {
            imageSources.add(ImageSource.fromAsset(temp.trim() + ".png"));
        }
        return imageSources;
    }

    public static int parseRepeatCount(Context context, String s)
    {
        if(TextUtils.isEmpty(s) || context==null)
        {
            return 1;
        }
        String[] string =s.split(Pattern.quote("|"));
        int repeatCount = 1;
        // A count is read only when there are exactly two parts, and a missing or unparsable count
        // leaves 1. For example, star|3 gives 3 and star gives 1.
        if(string.length==2)
        {
            try{
                repeatCount = Integer.parseInt(string[1].trim());
            }catch (NumberFormatException e)
            {
            }
        }
        return repeatCount;
    }
}
