/*
 * Hosts the tabbed category pages of one section, whose name and starting category arrive as
 * intent extras. createContentFragment, an override of the base class, creates the section
 * fragment and its presenter from those extras. When EXTRA_SHOW_SECTION_ALL_CATEGORIES is true,
 * the all-categories grid is stacked on top right away. A later intent delivered to onNewIntent
 * pops the grid if it is showing and switches to the named tab.
 */
package cn.obronex.imageviewer.app.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.obronex.imageviewer.R;
import cn.obronex.imageviewer.base.BaseSingleFragmentActivity;

public class CategoriesActivity extends BaseSingleFragmentActivity{
    private String section;
    private String categoryName;
    private SectionCategoriesFragment sectionFragment;
    private SectionCategoriesContract.SectionPresenter sectionPresenter;

    public static final String EXTRA_SECTION = "cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SECTION";
    public static final String EXTRA_CATEGORY_NAME = "cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_CATEGORY_NAME";
    public static final String EXTRA_SHOW_SECTION_ALL_CATEGORIES = "cn.obronex.imageviewer.newui.categories.CategoriesActivity.EXTRA_SHOW_SECTION_ALL_CATEGORIES";

    private void showAllCategories() {
        AllCategoriesFragment fragment = AllCategoriesFragment.newInstance();
        // Constructed before the transaction so its constructor can hand itself to the fragment
        // through onResult; the object itself is not kept here.
        new AllCategoriesPresenter(this, fragment, section);

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_right_in, R.anim.activity_left_out, R.anim.activity_left_in, R.anim.activity_right_out)
                .add(R.id.container, fragment)
                .addToBackStack("all_category")
                .commit();
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public Fragment createContentFragment() {
        sectionFragment = SectionCategoriesFragment.newInstance();
        // Uses the section and categoryName fields, so they must already have been read from the
        // intent.
        sectionPresenter = new SectionCategoriesPresenter(this, sectionFragment, section, categoryName);

        return sectionFragment;
    }

    public SectionCategoriesContract.SectionPresenter getSectionPresenter() {
        return sectionPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so the fields are already set if the base
        // class builds the content fragment there.
        section = getIntent().getStringExtra(EXTRA_SECTION);
        categoryName = getIntent().getStringExtra(EXTRA_CATEGORY_NAME);
        super.onCreate(savedInstanceState);

        // The flag defaults to false, so only callers that set it open the grid straight away.
        boolean showAllCategories = getIntent().getBooleanExtra(EXTRA_SHOW_SECTION_ALL_CATEGORIES, false);
        if (showAllCategories)
            showAllCategories();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the latest request.
        setIntent(intent);

        String categoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);
        // Leave the "all categories" page before switching the section tab.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof AllCategoriesFragment) {

            getSupportFragmentManager().popBackStackImmediate();
        }

        // A null name, or one that matches no tab, leaves the current tab as it is.
        sectionFragment.selectSection(categoryName);
    }
}
