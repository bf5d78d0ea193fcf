/*
 * Builds a cold Observable that, on each subscription, downloads the home exhibition JSON, parses
 * its "list" array into item beans, and turns each bean into a PhotoItem by way of a ContentItem.
 * The whole list is emitted once and then completion is signalled. An exception thrown inside
 * subscribe, such as a network or JSON failure, reaches the subscriber as onError under RxJava's
 * create contract.
 */
package cn.obronex.imageviewer.vr;

import android.net.Uri;

import cn.obronex.api.image.Image;
import cn.obronex.api.image.ImageFactory;
import cn.obronex.imageviewer.app.modules.ContentItem;
import cn.obronex.imageviewer.app.modules.ModuleFactory;
import cn.obronex.imageviewer.app.modules.Refreshable;
import cn.obronex.imageviewer.data.PhotoItem;
import cn.obronex.imageviewer.pojo.ModulesPOJO;
import cn.obronex.storage.JsonUtils;
import cn.obronex.util.HttpLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeExhibitionLoader {

    public static Observable<List<PhotoItem>> loadExhibitions() {
        return Observable.create(new ObservableOnSubscribe<List<PhotoItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PhotoItem>> emitter) throws Exception {
                // The request runs inside subscribe, so it happens on the subscribing thread and
                // is repeated for every new subscriber.
                String response = HttpLoader.get("https://content.example/android/test/home_page_exhibition.json");
                // Substitute the video type values in the raw response before parsing
                String content = response.replace("\"single_video\",", "105,").replace("\"custom_video\",", "\"show_qiniu\",");
                // The replacements only match a quoted value immediately followed by a comma. For
                // example, "type":"single_video","title" becomes "type":105,"title", but the same
                // value as the last field of an object is left unchanged.
                JSONObject jsonObject = new JSONObject(content);
                JSONArray array = jsonObject.getJSONArray("list");
                ModulesPOJO.ListBean.ContentModuleBean.ItemBean[] items = JsonUtils.fromJson(array.toString(), ModulesPOJO.ListBean.ContentModuleBean.ItemBean[].class);
                List<PhotoItem> photoItems = new ArrayList<>();
                ContentItem contentItem;
                for (int i = 0; i < items.length; i++) {
                    ModulesPOJO.ListBean.ContentModuleBean.ItemBean item = items[i];
                    Refreshable refreshable = ModuleFactory.parseAction(item.getAction());
                    String coverUrl = item.getCover();
                    // A missing cover gives a null Image rather than parsing a null Uri.
                    Image image = coverUrl == null ? null : ImageFactory.create(Uri.parse(coverUrl), 2000);
                    contentItem = new ContentItem(item.getSource(), item.getType(), item.getContent_link(), item.getTitle(), image, item.getExtra1(), item.getExtra2(), item.getTag_url(), item.getCover_width(), item.getCover_height(), refreshable);
                    contentItem.setMeta(item.getMeta());
                    // Items keep their order from the array, and an empty array emits an empty
                    // list.
                    photoItems.add(contentItem.getContent());
                }
                emitter.onNext(photoItems);
                emitter.onComplete();
            }
        });
    }
}
