package com.sm.demo;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427328;
        public static final int activity_vertical_margin = 2131427329;
    }

    public static final class drawable {
        public static final int email = 2130837529;
        public static final int header = 2130837532;
        public static final int ic_launcher = 2130837533;
        public static final int pl_tab = 2130837543;
        public static final int position = 2130837544;
        public static final int profile = 2130837547;
        public static final int profiletitle = 2130837548;
        public static final int shade = 2130837549;
        public static final int tab = 2130837552;
        public static final int title = 2130837553;
        public static final int total = 2130837554;
        public static final int upload = 2130837555;
        public static final int user = 2130837556;
        public static final int user1 = 2130837557;
        public static final int username = 2130837558;
    }

    public static final class id {
        public static final int SubRelativeLayout1 = 2131296292;
        public static final int SubRelativeLayout2 = 2131296296;
        public static final int SubRelativeLayout3 = 2131296300;
        public static final int TextFirst = 2131296315;
        public static final int TextSecond = 2131296317;
        public static final int TextSixth = 2131296318;
        public static final int TextThird = 2131296319;
        public static final int action_settings = 2131296335;
        public static final int childButton2 = 2131296278;
        public static final int colmn_image1 = 2131296316;
        public static final int colmn_image2 = 2131296320;
        public static final int container = 2131296306;
        public static final int editInp = 2131296308;
        public static final int editmail = 2131296309;
        public static final int image1 = 2131296293;
        public static final int image11 = 2131296294;
        public static final int image2 = 2131296297;
        public static final int image21 = 2131296298;
        public static final int image3 = 2131296301;
        public static final int image31 = 2131296302;
        public static final int linearLayour2 = 2131296291;
        public static final int linearLayour3 = 2131296304;
        public static final int listView1 = 2131296305;
        public static final int pos = 2131296286;
        public static final int profilepicUpload = 2131296307;
        public static final int progressbar_view = 2131296277;
        public static final int shade1 = 2131296285;
        public static final int shade2 = 2131296287;
        public static final int subText11 = 2131296295;
        public static final int subText21 = 2131296299;
        public static final int subText31 = 2131296303;
        public static final int titl = 2131296276;
        public static final int total = 2131296290;
        public static final int totalscore = 2131296289;
        public static final int upload = 2131296310;
        public static final int user2 = 2131296280;
        public static final int user3 = 2131296281;
        public static final int user4 = 2131296282;
        public static final int user5 = 2131296283;
        public static final int user6 = 2131296284;
        public static final int userinfo = 2131296279;
        public static final int yourPosition = 2131296288;
    }

    public static final class layout {
        public static final int activity_leader_board = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int activity_profile = 2130903042;
        public static final int colmn_row = 2130903044;
    }

    public static final class menu {
        public static final int main = 2131558400;
    }

    public static final class string {
        public static final int action_settings = 2131099681;
        public static final int app_name = 2131099648;
        public static final int hello_world = 2131099682;
        public static final int title_activity_challenge = 2131099684;
        public static final int title_activity_challenges = 2131099683;
        public static final int title_activity_leader_board = 2131099686;
        public static final int title_activity_profile = 2131099685;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
