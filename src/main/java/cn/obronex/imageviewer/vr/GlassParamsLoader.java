/*
 * Maps a headset display name to one bundled raw JSON resource, reads it as text through
 * FileStorage, and parses four lens values from it into a GlassParams. Names the switch does not
 * list use the default resource. Any JSON error returns a fixed set of default values instead, so
 * a well-formed or malformed file still yields a GlassParams.
 */
package cn.obronex.imageviewer.vr;

import android.content.Context;

import cn.obronex.imageviewer.R;
import cn.obronex.storage.FileStorage;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlassParamsLoader {

    public static GlassParams loadGlassParams(Context context,  String deviceName) {
        String paramsResources = readParamsResource(context, deviceName);
        return parseGlassParams(paramsResources);
    }

    private static GlassParams parseGlassParams(String paramsResources) {
        try {
            JSONObject obj = new JSONObject(paramsResources);
            // A missing or non-numeric key makes getDouble throw JSONException, so the method
            // returns the catch block's defaults rather than a partly filled result.
            float screenToLensDistance = (float) obj.getDouble("screen_to_lens_distance");
            float interLensDistance = (float) obj.getDouble("inter_lens_distance");
            float verticalDistanceToLensCenter = (float) obj.getDouble("vertical_distance_to_lens_center");
            // Only indexes 0 and 1 are read. Extra entries are ignored, and an array with fewer
            // than two entries throws and falls back to the defaults.
            JSONArray coefficients = obj.getJSONArray("coefficients");
            float[] kCoefficients = new float[]{
                    (float) coefficients.getDouble(0),
                    (float) coefficients.getDouble(1)
            };
            return new GlassParams(kCoefficients,screenToLensDistance,interLensDistance,verticalDistanceToLensCenter);
        } catch (JSONException e) {
            e.printStackTrace();
            return new GlassParams(new float[]{0.18f,0.392f},
                    0.039f,
                    0.062f,
                    0.035f);
        }
    }

    private static String readParamsResource(Context context, String deviceName) {
        int resId;
        // Matching is exact and case-sensitive, so "Cardboard" selects the cardboard file but
        // "cardboard" falls to the default. A null name makes the String switch throw
        // NullPointerException.
        switch (deviceName) {
            case "白日梦":
                resId = R.raw.vr_glass_params_baofeng_bairimeng;
                break;
            case "小D":
                resId = R.raw.vr_glass_params_baofeng_xiaod;
                break;
            case "Cardboard":
                resId = R.raw.vr_glass_params_google_cardboard;
                break;
            case "Daydream":
                resId = R.raw.vr_glass_params_daydream;
                break;
            case "Gear VR":
                resId = R.raw.vr_glass_params_gearvr;
                break;
            case "小米Play2":
                resId = R.raw.vr_glass_params_mi_play2;
                break;
            case "千幻魔镜6代":
                resId = R.raw.vr_glass_params_mi_play2;
                break;
            case "小宅Z5":
                resId = R.raw.vr_glass_params_xiaozai_z5;
                break;
            case "大朋":
                resId = R.raw.vr_glass_params_dpnn;
                break;
            case "小宅Z4":
            default:
                resId = R.raw.vr_glass_params_xiaozai_z4;
                break;
        }
        String content = null;
        try {
            content = FileStorage.readRaw(context, resId);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}
