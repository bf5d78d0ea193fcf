/*
 * Shows a comic's chapters as a horizontal strip of range tabs above a list of the chapters in the
 * chosen range, with a sort button and a surrounding space that closes the screen. On resume it
 * calls presenter.openSection, which with ComicContentsPresenter calls back into showChapters.
 * Tapping a range refills the chapter list, and tapping a chapter goes to
 * presenter.onChapterSelected. The presenter arrives through onResult and must be set before
 * onResume.
 */
package cn.obronex.imageviewer.app.comic.contents;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.comic.remote.Chapter;

import java.util.List;

public class ComicContentsFragment extends Fragment implements ComicContentsContract.ContentView {
    private ImageView sortView;
    private RecyclerView chapterRecycler;
    private RecyclerView contentsRecycler;
    private ChapterRangeAdapter chapterAdapter;
    private ContentAdapter contentAdapter;
    private FrameLayout spaceView;
    private ComicContentsContract.Presenter presenter;

    public static ComicContentsFragment newInstance() {
        Bundle args = new Bundle();
        ComicContentsFragment fragment = new ComicContentsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.openSection();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With ComicContentsPresenter this clears the presenter's disposables on each pause.
        presenter.getSection();
    }

    private void bindListeners() {
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g().popBackStack();
            }
        });

        contentAdapter.setOnContentClickListener(new ContentAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(View v, Chapter chapter) {
                presenter.onChapterSelected(chapter);
            }
        });

        chapterAdapter.setOnRangeClickListener(new ChapterRangeAdapter.OnRangeClickListener() {
            @Override
            public void onRangeClick(View v, List<Chapter> chapters) {
                // If the current chapter belongs to another range, indexOf gives -1 and no row is
                // highlighted.
                int selectedIndex = chapters.indexOf(presenter.getCurrent());
                contentAdapter.setChapters(chapters, selectedIndex);
            }
        });
        sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the shown range in place; as ranges are subList views, this also
                // reorders the presenter's copy they were cut from, until the next openSection
                // makes a new copy.
                contentAdapter.reverseOrder();
            }
        });
    }

    private void initViews(View view) {
        // Setting even a null listener makes the root clickable, so taps its children don't handle
        // are consumed instead of reaching views underneath.
        view.setOnClickListener(null);
        spaceView = (FrameLayout) view.findViewById(R.id.space);
        sortView = (ImageView) view.findViewById(R.id.tv_sort);
        contentsRecycler = (RecyclerView) view.findViewById(R.id.rv_contents);
        contentsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        contentAdapter = new ContentAdapter();
        // setAdapter attaches the adapter, which is when it records the RecyclerView it later
        // scrolls; both adapters must be attached before showChapters runs.
        contentsRecycler.setAdapter(contentAdapter);
        chapterRecycler = (RecyclerView) view.findViewById(R.id.rv_chapter_range);
        // 0: horizontal orientation
        chapterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), 0, false));
        chapterAdapter = new ChapterRangeAdapter();
        chapterRecycler.setAdapter(chapterAdapter);
        // Listeners go last because they are set on the adapters and views created above.
        bindListeners();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comic_contents, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss() {
        g().popBackStack();
    }

    @Override
    public void onResult(ComicContentsContract.Presenter value) {
        this.presenter = value;
    }

    @Override
    public void showChapters(List<Chapter> chapters, Chapter selected) {
        // The chapter's index in the full list picks its range, and its index inside that range
        // picks the row: index 449 lands on range 2, row 49.
        chapterAdapter.setItems(chapters, chapters.indexOf(selected));
        contentAdapter.setChapters(chapterAdapter.getSelectedRange(), chapterAdapter.getSelectedRange().indexOf(selected));
    }


}
