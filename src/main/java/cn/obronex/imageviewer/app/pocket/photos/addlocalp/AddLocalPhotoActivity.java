/*
 * Hosts a two-level picker: onCreate places the album list in the container, and showFragment
 * slides a further fragment over it, hiding the list and pushing the swap onto the back stack. The
 * fragmentShowing flag ties the title text, the back key and popFragment together, so a back press
 * first undoes a pushed fragment and only then leaves the activity. The cancel icon ends the
 * activity directly.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.album.AlbumListFragment;
import cn.obronex.imageviewer.app.pocket.photos.addlocalp.album.AlbumListPresenterImpl;
import cn.obronex.imageviewer.base.BaseActivity;

public class AddLocalPhotoActivity extends BaseActivity implements FragmentHost {
    private TextView titleView;
    private ImageView cancelView;
    /**
     * True between a showFragment push and the matching pop; being a boolean, it records only
     * whether a pushed fragment is on top, not how many.
     */
    private boolean fragmentShowing;

    @Override
    public void showFragment(Fragment fragment, String title) {
        if (fragment != null) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
            // addToBackStack records the whole transaction, so a later popBackStack removes the
            // added fragment and re-shows the hidden one, playing the last two animations.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out, R.anim.activity_left_in, R.anim.activity_right_out)
                    .add(R.id.container, fragment, fragment.getClass().getSimpleName()).addToBackStack((String) null);
            if (current != null) transaction.hide(current);
            transaction.commit();

            titleView.setText(title);
            fragmentShowing = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void popFragment() {
        if (fragmentShowing) {
            getSupportFragmentManager().popBackStack();
            titleView.setText("相簿");
            fragmentShowing = false;
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentShowing) {
            popFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_local_photo);

        AlbumListFragment fragment = AlbumListFragment.newInstance();
        new AlbumListPresenterImpl(this, fragment);

        // An enter animation of 0 shows the first list without a slide, and leaving it off the
        // back stack means no pop can remove it.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.activity_left_out, R.anim.activity_left_in, R.anim.activity_right_out)
                .add(R.id.container, fragment, AlbumListFragment.class.getSimpleName())
                .commit();

        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (ImageView) findViewById(R.id.iv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set first, so the caller gets Android's default RESULT_CANCELED.
                finish();
            }
        });
    }
}
