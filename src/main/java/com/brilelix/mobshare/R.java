package com.brilelix.mobshare;

public final class R {
    public static final class color {
        public static final int dialog_white_bg = 2131558456;
        public static final int line = 2131558472;
        public static final int login_with_other_plat_text_color = 2131558474;
        public static final int logo_text_color = 2131558475;
        public static final int page_back = 2131558490;
        public static final int white = 2131558530;
    }

    public static final class drawable {
        public static final int bg_gv = 2130837592;
        public static final int checked = 2130837603;
        public static final int ic_launcher = 2130837631;
        public static final int share_cancel_bg = 2130837718;
        public static final int ssdk_auth_title_back = 2130837719;
        public static final int ssdk_back_arr = 2130837720;
        public static final int ssdk_logo = 2130837721;
        public static final int ssdk_oks_classic_browser = 2130837722;
        public static final int ssdk_oks_classic_platform_cell_back = 2130837723;
        public static final int ssdk_oks_classic_platfrom_cell_back_nor = 2130837753;
        public static final int ssdk_oks_classic_platfrom_cell_back_sel = 2130837754;
        public static final int ssdk_oks_classic_progressbar = 2130837724;
        public static final int ssdk_oks_classic_qq = 2130837725;
        public static final int ssdk_oks_classic_qzone = 2130837726;
        public static final int ssdk_oks_classic_sinaweibo = 2130837727;
        public static final int ssdk_oks_classic_wechat = 2130837728;
        public static final int ssdk_oks_classic_wechatfavorite = 2130837729;
        public static final int ssdk_oks_classic_wechatmoments = 2130837730;
        public static final int ssdk_title_div = 2130837731;
        public static final int tpl_logo = 2130837746;
        public static final int tpl_title_back_arrow = 2130837747;
    }

    public static final class id {
        public static final int pop_blank = 2131689897;
        public static final int pop_layout = 2131689894;
        public static final int pop_root = 2131689893;
        public static final int share_cancel = 2131689896;
        public static final int share_gridview = 2131689895;
        public static final int share_icon = 2131689891;
        public static final int share_title = 2131689892;
    }

    public static final class layout {
        public static final int share_item = 2130968712;
        public static final int share_layout = 2130968713;
    }

