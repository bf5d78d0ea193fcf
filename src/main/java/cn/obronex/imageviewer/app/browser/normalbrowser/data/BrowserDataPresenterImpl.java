/*
 * Stores the starting tab index and registers itself with the view on construction. openSection
 * then asks the view to show that tab.
 */
package cn.obronex.imageviewer.app.browser.normalbrowser.data;

class BrowserDataPresenterImpl implements BrowserDataContract.BrowserDataPresenter{

    private BrowserDataContract.BrowserDataView view;
    private int page;

    public BrowserDataPresenterImpl(BrowserDataContract.BrowserDataView view, int page) {
        this.view = view;
        this.page = page;
        view.onResult(this);
    }

    // Shows the page the activity was started with
    @Override
    public void openSection() {
        view.selectPage(page);
    }

    @Override
    public void getSection() {

    }
}
