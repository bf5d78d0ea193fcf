package cn.obronex.runscenegvr;

public final class R {

    public static final class layout {
        public static final int back_button = 0x7f04002e;
        public static final int settings_button = 0x7f040109;
        public static final int transition_view = 0x7f04010e;
        public static final int ui_layer = 0x7f04010f;
        public static final int ui_layer_with_portrait_support = 0x7f040110;
        public static final int ui_view_embed = 0x7f040111;
    }

    public static final class id {
        public static final int back_button = 0x7f100371;
        public static final int control_layout = 0x7f10037d;
        public static final int divider = 0x7f100243;
        public static final int fullscreen_back_button = 0x7f10037b;
        public static final int fullscreen_button = 0x7f10037f;
        public static final int info_button = 0x7f10037c;
        public static final int transition_bottom_frame = 0x7f100375;
        public static final int transition_frame = 0x7f100370;
        public static final int transition_icon = 0x7f100373;
        public static final int transition_question_text = 0x7f100376;
        public static final int transition_switch_action = 0x7f100377;
        public static final int transition_text = 0x7f100374;
        public static final int transition_top_frame = 0x7f100372;
        public static final int ui_alignment_marker = 0x7f100379;
        public static final int ui_back_button = 0x7f100378;
        public static final int ui_settings_button = 0x7f10037a;
        public static final int vr_mode_button = 0x7f10037e;
        public static final int vrwidget_inner_view = 0x7f100024;
    }

    public static final class color {
        public static final int alignment_marker_color = 0x7f0e0007;
        public static final int white_transparent = 0x7f0e007a;
    }

    public static final class dimen {
        public static final int alignment_marker_height = 0x7f0a005a;
        public static final int alignment_marker_thickness = 0x7f0a005b;
        public static final int button_padding = 0x7f0a005e;
        public static final int transition_bottom_bar_height = 0x7f0a001b;
    }

    public static final class drawable {
        public static final int quantum_ic_cardboard_white_24 = 0x7f0201b2;
        public static final int quantum_ic_close_white_24 = 0x7f0201b3;
        public static final int quantum_ic_fullscreen_white_24 = 0x7f0201b4;
        public static final int quantum_ic_info_white_24 = 0x7f0201b5;
        public static final int quantum_ic_settings_white_24 = 0x7f0201b6;
        public static final int rippleable = 0x7f0201b7;
        public static final int transition = 0x7f020238;
    }

    public static final class string {
        public static final int app_name = 0x7f090050;
        public static final int back_button_content_description = 0x7f09001f;
        public static final int cancel_button = 0x7f090020;
        public static final int dialog_button_got_it = 0x7f090021;
        public static final int dialog_button_open_help_center = 0x7f090022;
        public static final int dialog_message_incompatible_phone = 0x7f090023;
        public static final int dialog_message_no_cardboard = 0x7f090024;
        public static final int dialog_title = 0x7f090025;
        public static final int dialog_title_incompatible_phone = 0x7f090026;
        public static final int dialog_title_vr_core_not_enabled = 0x7f090027;
        public static final int dialog_title_vr_core_not_installed = 0x7f090028;
        public static final int dialog_title_warning = 0x7f090029;
        public static final int dialog_vr_core_not_enabled = 0x7f09002a;
        public static final int dialog_vr_core_not_installed = 0x7f09002b;
        public static final int go_to_playstore_button = 0x7f09002c;
        public static final int go_to_vr_listeners_settings_button = 0x7f09002d;
        public static final int gvr_vr_mode_component = 0x7f090058;
        public static final int no_browser_text = 0x7f09002e;
        public static final int place_your_phone_into_cardboard = 0x7f09002f;
        public static final int place_your_viewer_into_viewer_format = 0x7f090030;
        public static final int settings_button_content_description = 0x7f090031;
        public static final int setup_button = 0x7f090032;
        public static final int switch_viewer_action = 0x7f090033;
        public static final int switch_viewer_prompt = 0x7f090034;
    }

    public static final class style {
        public static final int ControlButton = 0x7f0b00da;
        public static final int GvrDialogTheme = 0x7f0b0087;
        public static final int NoSystemUI = 0x7f0b00e3;
        public static final int UiButton = 0x7f0b0143;
        public static final int VrActivityTheme = 0x7f0b0144;
    }
}
