package com.dortavex.moreapps;

/**
 *
 * Wrapper class holding constant IDs for an application.
 *
 */
public final class R {
    /**
     *
     * Constants representing IDs of layout resources for an application
     *
     */
    public static final class layout {
        public static final int moreapp_layout = 0x7f030007;
        public static final int list_row = 0x7f030006;
        public static final int webview = 0x7f030009;
    }

    /**
     *
     * Constants representing IDs of drawable resources for an application.
     *
     */
    public static final class drawable {
        public static final int smapps = 0x7f02002f;
        public static final int moreappsbackground = 0x7f020026;
        public static final int list_selector = 0x7f020025;
        public static final int install = 0x7f020024;
        public static final int image_bg = 0x7f020023;
        public static final int gradient_bg_hover = 0x7f02001b;
        public static final int gradient_bg = 0x7f02001a;
    }

    /**
     *
     * Constants representing IDs of string resources for an application
     *
     */
    public static final class string {
        public static final int app_name = 0x7f060000;
    }

    /**
     *
     * Constants representing IDs of style resources for an application
     *
     */
    public static final class style {
        public static final int AppTheme = 0x7f070001;
        public static final int AppBaseTheme = 0x7f070000;
    }

    /**
     *
     * Constants representing IDs of various view components for an application
     *
     */
    public static final class id {
        public static final int duration = 0x7f09004a;
        public static final int artist = 0x7f090048;
        public static final int title = 0x7f090047;
        public static final int list_image = 0x7f090046;
        public static final int button = 0x7f09004e;
        public static final int list = 0x7f09004b;
        public static final int close = 0x7f09004c;
        public static final int installbutton = 0x7f090049;
        public static final int thumbnail = 0x7f090045;
        public static final int webView = 0x7f09004d;
    }


}
