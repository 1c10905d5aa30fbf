package com.dorvanix.meitu;

public final class R {
    public static final class array {
        public static final int setting_count=0x7f040002;
        public static final int setting_mode=0x7f040000;
        public static final int setting_quality=0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int list_item_selected=0x7f050000;
        public static final int list_item_unselected=0x7f050001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int default_bg=0x7f020000;
        public static final int icon_1=0x7f020001;
        public static final int icon_2=0x7f020002;
        public static final int selector_bg_list_item=0x7f020003;
        public static final int triangle=0x7f020004;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0013;
        public static final int dialog_item=0x7f0a0001;
        public static final int dialog_item_txt=0x7f0a0002;
        public static final int group_gallery=0x7f0a0004;
        public static final int group_pager=0x7f0a0005;
        public static final int group_parent=0x7f0a0003;
        public static final int imageView=0x7f0a000b;
        public static final int left_drawer=0x7f0a0008;
        public static final int list_item_img=0x7f0a0009;
        public static final int main_content=0x7f0a0007;
        public static final int main_layout=0x7f0a0006;
        public static final int photo_list=0x7f0a000a;
        public static final int setting_count=0x7f0a000e;
        public static final int setting_count_txt=0x7f0a000f;
        public static final int setting_exit=0x7f0a0012;
        public static final int setting_mode=0x7f0a000c;
        public static final int setting_mode_txt=0x7f0a000d;
        public static final int setting_quality=0x7f0a0010;
        public static final int setting_quality_txt=0x7f0a0011;
        public static final int web=0x7f0a0000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog_list_item=0x7f030001;
        public static final int group_pager=0x7f030002;
        public static final int left_layout=0x7f030003;
        public static final int list_item=0x7f030004;
        public static final int main_content=0x7f030005;
        public static final int photo_fragment=0x7f030006;
        public static final int setting_fragment=0x7f030007;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int dialogs=0x7f080002;
    }
}
