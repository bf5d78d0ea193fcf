/*
 * Pages through photos in a ParentViewPager and lets the user mark each photo as selected. The
 * pager adapter asks the presenter for the count and for each page fragment. Page changes, the
 * check box, the add button, the back button, the title and the back key all forward to the
 * presenter. Both exit paths call confirmSelection before setting RESULT_OK and finishing the
 * activity; only the add button puts should_finish into the result. The presenter must arrive
 * through onResult before the view is created, since the adapter calls it without a null check.
 */
package cn.obronex.imageviewer.app.pocket.photos.addlocalp.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.app.view.ParentViewPager;
import cn.obronex.imageviewer.app.view.ViewPagerCopy;
import cn.obronex.imageviewer.base.BaseFragment;
import cn.obronex.imageviewer.bean.LocalPhoto;

import java.util.List;

public class PreviewFragment extends BaseFragment implements PreviewContract.PreviewView {


  /**
   * Argument key under which newInstance stores the title shown in the header.
   */
  private static final String ARGS_TITLE = "cn.obronex.imageviewer.app.pocket.photos.addLocal.preview.LocalPreviewFragment.ARGS_TITLE";

  private ParentViewPager viewPager;
  private FragmentStatePagerAdapter pagerAdapter;

  private PreviewContract.PreviewPresenter presenter;
  private TextView countView;
  private ImageView backButton;
  private TextView titleView;
  /**
   * Read from the arguments in onCreate, which runs before onCreateView applies it to titleView.
   */
  private String titleText;
  private TextView addButton;
  private ImageView checkBox;
  private TextView selectButton;

  public static PreviewFragment newInstance(String title) {
    Bundle args = new Bundle();
    args.putString(ARGS_TITLE, title);

    PreviewFragment fragment = new PreviewFragment();
    fragment.setArguments(args);

    return fragment;
  }

  private void initViews(View view) {

    backButton = (ImageView) view.findViewById(R.id.image_button_left);
    titleView = (TextView) view.findViewById(R.id.super_title);
    titleView.setText(titleText);

    selectButton = (TextView) view.findViewById(R.id.select);
    checkBox = (ImageView) view.findViewById(R.id.checkBox);
    viewPager = (ParentViewPager) view.findViewById(R.id.viewpager);
    countView = (TextView) view.findViewById(R.id.count);

    addButton = (TextView) view.findViewById(R.id.add);

    // Count and pages come straight from the presenter, so notifyDataSetChanged is enough to
    // refresh. Each fragment the adapter asks getItem for gets its own new presenter.
    pagerAdapter = new FragmentStatePagerAdapter(h()) {
      @Override
      public Fragment getItem(int position) {
        return presenter.getPageFragment(position);
      }

      @Override
      public int getCount() {
        return presenter.getCount();
      }
    };

    viewPager.setAdapter(pagerAdapter);

    bindListeners();
  }

  private void bindListeners() {

    // Keeps the presenter's position in step with the visible page, which toggleSelection acts on.
    viewPager.addOnPageChangeListener(new ViewPagerCopy.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        presenter.onPageSelected(position);
      }
    });

    // Shared by the back button and the title. The selection is confirmed even on back, so leaving
    // the preview keeps any toggles made here.
    View.OnClickListener backClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        presenter.confirmSelection();
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    };

    backButton.setOnClickListener(backClickListener);
    titleView.setOnClickListener(backClickListener);

    // Both the check box and the select label toggle the page currently shown.
    View.OnClickListener selectListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.toggleSelection();
      }
    };

    checkBox.setOnClickListener(selectListener);
    selectButton.setOnClickListener(selectListener);

    // Same as back, but it also adds should_finish=true to the result for the calling activity to
    // read.
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Intent intent = new Intent();
        intent.putExtra("should_finish", true);
        presenter.confirmSelection();

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      }
    });

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_local_preview, container, false);
    initViews(view);

    // The root view takes focus so its key listener receives the back key. The press is handled on
    // ACTION_DOWN and routed through the back button, so both exits behave the same. Returning
    // true stops further handling of that event.
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    view.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
           backButton.callOnClick();
          return true;
        }
        return false;
      }
    });
    return view;
  }

  /**
   * Shows the number of selected photos, e.g. 3 gives "3"; concatenating with an empty string
   * turns the int into text.
   */
  @Override
  public void showPosition(int int_length) {
    countView.setText("" + int_length);
  }

  @Override
  public void onResult(PreviewContract.PreviewPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * The photos argument is not read, because the adapter fetches photos through the presenter.
   * Page 0 is reported to the presenter directly so its check state is shown even when the pager
   * raises no page change.
   */
  @Override
  public void showPhotos(List<LocalPhoto> photos, int current) {
    pagerAdapter.notifyDataSetChanged();
    viewPager.setCurrentItem(current);
    if (current == 0) {
      presenter.onPageSelected(0);
    }
  }

  @Override
  public void setChecked(boolean b) {
    checkBox.setSelected(b);
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      titleText = getArguments().getString(ARGS_TITLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.openSection();

  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.getSection();

  }
}
