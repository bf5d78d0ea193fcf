/*
 * Decides whether the current device model needs its screen density overridden, and reports the
 * x/y dpi to use. check() starts a background thread that fetches JSON text through the
 * NetworkGetter, parses it with Gson into a list of model entries, and looks for an entry that
 * matches Build.MODEL. When the fetch or the parse yields nothing, it falls back to the bundled
 * adapt.json on the first run, or to the result cached in SharedPreferences on later runs. Each
 * list lookup writes its outcome and dpi values to that preferences file, so later runs can answer
 * without the asset. updateScreenParams turns dpi values into meters per pixel on a VR view.
 */
package vr.obronex.runscene.adapt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.vr.sdk.base.RunSceneVrView;
import com.google.vr.sdk.base.ScreenParams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AdaptSizeManager {


    /**
     * Receives the result of check(). It is invoked on the worker thread that check() starts, not
     * on the caller's thread.
     */
    private AdaptDataCallback mAdaptDataCallback;
    private static final String url = "http://adapt.example/android/imageviewer/screenadapt.data";
    private NetworkGetter mNetworkGetter = new DefaultGetter();

    private static final String FILENAME = "adapt_size";
    /**
     * This stays true until the bundled asset has been parsed once. After that, the no-argument
     * lookup answers from the cached ATTR_NEED, ATTR_XDPI and ATTR_YDPI values instead of
     * rereading the asset.
     */
    private static final String ATTR_FIRST = "first_read";
    private static final String ATTR_NEED = "need";
    private static final String ATTR_XDPI ="xdpi";
    private static final String ATTR_YDPI ="ydpi";


    private Context context;


    public static String getPhoneModel() {
        return Build.MODEL;
    }


    public AdaptSizeManager(Context context, AdaptDataCallback callback){
        this.mAdaptDataCallback = callback;
        // Keeps the application context rather than the one passed in, because it is used later
        // from the worker thread.
        this.context = context.getApplicationContext();

    }



    private SharedPreferences getSharedPreferences(Context context) {

        return context.getApplicationContext().getSharedPreferences(FILENAME , Context.MODE_PRIVATE);
    }

    /**
     * have to handle http Get
     *
     */
    public interface NetworkGetter {
        String getJSON(String url);

    }

    /**
     * result about AdaptInfo
     */
    public interface AdaptDataCallback{
        void onResult(boolean isNeed, float xdpi , float ydpi );
    }


    /**
     * 查询更新本地 FILENAME
     */
    private AdaptPhone isNeedAdapted(Context context) {
        // This is the offline fallback. On the first run it parses assets/adapt.json and, if that
        // yields a bean, clears the first-run flag and matches against the bean's list, which also
        // rewrites the cached result. On later runs it rebuilds an AdaptPhone from the cached dpi
        // values, but only when ATTR_NEED is true. A failed first read, or a cached false, returns
        // null.
        SharedPreferences sp = getSharedPreferences(context);
        boolean isFirst = sp.getBoolean(ATTR_FIRST,true);
        AdaptBean ab = null;

        if(isFirst) {
            //取出Assets中的
            try {
                 ab = readLocalJson(context);
            }catch (IOException e){
                new Exception("读取assets/adapt.json文件失败").printStackTrace();
            }

            if(ab!=null) {

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(ATTR_FIRST , false);
                editor.apply();
                return isNeedAdapted(context , ab.getList());

            }

        }else{
            // ATTR_NEED is written as true only together with both dpi values, so the -1 defaults
            // below apply only if those keys are absent.
            boolean isNeeded = sp.getBoolean(ATTR_NEED , false);
            if(isNeeded){
                AdaptPhone aPhone = new AdaptPhone();
                aPhone.setModel(getPhoneModel());
                aPhone.setXdpi(sp.getFloat(ATTR_XDPI, -1));
                aPhone.setYdpi(sp.getFloat(ATTR_YDPI , -1));
                return aPhone;
            }

        }

       return null;

}

    /**
     * 解析json为Bean1
     * 核对本机型号
     * 更新SharedPreferences
     */
    private AdaptPhone isNeedAdapted(Context context , String str){
        //解析JSON
        if(str!=null){

             // Malformed text makes Gson throw JsonSyntaxException, which leaves the bean null.
             AdaptBean ab = null;
             try {
                 ab = parseJson(AdaptBean.class, str);
             } catch (JsonSyntaxException e) {
                 e.printStackTrace();
             }

             // A null string, as the default getter returns after a failed download, or
             // unparseable text falls through to the local lookup. The network list takes
             // precedence only when it parses.
             if(ab != null) return isNeedAdapted(context , ab.getList());
        }

        //转到本地Json文件 查找
         return isNeedAdapted(context);


    }

    /**
     * Scans the entries in order and stops at the first match, saving need=true with that entry's
     * dpi. If nothing matches, it saves need=false, which overwrites any earlier cached match, and
     * returns null.
     */
    private AdaptPhone isNeedAdapted(Context context , List<AdaptPhone> list) {
        //配置SP
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        //查找机型型号
        for (AdaptPhone aPhone : list) {
                // The trimmed model matches Build.MODEL as it is, or as a regular expression that
                // must match the whole Build.MODEL, so a model with regex metacharacters still
                // matches its own entry.
                if (getPhoneModel().equals(aPhone.getModel().trim()) || getPhoneModel().matches(aPhone.getModel().trim())) {
                    editor.putBoolean(ATTR_NEED, true);
                    editor.putFloat(ATTR_XDPI, aPhone.getXdpi());
                    editor.putFloat(ATTR_YDPI, aPhone.getYdpi());
                    editor.apply();
                    return aPhone;
                }
        }

        editor.putBoolean(ATTR_NEED, false);
        editor.apply();
        return null;

    }

    private static<T> T parseJson(Class<T> cls , String str) {
        Gson gson = new Gson();
      return gson.fromJson(str , cls);
    }

    private AdaptBean readLocalJson(Context context) throws IOException{

        InputStream is = context.getAssets().open("adapt.json");
        JsonReader reader = new JsonReader(new InputStreamReader(is));
        Gson gson = new Gson();
        AdaptBean ab = gson.fromJson(reader ,AdaptBean.class);
        reader.close();
        return ab;
    }

    /**
     * Gson target for both the asset and the downloaded text. It expects a JSON object with a
     * "list" array whose entries map by field name onto AdaptPhone (model, xdpi, ydpi).
     */
    private static class AdaptBean{
        private List<AdaptPhone> list;

         List<AdaptPhone> getList() {
            return list;
        }

        public void setList(List<AdaptPhone> list) {
            this.list = list;
        }
    }

    private static class AdaptPhone{

        private String model;
        private float xdpi;
        private float ydpi;

        String getModel() {
            return model;
        }

        float getXdpi() {
            return xdpi;
        }

        float getYdpi() {
            return ydpi;
        }

        void setModel(String model) {
            this.model = model;
        }

        void setXdpi(float xdpi) {
            this.xdpi = xdpi;
        }

        void setYdpi(float ydpi) {
            this.ydpi = ydpi;
        }
    }


    /**
     * Sets the view's meters-per-pixel from the given dpi values (0.0254 m per inch).
     */
    public static void updateScreenParams(final RunSceneVrView view,float xmToM,float ymToM) throws NoSuchFieldException, IllegalAccessException {

        // Example: 400 dpi gives 0.0254 / 400 = 0.0000635 m per pixel. The private fields are set
        // by reflection on a new ScreenParams built from the view's current params, so a missing
        // field surfaces to the caller as NoSuchFieldException.
        final ScreenParams params = new ScreenParams(view.getScreenParams());
        Field field = params.getClass().getDeclaredField("xMetersPerPixel");
        Field field2 = params.getClass().getDeclaredField("yMetersPerPixel");
        field.setAccessible(true);
        field2.setAccessible(true);
        field.setFloat(params, 0.0254f/xmToM);
        field2.setFloat(params, 0.0254f/ymToM);
        // The new params are passed to the view through queueEvent, so they are applied when the
        // view runs its queued events rather than here on the calling thread.
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                view.updateScreenParams(params);
            }
        });

    }


    /**
     * 查询更新网站
     */
    public void check() {
        // In practice only the callback can be null here, through the constructor or
        // setAdaptDataCallback, because setNetworkGetter refuses null.
        if(mNetworkGetter == null || mAdaptDataCallback == null)
            throw new RuntimeException("未设置网络");
        else {
            // Each call starts its own thread and invokes the callback once from it. A value of -1
            // for both dpi values marks the case where no adaptation is needed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String s = mNetworkGetter.getJSON(url);
                    AdaptPhone aPhone = isNeedAdapted(context , s);
                    if(aPhone != null) {
                        mAdaptDataCallback.onResult(true , aPhone.getXdpi(), aPhone.getYdpi());
                    } else {
                        mAdaptDataCallback.onResult(false , -1,-1);
                    }
                }
            }).start();
        }
    }



    public void setAdaptDataCallback(AdaptDataCallback adaptDataCallback) {
        this.mAdaptDataCallback = adaptDataCallback;
    }

    public void setNetworkGetter(NetworkGetter networkGetter) {
        if (networkGetter != null) {
            this.mNetworkGetter = networkGetter;
        }
    }

    private class DefaultGetter implements  NetworkGetter{

        @Override
        public String getJSON(String url) {
            int TIMEOUT_MILLISEC = 10000;


            HttpURLConnection con = null;

            StringBuilder sb = new StringBuilder();

            InputStream is = null;
            try {
                con = (HttpURLConnection) (new URL(url).openConnection());
                con.setConnectTimeout(TIMEOUT_MILLISEC);

                con.connect();

                is = con.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined without their line breaks, which JSON parsing does not
                    // require.
                    sb.append(line);
                }
                Log.i("season", "getJSON: " + sb.toString());
                return sb.toString();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }

            // Reached only after an IOException. The null makes isNeedAdapted fall back to the
            // asset or to the cached result.
            return null;
        }


    }
}
