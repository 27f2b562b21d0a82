package com.bw88.wallet;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int ic_launcher_background = 2131034179;
        public static final int purple_200 = 2131034202;
        public static final int purple_500 = 2131034203;
        public static final int purple_700 = 2131034204;
        public static final int teal_200 = 2131034217;
        public static final int teal_700 = 2131034218;
        public static final int white = 2131034223;

        private color() {
        }
    }

    public static final class drawable {
        public static final int arrow_left_blank = 2131165306;
        public static final int ic_baseline_content_copy_24 = 2131165293;
        public static final int ic_baseline_key_24 = 2131165294;
        public static final int ic_baseline_photo_24 = 2131165295;
        public static final int ic_baseline_photo_camera_24 = 2131165296;
        public static final int ic_baseline_sync_24 = 2131165297;
        public static final int ic_contact_us = 2131165298;
        public static final int ic_deposit = 2131165299;
        public static final int ic_history = 2131165300;
        public static final int ic_play = 2131165301;
        public static final int ic_promotion = 2131165302;
        public static final int ic_reward = 2131165303;
        public static final int ic_transfer = 2131165304;
        public static final int ic_withdraw = 2131165305;

        private drawable() {
        }
    }

    public static final class string {
        public static final int amount = 2131623963;
        public static final int app_name = 2131623965;
        public static final int back = 2131624064;
        public static final int bankAccount = 2131623966;
        public static final int brand = 2131623967;
        public static final int button_change_phone_number = 2131624065;
        public static final int changePassword = 2131623969;
        public static final int changePhoneNumber = 2131623970;
        public static final int change_password = 2131624066;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131623974;
        public static final int confirmPassword = 2131623993;
        public static final int contactUs = 2131623994;
        public static final int currentPassword = 2131623996;
        public static final int default_web_client_id = 2131623999;
        public static final int delete = 2131624000;
        public static final int deposit = 2131624001;
        public static final int depositPackage = 2131624002;
        public static final int download_url = 2131624004;
        public static final int forgotPassword = 2131624011;
        public static final int forgot_password = 2131624067;
        public static final int fromGame = 2131624012;
        public static final int game = 2131624013;
        public static final int gcm_defaultSenderId = 2131624014;
        public static final int general_back = 2131624068;
        public static final int google_api_key = 2131624015;
        public static final int google_app_id = 2131624016;
        public static final int google_crash_reporting_api_key = 2131624017;
        public static final int google_storage_bucket = 2131624018;
        public static final int importPhotos = 2131624019;
        public static final int loading = 2131624022;
        public static final int mobilePhoneNumber = 2131624023;
        public static final int more = 2131624024;
        public static final int navigateUp = 2131624025;
        public static final int newPassword = 2131624027;
        public static final int newPhoneNumber = 2131624028;
        public static final int oldPhoneNumber = 2131624031;
        public static final int openWebsite = 2131624033;
        public static final int password = 2131624034;
        public static final int payment = 2131624035;
        public static final int playGames = 2131624036;
        public static final int project_id = 2131624037;
        public static final int promotion = 2131624038;
        public static final int referralCode = 2131624041;
        public static final int refresh = 2131624042;
        public static final int register = 2131624043;
        public static final int requestSignInBySMS = 2131624045;
        public static final int requestVerificationCode = 2131624046;
        public static final int setPasscode = 2131624049;
        public static final int signIn = 2131624050;
        public static final int signOut = 2131624051;
        public static final int sign_in = 2131624069;
        public static final int takePhotos = 2131624054;
        public static final int the_trading_list = 2131624070;
        public static final int toGame = 2131624056;
        public static final int transfer = 2131624057;
        public static final int transfer_list = 2131624071;
        public static final int username = 2131624058;
        public static final int verificationCode = 2131624059;
        public static final int withdraw = 2131624060;
        public static final int yourBank = 2131624061;
        public static final int yourBankAccountName = 2131624062;
        public static final int yourBankAccountNumber = 2131624063;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_BW88 = 2131689741;

        private style() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_foreground = 2131492865;

        private mipmap() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131820544;
        public static final int data_extraction_rules = 2131820545;
        public static final int file_provider_paths = 2131820546;

        private xml() {
        }
    }
}
