package com.prinevik.saocalllog;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int orange=0x7f040001;
        public static final int transparent=0x7f040000;
    }
    public static final class drawable {
        public static final int bg_listview=0x7f020000;
        public static final int btn_addcontact3=0x7f020001;
        public static final int btn_back3=0x7f020002;
        public static final int btn_call=0x7f020003;
        public static final int btn_call2=0x7f020004;
        public static final int btn_call3=0x7f020005;
        public static final int btn_close=0x7f020006;
        public static final int btn_contact=0x7f020007;
        public static final int btn_contact2=0x7f020008;
        public static final int btn_contact3=0x7f020009;
        public static final int btn_incoming=0x7f02000a;
        public static final int btn_incoming2=0x7f02000b;
        public static final int btn_incoming3=0x7f02000c;
        public static final int btn_missedcall=0x7f02000d;
        public static final int btn_missedcall2=0x7f02000e;
        public static final int btn_missedcall3=0x7f02000f;
        public static final int btn_outgoing=0x7f020010;
        public static final int btn_outgoing2=0x7f020011;
        public static final int btn_outgoing3=0x7f020012;
        public static final int btn_send=0x7f020013;
        public static final int btn_setting=0x7f020014;
        public static final int btn_setting2=0x7f020015;
        public static final int btn_sms=0x7f020016;
        public static final int btn_sms2=0x7f020017;
        public static final int btn_sms3=0x7f020018;
        public static final int button_call=0x7f020019;
        public static final int button_contact=0x7f02001a;
        public static final int button_incoming=0x7f02001b;
        public static final int button_missedcall=0x7f02001c;
        public static final int button_on_selector=0x7f02001d;
        public static final int button_outgoing=0x7f02001e;
        public static final int ic_action_search=0x7f02001f;
        public static final int ic_launcher=0x7f020020;
        public static final int img_arrow=0x7f020021;
        public static final int sms_center=0x7f020022;
        public static final int sms_dialog=0x7f020023;
    }
    public static final class id {
        public static final int arrow0=0x7f080005;
        public static final int arrow1=0x7f080006;
        public static final int arrow2=0x7f080007;
        public static final int arrow3=0x7f080008;
        public static final int arrow4=0x7f080009;
        public static final int arrow5=0x7f08000a;
        public static final int bg_img=0x7f08000c;
        public static final int btn_back=0x7f080014;
        public static final int btn_call=0x7f080001;
        public static final int btn_contacts=0x7f080002;
        public static final int btn_incoming=0x7f080003;
        public static final int btn_missedcall=0x7f080004;
        public static final int btn_outgoing=0x7f080000;
        public static final int btn_sms=0x7f080013;
        public static final int img_type=0x7f08000e;
        public static final int lv_menu=0x7f08000b;
        public static final int ly_function=0x7f080012;
        public static final int menu_settings=0x7f080015;
        public static final int progressBar1=0x7f08000d;
        public static final int tv_name=0x7f080010;
        public static final int tv_number=0x7f080011;
        public static final int tv_time=0x7f08000f;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int lv_item=0x7f030001;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int title_activity_main=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int Theme_Transparent=0x7f060001;
    }
}
