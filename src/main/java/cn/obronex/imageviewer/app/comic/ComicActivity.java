/*
 * Hosts the comic detail screen. It takes the current Comic from DataCache and wires it to a
 * ComicPresenterImpl and a ComicFragment. When the screen is destroyed, it stops the picture
 * prefetch service.
 */
package cn.obronex.imageviewer.app.comic;

import android.content.Intent;
import android.os.Bundle;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseActivity;
import cn.obronex.imageviewer.data.DataCache;
import cn.obronex.imageviewer.comic.remote.Comic;
import cn.obronex.imageviewer.service.PreFetchPictureService;

public class ComicActivity extends BaseActivity {

    private ComicPresenterImpl controller;

    @Override
    public void finish() {
        super.finish();
    }

    public ComicPresenterImpl getController() {
        return controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        ComicFragment fragmentView = ComicFragment.newInstance();
        Comic comic = DataCache.getInstance().getComicItem();
        // Without a cached comic there is nothing to show, so the activity closes; the fragment is
        // never added and the controller stays null.
        if(comic != null) {
            controller = new ComicPresenterImpl(this, fragmentView, comic);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentView, fragmentView.getClass().getSimpleName()).commit();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping PreFetchPictureService here ties it to this screen's lifetime.
        Intent intent = new Intent(this, PreFetchPictureService.class);
        stopService(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