    public static final class string {
        public static final int app_name = 2131230768;
        public static final int close_info_dialog = 2131230777;
        public static final int google_plus_client_inavailable = 2131230791;
        public static final int login_to_format = 2131230807;
        public static final int not_yet_authorized = 2131230821;
        public static final int register_UserID = 2131230838;
        public static final int register_boy = 2131230840;
        public static final int register_failed = 2131230841;
        public static final int register_girl = 2131230842;
        public static final int register_key_user_UID = 2131230843;
        public static final int register_key_user_gender = 2131230844;
        public static final int register_key_user_icon = 2131230845;
        public static final int register_key_user_mail = 2131230846;
        public static final int register_key_user_name = 2131230847;
        public static final int register_key_user_password = 2131230848;
        public static final int register_success = 2131230849;
        public static final int register_up = 2131230850;
        public static final int register_user_info = 2131230851;
        public static final int remove_to_format = 2131230855;
        public static final int remove_to_format_success = 2131230856;
        public static final int sm_item_auth = 2131230863;
        public static final int ssdk_alipay = 2131230864;
        public static final int ssdk_alipay_client_inavailable = 2131230865;
        public static final int ssdk_baidutieba = 2131230866;
        public static final int ssdk_baidutieba_client_inavailable = 2131230867;
        public static final int ssdk_bluetooth = 2131230868;
        public static final int ssdk_douban = 2131230869;
        public static final int ssdk_dropbox = 2131230870;
        public static final int ssdk_email = 2131230871;
        public static final int ssdk_evernote = 2131230872;
        public static final int ssdk_facebook = 2131230873;
        public static final int ssdk_facebookmessenger = 2131230874;
        public static final int ssdk_flickr = 2131230875;
        public static final int ssdk_foursquare = 2131230876;
        public static final int ssdk_google_plus_client_inavailable = 2131230877;
        public static final int ssdk_googleplus = 2131230878;
        public static final int ssdk_instagram = 2131230879;
        public static final int ssdk_instagram_client_inavailable = 2131230880;
        public static final int ssdk_instapager_email_or_password_incorrect = 2131230881;
        public static final int ssdk_instapager_login_html = 2131230882;
        public static final int ssdk_instapaper = 2131230883;
        public static final int ssdk_instapaper_email = 2131230884;
        public static final int ssdk_instapaper_login = 2131230885;
        public static final int ssdk_instapaper_logining = 2131230886;
        public static final int ssdk_instapaper_pwd = 2131230887;
        public static final int ssdk_kaixin = 2131230888;
        public static final int ssdk_kakaostory = 2131230889;
        public static final int ssdk_kakaostory_client_inavailable = 2131230890;
        public static final int ssdk_kakaotalk = 2131230891;
        public static final int ssdk_kakaotalk_client_inavailable = 2131230892;
        public static final int ssdk_laiwang = 2131230893;
        public static final int ssdk_laiwang_client_inavailable = 2131230894;
        public static final int ssdk_laiwangmoments = 2131230895;
        public static final int ssdk_line = 2131230896;
        public static final int ssdk_line_client_inavailable = 2131230897;
        public static final int ssdk_linkedin = 2131230898;
        public static final int ssdk_mingdao = 2131230899;
        public static final int ssdk_mingdao_share_content = 2131230900;
        public static final int ssdk_neteasemicroblog = 2131230901;
        public static final int ssdk_oks_cancel = 2131230902;
        public static final int ssdk_oks_confirm = 2131230903;
        public static final int ssdk_oks_contacts = 2131230904;
        public static final int ssdk_oks_multi_share = 2131230905;
        public static final int ssdk_oks_pull_to_refresh = 2131230906;
        public static final int ssdk_oks_refreshing = 2131230907;
        public static final int ssdk_oks_release_to_refresh = 2131230908;
        public static final int ssdk_oks_share = 2131230909;
        public static final int ssdk_oks_share_canceled = 2131230910;
        public static final int ssdk_oks_share_completed = 2131230911;
        public static final int ssdk_oks_share_failed = 2131230912;
        public static final int ssdk_oks_sharing = 2131230913;
        public static final int ssdk_pinterest = 2131230914;
        public static final int ssdk_pinterest_client_inavailable = 2131230915;
        public static final int ssdk_pocket = 2131230916;
        public static final int ssdk_qq = 2131230917;
        public static final int ssdk_qq_client_inavailable = 2131230918;
        public static final int ssdk_qzone = 2131230919;
        public static final int ssdk_renren = 2131230920;
        public static final int ssdk_share_to_baidutieba = 2131230921;
        public static final int ssdk_share_to_mingdao = 2131230922;
        public static final int ssdk_share_to_qq = 2131230923;
        public static final int ssdk_share_to_qzone = 2131230924;
        public static final int ssdk_share_to_qzone_default = 2131230925;
        public static final int ssdk_shortmessage = 2131230926;
        public static final int ssdk_sinaweibo = 2131230927;
        public static final int ssdk_sohumicroblog = 2131230928;
        public static final int ssdk_sohusuishenkan = 2131230929;
        public static final int ssdk_tencentweibo = 2131230930;
        public static final int ssdk_tumblr = 2131230931;
        public static final int ssdk_twitter = 2131230932;
        public static final int ssdk_use_login_button = 2131230933;
        public static final int ssdk_vkontakte = 2131230934;
        public static final int ssdk_website = 2131230935;
        public static final int ssdk_wechat = 2131230936;
        public static final int ssdk_wechat_client_inavailable = 2131230937;
        public static final int ssdk_wechatfavorite = 2131230938;
        public static final int ssdk_wechatmoments = 2131230939;
        public static final int ssdk_weibo_oauth_regiseter = 2131230940;
        public static final int ssdk_weibo_upload_content = 2131230941;
        public static final int ssdk_whatsapp = 2131230942;
        public static final int ssdk_whatsapp_client_inavailable = 2131230943;
        public static final int ssdk_yixin = 2131230944;
        public static final int ssdk_yixin_client_inavailable = 2131230945;
        public static final int ssdk_yixinmoments = 2131230946;
        public static final int ssdk_youdao = 2131230947;
        public static final int tpl_no_sdcard = 2131230954;
        public static final int wechat_client_inavailable = 2131230964;
    }
}
