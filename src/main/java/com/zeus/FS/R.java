package com.zeus.FS;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int fengshen_title_bar=0x7f020000;
        public static final int fengshen_title_bar_1=0x7f020001;
        public static final int icon_demo_114=0x7f020002;
        public static final int splash=0x7f020003;
    }
    public static final class id {
        public static final int progress=0x7f060001;
        public static final int videoView1=0x7f060000;
    }
    public static final class layout {
        public static final int animation_titles=0x7f030000;
        public static final int main=0x7f030001;
        public static final int progress=0x7f030002;
        public static final int splash=0x7f030003;
    }
    public static final class raw {
        public static final int fs_movie=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
        public static final int notify_detail=0x7f050002;
        public static final int notify_service=0x7f050003;
    }
}
