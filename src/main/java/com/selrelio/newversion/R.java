package com.selrelio.newversion;

public final class R {
    public static final class anim {
        public static final int left_in=0x7f040006;
        public static final int movie=0x7f040007;
        public static final int next=0x7f040008;
        public static final int right_out=0x7f04000c;
        public static final int welcom=0x7f04000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int edittext=0x7f050007;
        public static final int guideone_top=0x7f050004;
        public static final int guideone_top1=0x7f050005;
        public static final int lead_top=0x7f050006;
        public static final int leftnum=0x7f050002;
        public static final int lefttext=0x7f050003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f02008a;
        public static final int page=0x7f0200db;
        public static final int page_now=0x7f0200dc;
        public static final int ph1=0x7f0200df;
        public static final int ph2=0x7f0200e1;
        public static final int ph3=0x7f0200e2;
        public static final int ph4=0x7f0200e3;
        public static final int ph_11=0x7f0200e4;
        public static final int ph_2=0x7f0200e5;
        public static final int ph_3=0x7f0200e6;
        public static final int ph_41=0x7f0200e7;
        public static final int tiyan=0x7f020106;
    }
    public static final class id {
        public static final int Guideviewpager=0x7f080074;
        public static final int imageView1=0x7f080002;
        public static final int ipage0=0x7f080075;
        public static final int ipage1=0x7f080076;
        public static final int ipage2=0x7f080077;
        public static final int ipage3=0x7f080078;
        public static final int movie=0x7f08006f;
        public static final int pager=0x7f08002a;
        public static final int page0=0x7f080096;
        public static final int tiyan=0x7f080070;
        public static final int txt1=0x7f080097;
    }
    public static final class layout {
        public static final int activity_main=0x7f030008;
        public static final int guide1=0x7f03001e;
        public static final int guide2=0x7f03001f;
        public static final int guide3=0x7f030020;
        public static final int guide4=0x7f030021;
        public static final int lib_activity_main=0x7f030023;
        public static final int numberindicate=0x7f03002d;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
