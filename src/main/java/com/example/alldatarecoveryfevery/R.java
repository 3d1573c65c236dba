package com.example.alldatarecoveryfevery;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int fade_transition_bottom_to_top_animation = 2130771996;
        public static final int fade_transition_left_to_right_animation = 2130771997;
        public static final int fade_transition_right_to_left_animation = 2130771998;
    }

    public static final class array {
        private array() {
        }

        public static final int com_google_android_gms_fonts_certs = 2130903040;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static final int preloaded_fonts = 2130903043;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099681;
        public static final int drawer_bg_color = 2131099747;
        public static final int exit_bg_color = 2131099750;
        public static final int main_card_color = 2131100090;
        public static final int purple_200 = 2131100286;
        public static final int purple_500 = 2131100287;
        public static final int purple_700 = 2131100288;
        public static final int red = 2131100289;
        public static final int selected_color = 2131100296;
        public static final int teal_200 = 2131100303;
        public static final int teal_700 = 2131100304;
        public static final int transparent = 2131100307;
        public static final int white = 2131100308;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int audio_big_icon = 2131230840;
        public static final int back_btn = 2131230843;
        public static final int bg_button_white_round_red_ripple = 2131230844;
        public static final int cancel_icon = 2131230853;
        public static final int document_icon_big = 2131230878;
        public static final int drawer_item_bg = 2131230879;
        public static final int drawer_item_outline = 2131230880;
        public static final int drawer_menu_bg = 2131230881;
        public static final int drawer_menu_exit_icon = 2131230882;
        public static final int drawer_menu_icon = 2131230883;
        public static final int drawer_menu_image_banner = 2131230884;
        public static final int drawer_menu_more_icon = 2131230885;
        public static final int drawer_menu_rate_icon = 2131230886;
        public static final int drawer_menu_share_icon = 2131230887;
        public static final int exit_btns_bg = 2131230888;
        public static final int exit_btns_bg_ripple = 2131230889;
        public static final int exit_dialog_bg = 2131230890;
        public static final int ic_baseline_delete_forever_24 = 2131230894;
        public static final int ic_cancel = 2131230895;
        public static final int ic_empty_box = 2131230898;
        public static final int ic_launcher_background = 2131230900;
        public static final int ic_permission_icon = 2131230908;
        public static final int ic_round_check_circle_24 = 2131230909;
        public static final int main_card_bg = 2131230923;
        public static final int main_screen_audio_icon = 2131230924;
        public static final int main_screen_audio_scan_btn = 2131230925;
        public static final int main_screen_audio_scan_btn_ripple = 2131230926;
        public static final int main_screen_document_btn = 2131230927;
        public static final int main_screen_document_btn_ripple = 2131230928;
        public static final int main_screen_document_icon = 2131230929;
        public static final int main_screen_image_btn = 2131230930;
        public static final int main_screen_image_btn_ripple = 2131230931;
        public static final int main_screen_image_icon = 2131230932;
        public static final int main_screen_place_holder = 2131230933;
        public static final int main_screen_recovered_file_btn = 2131230934;
        public static final int main_screen_video_icon = 2131230935;
        public static final int main_screen_videos_btn = 2131230936;
        public static final int main_screen_videos_btn_ripple = 2131230937;
        public static final int native_bg = 2131230985;
        public static final int okay_btn = 2131230999;
        public static final int okay_btn_ripple = 2131231000;
        public static final int recovered_audios = 2131231001;
        public static final int recovered_audios_ripple = 2131231002;
        public static final int recovered_file = 2131231003;
        public static final int recovered_file_ripple = 2131231004;
        public static final int recovered_images = 2131231005;
        public static final int recovered_images_ripple = 2131231006;
        public static final int recovered_videos = 2131231007;
        public static final int recovered_videos_ripple = 2131231008;
        public static final int round_borders_bg = 2131231009;
        public static final int selected_bg = 2131231010;
        public static final int splash_bg = 2131231011;
        public static final int splash_logo = 2131231012;
        public static final int tv_btn_bg_ripple = 2131231016;
        public static final int tv_red_btn_ripple = 2131231017;
    }

    public static final class font {
        private font() {
        }

        public static final int aldrich = 2131296256;
    }

    public static final class id {
        private id() {
        }

        public static final int adPlace = 2131361862;
        public static final int ad_stars = 2131361863;
        public static final int adaptive_banner_frame = 2131361864;
        public static final int androidRobotView = 2131361873;
        public static final int animationView = 2131361876;
        public static final int audioLayout = 2131361882;
        public static final int back = 2131361888;
        public static final int btnAudio = 2131361901;
        public static final int btnBack = 2131361902;
        public static final int btnDocuments = 2131361903;
        public static final int btnDrawer = 2131361904;
        public static final int btnImage = 2131361905;
        public static final int btnOkay = 2131361906;
        public static final int btnRestoreFiles = 2131361907;
        public static final int btnSave = 2131361908;
        public static final int btnScanning = 2131361909;
        public static final int btnSelect = 2131361910;
        public static final int btnStart = 2131361911;
        public static final int btnUserConsent = 2131361912;
        public static final int btnVideo = 2131361913;
        public static final int cancelDrawer = 2131361917;
        public static final int cancelScanningDialog = 2131361918;
        public static final int card_view = 2131361920;
        public static final int centerAnimation = 2131361923;
        public static final int deleteItem = 2131361963;
        public static final int description = 2131361966;
        public static final int documentsLayout = 2131361980;
        public static final int drawerExitApp = 2131361989;
        public static final int drawerLayout = 2131361990;
        public static final int drawerMoreApps = 2131361991;
        public static final int drawerRateApp = 2131361992;
        public static final int drawerShareApp = 2131361993;
        public static final int exitDialogLayout = 2131362006;
        public static final int exitExitApp = 2131362007;
        public static final int exitRate = 2131362008;
        public static final int foldersRV = 2131362025;
        public static final int heading = 2131362041;
        public static final int imageLayout = 2131362054;
        public static final int imageView = 2131362055;
        public static final int iv_checked = 2131362064;
        public static final int iv_first_item = 2131362065;
        public static final int iv_second_item = 2131362066;
        public static final int iv_third_item = 2131362067;
        public static final int iv_thumbnail = 2131362068;
        public static final int lavSplashLoading = 2131362072;
        public static final int ly = 2131362085;
        public static final int ly_no_file_found = 2131362086;
        public static final int ly_scanning = 2131362087;
        public static final int nativeAction = 2131362148;
        public static final int nativeAdvertiser = 2131362150;
        public static final int nativeBannerContainer = 2131362151;
        public static final int nativeBody = 2131362152;
        public static final int nativeHeadline = 2131362153;
        public static final int nativeIcon = 2131362154;
        public static final int nativeMedia = 2131362155;
        public static final int nativePrice = 2131362156;
        public static final int nativeStore = 2131362157;
        public static final int native_ad = 2131362158;
        public static final int noDataLayout = 2131362169;
        public static final int numberOfFiles = 2131362178;
        public static final int placeholder = 2131362197;
        public static final int recoveredFiles = 2131362206;
        public static final int recoveredRV = 2131362207;
        public static final int remainingView = 2131362209;
        public static final int scannedRV = 2131362224;
        public static final int scanningLayout = 2131362225;
        public static final int scanningText = 2131362226;
        public static final int shimmer_view_container_banner = 2131362263;
        public static final int tv_back = 2131362348;
        public static final int tv_feedBack = 2131362349;
        public static final int tv_file_name = 2131362350;
        public static final int tv_items_count = 2131362351;
        public static final int tv_items_desc = 2131362352;
        public static final int tv_no_thanks = 2131362353;
        public static final int tv_scanned_files_count = 2131362354;
        public static final int tv_scanned_files_media_type = 2131362355;
        public static final int txtHeading = 2131362356;
        public static final int videoLayout = 2131362363;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_categories = 2131558428;
        public static final int activity_folders = 2131558429;
        public static final int activity_permission = 2131558430;
        public static final int activity_recovered_files = 2131558431;
        public static final int activity_scanned_files = 2131558432;
        public static final int activity_splash = 2131558433;
        public static final int activity_write_testing = 2131558434;
        public static final int banner_data_placeholder_layout = 2131558436;
        public static final int delete_file_dialog_box = 2131558438;
        public static final int exit_dialog = 2131558454;
        public static final int folder_item = 2131558455;
        public static final int loadind_ad = 2131558462;
        public static final int my_drawer = 2131558514;
        public static final int native_mini = 2131558515;
        public static final int restored_dialog_layout = 2131558522;
        public static final int restored_file_item = 2131558523;
        public static final int scanned_file_item = 2131558524;
        public static final int scanning_dialog_box = 2131558525;
        public static final int scanning_layout = 2131558526;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_round = 2131689473;
    }

    public static final class string {
        private string() {
        }

        public static final int admob_application_id = 2131886107;
        public static final int app_name = 2131886109;
        public static final int banner_ad = 2131886111;
        public static final int default_web_client_id = 2131886140;
        public static final int gcm_defaultSenderId = 2131886146;
        public static final int google_api_key = 2131886147;
        public static final int google_app_id = 2131886148;
        public static final int google_crash_reporting_api_key = 2131886149;
        public static final int google_storage_bucket = 2131886150;
        public static final int interstitial_id = 2131886153;
        public static final int moreApps = 2131886188;
        public static final int native_ad = 2131886251;
        public static final int project_id = 2131886257;
        public static final int rewarded_ad = 2131886258;
        public static final int small_native_ad = 2131886265;
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme_Launcher = 2131951625;
        public static final int Theme_AllDataRecoveryFevery = 2131952125;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 2132082689;
        public static final int provider_paths = 2132082690;
    }
}
