package com.caltevex.zclm;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 2131034145;
        public static int white = 2131034854;

        private color() {}
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165323;
        public static int ic_launcher_foreground = 2131165324;

        private drawable() {}
    }

    public static final class id {
        public static int btn_agree = 2131230818;
        public static int btn_disagree = 2131230819;
        public static int main = 2131230961;
        public static int tv_policy_content = 2131231194;
        public static int tv_policy_title = 2131231195;
        public static int webView = 2131231210;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_webview = 2131427357;
        public static int privacy_policy_dialog = 2131427431;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
        public static int logo = 2131558402;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131689500;
        public static int privacy_policy_content = 2131689625;

        private string() {}
    }

    public static final class style {
        public static int Base_Theme_Demo8 = 2131755097;
        public static int Theme_Demo8 = 2131755554;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {}
    }
}
