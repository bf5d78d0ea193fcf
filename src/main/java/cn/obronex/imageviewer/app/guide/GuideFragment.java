/*
 * Shows one full-screen guide image, picked from the position stored in its arguments. The host
 * context must implement OnNextListener: attaching casts the host into the listener field, and a
 * tap on the image reports this page's position to it.
 */
package cn.obronex.imageviewer.app.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.config.DeviceUtils;
import cn.obronex.imageviewer.config.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

public class GuideFragment extends Fragment {

    private int position;
    /**
     * Indexed by position % 3, so position 4 shows the second image. Positions must be
     * non-negative, since a negative remainder would index outside the array.
     */
    private static final int[] IMAGES = new int[]{
            R.drawable.img_welcome_1,
            R.drawable.img_welcome_2,
            R.drawable.img_welcome_3
    };
    private SimpleDraweeView imageView;
    private OnNextListener listener;

    private void bindListener(Context context) {
        // Throws ClassCastException if the host does not implement OnNextListener.
        this.listener = (OnNextListener) context;
    }

    private void initView(View view) {
        imageView = (SimpleDraweeView) view.findViewById(R.id.image);

        // Positions past 2 wrap around, so a pager with more than three pages repeats the images.
        int res = IMAGES[position % 3];

        // Builds a "res" scheme URI whose path is the drawable's numeric id. The image is then
        // loaded resized to the screen's width and height.
        ImageLoader.loadUriResized(imageView,
                new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(res))
                        .build(), DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a tap arriving while no listener is bound.
                if (listener != null)
                    listener.onNext(position);
            }
        });
    }

    public static GuideFragment newInstance(int position) {
        // This key must match the one read in onCreate exactly, or the position is never found and
        // stays 0.
        final String ARGS_POSITION = "GuideFragment.ARGS_POSITION";
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        initView(view);
        return view;
    }

    /**
     * Both onAttach overloads bind the listener, so it is set whichever one the framework calls. A
     * second call just stores the same host again.
     */
    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        bindListener(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        bindListener(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position keeps its default of 0, so the first image is shown.
        if (getArguments() != null) {
            final String ARGS_POSITION = "GuideFragment.ARGS_POSITION";
            position = getArguments().getInt(ARGS_POSITION);
        }
    }

    /**
     * Implemented by the hosting activity, which receives the position of the page the user
     * tapped.
     */
    public interface OnNextListener {
        void onNext(int index);
    }
}
