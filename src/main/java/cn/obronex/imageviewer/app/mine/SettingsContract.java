package cn.obronex.imageviewer.app.mine;

import cn.obronex.imageviewer.base.PageLifecycleListener;

/**
 * Contract between the settings screen and its presenter. The presenter's setter names do not say
 * which preference they store; SettingPresenter does.
 */
interface SettingsContract
{
    interface SettingsView
    {
        void setPresenter(SettingsPresenter presenter);

        void saveSettings(boolean noHistory, boolean mobileDownload, boolean autoUpdate, boolean notification, String cacheSize);

        void selectItem(int option);

        void clearCache();

        void reset();
    }

    interface SettingsPresenter extends PageLifecycleListener
    {
        void setDarkMode(boolean selected);

        void setVrEnabled(boolean selected);

        void setNotifyEnabled(boolean selected);

        void setAutoPlay(boolean selected);

        void showImageCount(int option);

        void clearCache();
    }
}
