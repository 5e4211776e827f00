package com.mirazo.romanticnight;

public final class R {
    public static final class array {
        public static final int background_type_entries=0x7f060000;
        public static final int background_type_values=0x7f060001;
        public static final int heart_no_entries=0x7f060002;
        public static final int heart_no_values=0x7f060003;
        public static final int stars_no_entries=0x7f060004;
        public static final int stars_no_values=0x7f060005;
    }
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
        public static final int circleCrop=0x7f010005;
        public static final int imageAspectRatio=0x7f010004;
        public static final int imageAspectRatioAdjust=0x7f010003;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int logo512=0x7f020001;
        public static final int push_icon=0x7f020002;
    }
    public static final class id {
        public static final int adView=0x7f090017;
        public static final int adjust_height=0x7f090000;
        public static final int adjust_width=0x7f090001;
        public static final int background_type=0x7f090018;
        public static final int blue=0x7f09000c;
        public static final int blue_label=0x7f09000b;
        public static final int blue_value=0x7f09000d;
        public static final int configure=0x7f090016;
        public static final int green=0x7f090009;
        public static final int green_label=0x7f090008;
        public static final int green_value=0x7f09000a;
        public static final int heart_no=0x7f090019;
        public static final int imageView1=0x7f09000e;
        public static final int none=0x7f090002;
        public static final int preview=0x7f090004;
        public static final int preview_wrapper=0x7f090003;
        public static final int red=0x7f090006;
        public static final int red_label=0x7f090005;
        public static final int red_value=0x7f090007;
        public static final int set_wallpaper=0x7f090015;
        public static final int stars_enabled=0x7f09001a;
        public static final int stars_no=0x7f09001b;
        public static final int textView1=0x7f09000f;
        public static final int textView2=0x7f090010;
        public static final int textView3=0x7f090011;
        public static final int textView4=0x7f090012;
        public static final int textView5=0x7f090013;
        public static final int textView6=0x7f090014;
    }
    public static final class integer {
        public static final int color_background_default=0x7f070000;
        public static final int google_play_services_version=0x7f070001;
    }
    public static final class layout {
        public static final int color_preference=0x7f030000;
        public static final int main_activity=0x7f030001;
        public static final int preference_activity=0x7f030002;
    }
    public static final class string {
        public static final int about_category=0x7f050001;
        public static final int accept=0x7f050002;
        public static final int app_name=0x7f050003;
        public static final int app_package_name=0x7f050004;
        public static final int auth_google_play_services_client_facebook_display_name=0x7f050005;
        public static final int auth_google_play_services_client_google_display_name=0x7f050006;
        public static final int background_category=0x7f050007;
        public static final int background_type_default=0x7f050008;
        public static final int background_type_key=0x7f050009;
        public static final int background_type_summary=0x7f05000a;
        public static final int background_type_title=0x7f05000b;
        public static final int common_google_play_services_unknown_issue=0x7f050000;
        public static final int create_calendar_message=0x7f05000c;
        public static final int create_calendar_title=0x7f05000d;
        public static final int decline=0x7f05000e;
        public static final int gallery_background_key=0x7f05000f;
        public static final int heart_category=0x7f050010;
        public static final int heart_no_default=0x7f050011;
        public static final int heart_no_key=0x7f050012;
        public static final int heart_no_summary=0x7f050013;
        public static final int heart_no_title=0x7f050014;
        public static final int how_to_enable=0x7f050015;
        public static final int how_to_enable_step1=0x7f050016;
        public static final int how_to_enable_step2=0x7f050017;
        public static final int how_to_enable_step3=0x7f050018;
        public static final int how_to_enable_step4=0x7f050019;
        public static final int how_to_enable_step5=0x7f05001a;
        public static final int more_apps=0x7f05001b;
        public static final int more_apps_summary=0x7f05001c;
        public static final int preferences_key=0x7f05001d;
        public static final int rate=0x7f05001e;
        public static final int rate_summary=0x7f05001f;
        public static final int set_wallpaper=0x7f050020;
        public static final int settings=0x7f050021;
        public static final int settings_activity=0x7f050022;
        public static final int stars_category=0x7f050023;
        public static final int stars_enabled_default=0x7f050024;
        public static final int stars_enabled_key=0x7f050025;
        public static final int stars_enabled_summary=0x7f050026;
        public static final int stars_enabled_title=0x7f050027;
        public static final int stars_no_default=0x7f050028;
        public static final int stars_no_key=0x7f050029;
        public static final int stars_no_summary=0x7f05002a;
        public static final int stars_no_title=0x7f05002b;
        public static final int store_picture_message=0x7f05002c;
        public static final int store_picture_title=0x7f05002d;
        public static final int wallpaper_service=0x7f05002e;
    }
    public static final class style {
        public static final int Theme_IAPTheme=0x7f080000;
    }
    public static final class styleable {
        public static final int[] AdsAttrs={0x7f010000,0x7f010001,0x7f010002};
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int[] LoadingImageView={0x7f010003,0x7f010004,0x7f010005};
        public static final int LoadingImageView_circleCrop=2;
        public static final int LoadingImageView_imageAspectRatio=1;
        public static final int LoadingImageView_imageAspectRatioAdjust=0;
    }
    public static final class xml {
        public static final int metadata=0x7f040000;
        public static final int preferences=0x7f040001;
    }
}
