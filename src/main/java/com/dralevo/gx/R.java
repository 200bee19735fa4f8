package com.dralevo.gx;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_kp=0x7f040001;
        public static final int fade_out=0x7f040002;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int detail_triangle_1=0x7f020001;
        public static final int ic_1=0x7f020002;
        public static final int ic_2=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int ic_menu_refresh=0x7f020005;
        public static final int ic_se=0x7f020006;
        public static final int ic_se2=0x7f020007;
        public static final int list_shap=0x7f020008;
        public static final int logo=0x7f020009;
    }
    public static final class id {
        public static final int action_settings=0x7f09000f;
        public static final int adView=0x7f090004;
        public static final int detail_bottom_ly=0x7f090005;
        public static final int detail_content_ly=0x7f090008;
        public static final int detail_title_txt=0x7f090003;
        public static final int detail_top_ly=0x7f090000;
        public static final int detail_top_shuaxin=0x7f090002;
        public static final int detail_top_txt=0x7f090001;
        public static final int gs_loading=0x7f090009;
        public static final int list_item_ly=0x7f09000d;
        public static final int main_list=0x7f09000b;
        public static final int main_list_title=0x7f09000e;
        public static final int main_top_ly=0x7f09000a;
        public static final int shang=0x7f090006;
        public static final int start_img=0x7f09000c;
        public static final int xia=0x7f090007;
    }
    public static final class layout {
        public static final int activity_detail=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_start=0x7f030002;
        public static final int main_list_item=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f080000;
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
