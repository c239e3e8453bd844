package com.ObneTia;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int artist = 0x7f020000;
        public static final int artist1 = 0x7f020001;
        public static final int back = 0x7f020002;
        public static final int back0 = 0x7f020003;
        public static final int back_cut = 0x7f020004;
        public static final int back_frame = 0x7f020005;
        public static final int back_result_top = 0x7f020006;
        public static final int bar_back = 0x7f020007;
        public static final int btn0 = 0x7f020008;
        public static final int btn1 = 0x7f020009;
        public static final int btn_bar0 = 0x7f02000a;
        public static final int btn_bar1 = 0x7f02000b;
        public static final int btn_clean0 = 0x7f02000c;
        public static final int btn_clean1 = 0x7f02000d;
        public static final int btn_go0 = 0x7f02000e;
        public static final int btn_go1 = 0x7f02000f;
        public static final int btn_left0 = 0x7f020010;
        public static final int btn_left1 = 0x7f020011;
        public static final int btn_long0 = 0x7f020012;
        public static final int btn_long1 = 0x7f020013;
        public static final int btn_result_dn0 = 0x7f020014;
        public static final int btn_result_dn1 = 0x7f020015;
        public static final int btn_result_up0 = 0x7f020016;
        public static final int btn_result_up1 = 0x7f020017;
        public static final int btn_right0 = 0x7f020018;
        public static final int btn_right1 = 0x7f020019;
        public static final int card_back = 0x7f02001a;
        public static final int card_back_title = 0x7f02001b;
        public static final int card_frame00 = 0x7f02001c;
        public static final int card_frame01 = 0x7f02001d;
        public static final int card_frame02 = 0x7f02001e;
        public static final int card_frame10 = 0x7f02001f;
        public static final int card_frame11 = 0x7f020020;
        public static final int card_frame12 = 0x7f020021;
        public static final int card_frame20 = 0x7f020022;
        public static final int card_frame21 = 0x7f020023;
        public static final int card_frame22 = 0x7f020024;
        public static final int card_light0 = 0x7f020025;
        public static final int card_light1 = 0x7f020026;
        public static final int card_light2 = 0x7f020027;
        public static final int cost_2b = 0x7f020028;
        public static final int cost_2g = 0x7f020029;
        public static final int cost_2r = 0x7f02002a;
        public static final int cost_2u = 0x7f02002b;
        public static final int cost_2w = 0x7f02002c;
        public static final int cost_b = 0x7f02002d;
        public static final int cost_bg = 0x7f02002e;
        public static final int cost_bp = 0x7f02002f;
        public static final int cost_br = 0x7f020030;
        public static final int cost_g = 0x7f020031;
        public static final int cost_gp = 0x7f020032;
        public static final int cost_gu = 0x7f020033;
        public static final int cost_gw = 0x7f020034;
        public static final int cost_r = 0x7f020035;
        public static final int cost_rg = 0x7f020036;
        public static final int cost_rp = 0x7f020037;
        public static final int cost_rw = 0x7f020038;
        public static final int cost_space = 0x7f020039;
        public static final int cost_tap = 0x7f02003a;
        public static final int cost_u = 0x7f02003b;
        public static final int cost_ub = 0x7f02003c;
        public static final int cost_up = 0x7f02003d;
        public static final int cost_ur = 0x7f02003e;
        public static final int cost_w = 0x7f02003f;
        public static final int cost_wb = 0x7f020040;
        public static final int cost_wp = 0x7f020041;
        public static final int cost_wu = 0x7f020042;
        public static final int ic_launcher = 0x7f020043;
        public static final int rp = 0x7f020044;
    }
    public static final class id {
        public static final int menu_settings = 0x7f080000;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
    }
    public static final class menu {
        public static final int activity_main = 0x7f070000;
    }
    public static final class raw {
        public static final int data0 = 0x7f040000;
        public static final int data_pic0 = 0x7f040001;
        public static final int data_price0 = 0x7f040002;
        public static final int data_sets0 = 0x7f040003;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int hello_world = 0x7f050001;
        public static final int menu_settings = 0x7f050002;
        public static final int title_activity_main = 0x7f050003;
    }
    public static final class style {
        public static final int AppTheme = 0x7f060000;
    }
}
