package vr.obronex.runscene;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130772327;
        public static final int gifSource = 2130772325;
        public static final int isOpaque = 2130772326;
        public static final int loopCount = 2130772328;
    }

    public static final class drawable {
        public static final int btn_nav_back_default = 2130837688;
        public static final int btn_nav_back_pressed = 2130837689;
        public static final int entry_vr_barcolor = 2130837792;
        public static final int selector_btn_nav_back = 2130837971;
        public static final int vr_switch_guide = 2130838117;
        public static final int vr_switch_guide_vrx = 2130838118;
    }

    public static final class id {
        public static final int accc = 2131755845;
        public static final int accd = 2131755846;
        public static final int blackscreen = 2131755858;
        public static final int cancelSetting = 2131755848;
        public static final int confirm = 2131755847;
        public static final int fps = 2131755830;
        public static final int fu_view = 2131755852;
        public static final int fun1 = 2131755840;
        public static final int guideImage = 2131755838;
        public static final int log_message = 2131755851;
        public static final int mask = 2131755687;
        public static final int moveType = 2131755841;
        public static final int picture_click_x = 2131755844;
        public static final int picture_click_y1 = 2131755842;
        public static final int picture_click_y2 = 2131755843;
        public static final int picture_size = 2131755836;
        public static final int picture_size2 = 2131755837;
        public static final int progress_bar_entry_vr1 = 2131755854;
        public static final int progress_bar_entry_vr2 = 2131755856;
        public static final int rl_Setting2 = 2131755831;
        public static final int s2_phone = 2131755833;
        public static final int s2_phone2 = 2131755832;
        public static final int s2_setting = 2131755835;
        public static final int search_words = 2131755834;
        public static final int setbluetooth = 2131755850;
        public static final int setbluetoothenable = 2131755849;
        public static final int setting = 2131755839;
        public static final int testtype1 = 2131755857;
        public static final int vr_loading1 = 2131755853;
        public static final int vr_loading2 = 2131755855;
    }

    public static final class layout {
        public static final int pbactivity = 2130968826;
    }

    public static final class string {
        public static final int app_name = 2131296336;
    }

    public static final class style {
        public static final int entry_vr_ProgressBar = 2131427734;
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int[] GifTextureView = {2130772325, 2130772326};
        public static final int[] GifView = {2130772327, 2130772328};
    }
}
