/*
 * Splits a home-page JSON object into its raw banner, categories and modules strings and wraps
 * them with the caller's code in a HomePage inside a BannerResponse. A missing key makes getString
 * throw, which yields code 301.
 */
package cn.obronex.imageviewer.banner;

import org.json.JSONObject;

public class BannerParser {

    public static BannerResponse parse(int code, String jsonStr) {
        BannerResponse response;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            String banners = jsonObject.getString("banner");
            String categories = jsonObject.getString("categories");
            String modules = jsonObject.getString("modules");
            HomePage data = new HomePage(code, banners, categories, modules);

            response = new BannerResponse(0, "succeed");
            response.setData(data);

        } catch (Exception e) {
            e.printStackTrace();
            response = new BannerResponse(301, "succeed");
        }
        return response;
    }

}
