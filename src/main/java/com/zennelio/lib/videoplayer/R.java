package com.zennelio.lib.videoplayer;

public final class R {
    public static final class attr {
        public static final int roundColor=0x7f010000;
        public static final int roundProgressColor=0x7f010001;
        public static final int roundWidth=0x7f010002;
        public static final int textSize=0x7f010004;
        public static final int textColor=0x7f010003;
        public static final int textIsDisplayable=0x7f010006;
        public static final int max=0x7f010005;
        public static final int style=0x7f010007;
    }
    public static final class color {
        public static final int background_dark=0x7f09000e;
        public static final int camera_bg=0x7f09000f;
        public static final int camera_progress=0x7f090010;
        public static final int camera_progress_delete=0x7f090017;
        public static final int camera_progress_overflow=0x7f090013;
        public static final int camera_progress_split=0x7f090011;
        public static final int camera_progress_three=0x7f090012;
        public static final int camera_theme_selected_bgcolor=0x7f090014;
        public static final int camera_bottom_press_bg=0x7f090015;
        public static final int title_background_color=0x7f090016;
        public static final int translucent_background_50=0x7f090019;
        public static final int translucent_background_80=0x7f090018;
        public static final int transparent=0x7f09000c;
        public static final int transparent_black=0x7f09000d;
        public static final int transparent_black_30=0x7f09001c;
        public static final int transparent_black_40=0x7f09001a;
        public static final int transparent_black_85=0x7f09001b;
        public static final int blue=0x7f090007;
        public static final int cyan=0x7f09000b;
        public static final int darkgray=0x7f090000;
        public static final int gray=0x7f090008;
        public static final int green=0x7f090003;
        public static final int lightgray=0x7f090004;
        public static final int magenta=0x7f09000a;
        public static final int red=0x7f090002;
        public static final int text_gray2=0x7f090009;
        public static final int white=0x7f090005;
        public static final int yellow=0x7f090006;
        public static final int black=0x7f090001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int cover=0x7f02004f;
        public static final int ic_launcher=0x7f02008a;
        public static final int play_big=0x7f0200ed;
    }
    public static final class id {
        public static final int action_settings=0x7f0800bb;
        public static final int background=0x7f080048;
        public static final int FILL=0x7f080001;
        public static final int STROKE=0x7f080000;
        public static final int play_status=0x7f080047;
        public static final int root=0x7f080045;
        public static final int roundProgressBar2=0x7f080049;
        public static final int videoview=0x7f080046;
    }
    public static final class layout {
        public static final int activity_main=0x7f030008;
        public static final int activity_video_player=0x7f030011;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int action_settings=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int hint=0x7f060003;
        public static final int dialog_yes=0x7f060004;
        public static final int dialog_no=0x7f060005;
        public static final int action_back=0x7f060006;
        public static final int action_cancel=0x7f060007;
        public static final int action_ok=0x7f060008;
        public static final int imageview_content_description=0x7f060009;
        public static final int record_camera_author=0x7f06000a;
        public static final int record_camera_title=0x7f06000b;
        public static final int record_camera_back=0x7f06000c;
        public static final int record_camera_next=0x7f06000d;
        public static final int record_camera_back_delete=0x7f06000e;
        public static final int record_camera_delay=0x7f06000f;
        public static final int record_camera_filter=0x7f060010;
        public static final int record_camera_init_faild=0x7f060011;
        public static final int record_camera_progress_message=0x7f060012;
        public static final int record_camera_check_available_faild=0x7f060013;
        public static final int record_camera_open_audio_faild=0x7f060014;
        public static final int record_camera_save_faild=0x7f060015;
        public static final int record_camera_exit_dialog_message=0x7f060016;
        public static final int record_camera_import=0x7f060017;
        public static final int record_camera_import_image=0x7f060018;
        public static final int record_camera_import_image_choose=0x7f060019;
        public static final int record_camera_import_image_faild=0x7f06001a;
        public static final int record_camera_import_video=0x7f06001b;
        public static final int record_camera_import_video_title=0x7f06001c;
        public static final int record_camera_import_video_choose=0x7f06001d;
        public static final int record_camera_import_video_faild=0x7f06001e;
        public static final int record_camera_tools_focus=0x7f06001f;
        public static final int record_camera_tools_led=0x7f060020;
        public static final int record_camera_ghost=0x7f060021;
        public static final int record_camera_preview_title=0x7f060022;
        public static final int record_camera_preview_pre=0x7f060023;
        public static final int record_camera_preview_next=0x7f060024;
        public static final int record_camera_cancel_dialog_yes=0x7f060025;
        public static final int record_camera_cancel_dialog_no=0x7f060026;
        public static final int record_video_transcoding_faild=0x7f060027;
        public static final int record_video_transcoding_success=0x7f060028;
        public static final int record_read_object_faild=0x7f060029;
        public static final int record_preview_theme=0x7f06002a;
        public static final int record_preview_title=0x7f06002b;
        public static final int record_preview_theme_original=0x7f06002c;
        public static final int record_preview_theme_load_faild=0x7f06002d;
        public static final int record_preview_encoding=0x7f06002e;
        public static final int record_preview_encoding_format=0x7f06002f;
        public static final int record_preview_music_nothing=0x7f060030;
        public static final int record_preview_tab_theme=0x7f060031;
        public static final int record_preview_tab_filter=0x7f060032;
        public static final int record_preview_building=0x7f060033;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class styleable {
        public static final int[] RoundProgressBar = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_style = 7;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
    }
}
