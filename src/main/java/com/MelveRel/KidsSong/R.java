package com.MelveRel.KidsSong;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ather_seekbar=0x7f020000;
        public static final int bg_ad_app=0x7f020001;
        public static final int bg_player=0x7f020002;
        public static final int bg_welcome=0x7f020003;
        public static final int gradient=0x7f020004;
        public static final int gradient_bg=0x7f020005;
        public static final int gradient_bg_hover=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int icon_download=0x7f020008;
        public static final int icon_music=0x7f020009;
        public static final int icon_next=0x7f02000a;
        public static final int icon_no_wifi=0x7f02000b;
        public static final int icon_pause=0x7f02000c;
        public static final int icon_play=0x7f02000d;
        public static final int icon_prev=0x7f02000e;
        public static final int icon_smiley_emoticon=0x7f02000f;
        public static final int img_seekbar_bg=0x7f020010;
        public static final int img_seekbar_progress_blue=0x7f020011;
        public static final int list_selector=0x7f020012;
        public static final int loading=0x7f020013;
        public static final int seek_handler=0x7f020014;
        public static final int seekbar_progress=0x7f020015;
        public static final int seekbar_progress_bg=0x7f020016;
        public static final int track_info_bg=0x7f020017;
    }
    public static final class id {
        public static final int GifView_loading=0x7f06000d;
        public static final int LinearLayout_Bottom=0x7f060013;
        public static final int RelativeLayout1=0x7f060000;
        public static final int btnNext=0x7f06000b;
        public static final int btnPlay=0x7f06000a;
        public static final int btnPrevious=0x7f060009;
        public static final int button_Exit=0x7f060015;
        public static final int button_Open=0x7f060014;
        public static final int imageButton_download=0x7f06000f;
        public static final int imageView_ViewApp=0x7f060016;
        public static final int linearLayout_buttom=0x7f060005;
        public static final int linearLayout_top=0x7f060002;
        public static final int listView=0x7f060004;
        public static final int popup_element=0x7f060011;
        public static final int relativeLayout=0x7f060001;
        public static final int songCurrentDurationLabel=0x7f060006;
        public static final int songProgressBar=0x7f060008;
        public static final int songTitle=0x7f060003;
        public static final int songTotalDurationLabel=0x7f060007;
        public static final int textView_ViewApp=0x7f060012;
        public static final int textView_name=0x7f06000e;
        public static final int view1=0x7f060010;
        public static final int webView=0x7f06000c;
    }
    public static final class layout {
        public static final int activity_kids_song=0x7f030000;
        public static final int activity_player=0x7f030001;
        public static final int item=0x7f030002;
        public static final int popup_message_ad_app=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int welcome=0x7f040001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
