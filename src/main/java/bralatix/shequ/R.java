package bralatix.shequ;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static int episode_sheet_slide_in_up = 2130772038;
        public static int episode_sheet_slide_out_down = 2130772039;
        public static int episode_sheet_stay = 2130772040;
    }

    public static final class color {
        private color() {}

        public static int black = 2131034153;
        public static int brand_background = 2131034154;
        public static int brand_outline = 2131034155;
        public static int brand_primary = 2131034156;
        public static int brand_primary_soft = 2131034157;
        public static int brand_surface = 2131034158;
        public static int brand_text_primary = 2131034159;
        public static int brand_text_secondary = 2131034160;
        public static int white = 2131035281;
    }

    public static final class drawable {
        private drawable() {}

        public static int alternate_login_agreement_checked = 2131165308;
        public static int alternate_login_agreement_unchecked = 2131165309;
        public static int article_ad_banner = 2131165310;
        public static int article_detail_back = 2131165311;
        public static int article_detail_hero = 2131165312;
        public static int article_tab_arrow = 2131165313;
        public static int article_thumb_1 = 2131165314;
        public static int article_thumb_2 = 2131165315;
        public static int auth_other_divider = 2131165316;
        public static int auth_social_douyin = 2131165317;
        public static int auth_social_kuaishou = 2131165318;
        public static int auth_social_wechat = 2131165319;
        public static int common_nav_back = 2131165460;
        public static int drama_detail_episode_chevron_up = 2131165619;
        public static int drama_detail_episode_expand = 2131165620;
        public static int fans_action_copy = 2131165621;
        public static int fans_action_phone = 2131165622;
        public static int filter_back = 2131165624;
        public static int home_benefits_primary_background = 2131165630;
        public static int home_benefits_primary_card = 2131165631;
        public static int home_benefits_primary_overlay = 2131165632;
        public static int home_benefits_privacy_policy_card = 2131165633;
        public static int home_benefits_secondary_card = 2131165634;
        public static int home_comment_avatar_primary = 2131165635;
        public static int home_comment_avatar_reply = 2131165636;
        public static int home_comment_avatar_secondary = 2131165637;
        public static int home_comment_expand_arrow = 2131165638;
        public static int home_comment_like = 2131165639;
        public static int home_comment_like_filled = 2131165640;
        public static int home_comment_pull_up = 2131165641;
        public static int home_episode_background = 2131165642;
        public static int home_episode_cover = 2131165643;
        public static int home_episode_handle = 2131165644;
        public static int home_fast_swipe_background_base = 2131165645;
        public static int home_fast_swipe_background_overlay = 2131165646;
        public static int home_fast_swipe_lock = 2131165647;
        public static int home_fast_swipe_play = 2131165648;
        public static int home_favorite_dialog_background = 2131165649;
        public static int home_favorite_dialog_card = 2131165650;
        public static int home_favorite_dialog_overlay = 2131165651;
        public static int home_playback_speed_back = 2131165652;
        public static int home_playback_speed_background = 2131165653;
        public static int home_playback_speed_indicator = 2131165654;
        public static int home_playback_speed_selected = 2131165655;
        public static int home_playback_speed_sheet_arrow = 2131165656;
        public static int home_recommend_arrow_right = 2131165657;
        public static int home_recommend_arrow_small = 2131165658;
        public static int home_recommend_arrow_title = 2131165659;
        public static int home_recommend_background = 2131165660;
        public static int home_recommend_background_expanded = 2131165661;
        public static int home_recommend_comment = 2131165662;
        public static int home_recommend_hot = 2131165663;
        public static int home_recommend_like = 2131165664;
        public static int home_recommend_message = 2131165665;
        public static int home_recommend_play = 2131165666;
        public static int home_recommend_progress = 2131165667;
        public static int home_recommend_search = 2131165668;
        public static int home_recommend_tab_indicator = 2131165669;
        public static int home_share_douyin = 2131165670;
        public static int home_share_link = 2131165671;
        public static int home_share_moments = 2131165672;
        public static int home_share_poster = 2131165673;
        public static int home_share_save_poster = 2131165674;
        public static int home_share_scan = 2131165675;
        public static int home_share_sheet_handle = 2131165676;
        public static int home_share_wechat = 2131165677;
        public static int home_swipe_progress_bar = 2131165678;
        public static int home_swipe_progress_poster = 2131165679;
        public static int home_tab_home_selected = 2131165680;
        public static int home_tab_home_unselected = 2131165681;
        public static int home_tab_money_selected = 2131165682;
        public static int home_tab_money_unselected = 2131165683;
        public static int home_tab_profile_selected = 2131165684;
        public static int home_tab_profile_unselected = 2131165685;
        public static int home_tab_theater_selected = 2131165686;
        public static int home_tab_theater_unselected = 2131165687;
        public static int ic_launcher_background = 2131165701;
        public static int ic_launcher_foreground = 2131165702;
        public static int icon_privacy = 2131165714;
        public static int money_benefit_divider = 2131165994;
        public static int money_benefit_time_icon = 2131165995;
        public static int money_big_wheel_back = 2131165996;
        public static int money_big_wheel_center_badge = 2131165997;
        public static int money_big_wheel_dialog_bag = 2131165998;
        public static int money_big_wheel_dialog_bg = 2131165999;
        public static int money_big_wheel_dialog_bg_alt = 2131166000;
        public static int money_big_wheel_dialog_close = 2131166001;
        public static int money_big_wheel_dialog_coin = 2131166002;
        public static int money_big_wheel_dialog_glow = 2131166003;
        public static int money_big_wheel_dialog_heart = 2131166004;
        public static int money_big_wheel_handle = 2131166005;
        public static int money_big_wheel_page_bg = 2131166006;
        public static int money_big_wheel_pointer = 2131166007;
        public static int money_big_wheel_prize_coin = 2131166008;
        public static int money_big_wheel_prize_heart = 2131166009;
        public static int money_big_wheel_prize_ticket = 2131166010;
        public static int money_daily_game_icon = 2131166011;
        public static int money_daily_sign_icon = 2131166012;
        public static int money_daily_task_icon = 2131166013;
        public static int money_face_invite_poster_full = 2131166014;
        public static int money_header_benefit_bg = 2131166015;
        public static int money_header_benefit_decor = 2131166016;
        public static int money_header_daily_bg = 2131166017;
        public static int money_header_daily_decor = 2131166018;
        public static int money_metric_unit_icon = 2131166019;
        public static int money_reward_coin_icon = 2131166020;
        public static int money_welfare_coin = 2131166021;
        public static int money_welfare_coin_claimed = 2131166022;
        public static int money_welfare_icon = 2131166023;
        public static int novel_list_cover_1 = 2131166075;
        public static int novel_list_cover_2 = 2131166076;
        public static int novel_list_cover_3 = 2131166077;
        public static int novel_list_search = 2131166078;
        public static int novel_preview_cover = 2131166079;
        public static int novel_preview_read_icon = 2131166080;
        public static int novel_ranking_cover_1 = 2131166081;
        public static int novel_ranking_cover_2 = 2131166082;
        public static int novel_ranking_cover_3 = 2131166083;
        public static int novel_ranking_cover_4 = 2131166084;
        public static int novel_ranking_search_alt = 2131166085;
        public static int novel_ranking_shortcut_completed = 2131166086;
        public static int novel_ranking_shortcut_new = 2131166087;
        public static int novel_ranking_shortcut_short = 2131166088;
        public static int onboarding_home_indicator = 2131166089;
        public static int onboarding_logo = 2131166090;
        public static int onboarding_status_signal = 2131166091;
        public static int phone_login_agreement_unchecked = 2131166092;
        public static int phone_login_douyin = 2131166093;
        public static int phone_login_kuaishou = 2131166094;
        public static int phone_login_wechat = 2131166095;
        public static int play_calendar_star_icon = 2131166164;
        public static int player_speed_icon = 2131166096;
        public static int player_speed_tick = 2131166097;
        public static int profile_action_logout = 2131166098;
        public static int profile_action_settings = 2131166099;
        public static int profile_ad_banner = 2131166100;
        public static int profile_badge_ambassador = 2131166101;
        public static int profile_badge_ambassador_exact = 2131166102;
        public static int profile_community_level = 2131166103;
        public static int profile_community_level_exact = 2131166104;
        public static int profile_drawer_about = 2131166105;
        public static int profile_drawer_account_security = 2131166106;
        public static int profile_drawer_arrow = 2131166107;
        public static int profile_drawer_backdrop = 2131166108;
        public static int profile_drawer_clear_cache = 2131166109;
        public static int profile_drawer_feedback_help = 2131166110;
        public static int profile_drawer_personal_info = 2131166111;
        public static int profile_drawer_privacy_policy = 2131166112;
        public static int profile_drawer_referral_code = 2131166113;
        public static int profile_feedback_banner = 2131166114;
        public static int profile_mentor_tag = 2131166115;
        public static int profile_message_activity_dot = 2131166116;
        public static int profile_message_detail_banner = 2131166117;
        public static int profile_metric_balance_exact = 2131166118;
        public static int profile_metric_message = 2131166119;
        public static int profile_metric_message_exact = 2131166120;
        public static int profile_metric_points = 2131166121;
        public static int profile_metrics_bg = 2131166122;
        public static int profile_order_arrow = 2131166123;
        public static int profile_order_pay = 2131166124;
        public static int profile_order_receive = 2131166125;
        public static int profile_order_refund = 2131166126;
        public static int profile_order_ship = 2131166127;
        public static int profile_personal_avatar = 2131166128;
        public static int profile_personal_avatar_edit = 2131166129;
        public static int profile_popup_backdrop_a = 2131166130;
        public static int profile_popup_backdrop_b = 2131166131;
        public static int profile_popup_card_fans = 2131166132;
        public static int profile_popup_card_mentor = 2131166133;
        public static int profile_popup_card_service = 2131166134;
        public static int profile_popup_close = 2131166135;
        public static int profile_popup_close_bottom = 2131166136;
        public static int profile_popup_copy_icon = 2131166137;
        public static int profile_popup_overlay_generic = 2131166138;
        public static int profile_popup_overlay_mentor = 2131166139;
        public static int profile_popup_share_header = 2131166140;
        public static int profile_popup_share_wechat = 2131166141;
        public static int profile_popup_wechat_icon = 2131166142;
        public static int profile_service_fans = 2131166143;
        public static int profile_service_goods = 2131166144;
        public static int profile_service_guide = 2131166145;
        public static int profile_service_support = 2131166146;
        public static int profile_service_tutor = 2131166147;
        public static int profile_vip_badge_leader = 2131166148;
        public static int profile_vip_badge_promoter = 2131166149;
        public static int reader_bottom_catalog = 2131166150;
        public static int reader_bottom_favorite = 2131166151;
        public static int reader_bottom_favorite_outline = 2131166152;
        public static int reader_bottom_settings = 2131166153;
        public static int reader_catalog_collapse = 2131166154;
        public static int reader_catalog_current = 2131166155;
        public static int reader_catalog_divider = 2131166156;
        public static int reader_catalog_expand = 2131166157;
        public static int reader_settings_brightness_thumb = 2131166158;
        public static int reader_settings_sun = 2131166159;
        public static int register_agreement_unchecked = 2131166160;
        public static int reward_dialog_bg = 2131166161;
        public static int reward_dialog_close = 2131166162;
        public static int reward_dialog_coin = 2131166163;
        public static int search_result_arrow = 2131166165;
        public static int search_result_back = 2131166166;
        public static int search_result_filter = 2131166167;
        public static int search_result_new = 2131166168;
        public static int search_result_rank = 2131166169;
        public static int splash_transparent_icon = 2131166192;
        public static int theater_home_filter_icon = 2131166194;
        public static int theater_home_heat_icon = 2131166195;
        public static int theater_home_search_icon = 2131166196;
        public static int theater_swipe_interaction_background = 2131166197;
        public static int tips_action_collect = 2131166198;
        public static int tips_action_share = 2131166199;
        public static int tips_close = 2131166200;
        public static int tips_heat_arrow = 2131166201;
        public static int tips_progress = 2131166202;
        public static int tips_rank_badge = 2131166203;
        public static int tips_title_arrow = 2131166204;
        public static int tips_watch_arrow = 2131166205;
        public static int tips_watch_icon = 2131166206;
        public static int wallet_contribution_detail_icon = 2131166467;
        public static int wallet_contribution_summary_bg = 2131166468;
        public static int wallet_points_detail_icon = 2131166469;
        public static int wallet_points_summary_bg = 2131166470;
        public static int welfare_double_reward_bg = 2131166471;
        public static int welfare_double_reward_close = 2131166472;
        public static int welfare_double_reward_coin = 2131166473;
        public static int withdraw_detail_card_bg = 2131166474;
        public static int withdraw_detail_icon_money = 2131166475;
        public static int withdraw_dialog_bg = 2131166476;
        public static int withdraw_fail_dialog_bg = 2131166477;
        public static int withdraw_icon_alipay = 2131166478;
        public static int withdraw_icon_wechat = 2131166479;
        public static int withdraw_radio_checked = 2131166480;
        public static int withdraw_radio_unchecked = 2131166481;
        public static int withdraw_success_dialog_bg = 2131166482;
        public static int withdraw_success_packet = 2131166483;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131755036;
        public static int djx_drama_history_info = 2131755114;
        public static int djx_drama_info = 2131755116;
        public static int onboarding_brand_name = 2131755482;
        public static int onboarding_title_line_1 = 2131755483;
        public static int onboarding_title_line_2 = 2131755484;
    }

    public static final class style {
        private style() {}

        public static int Theme_HappyCommunity = 2131821203;
        public static int Theme_HappyCommunity_BottomSheetDialog = 2131821204;
        public static int Theme_HappyCommunity_Pangle = 2131821205;
        public static int Theme_HappyCommunity_Pangle_Transparent = 2131821206;
        public static int Theme_HappyCommunity_Starting = 2131821207;
        public static int Widget_HappyCommunity_BottomSheet = 2131821495;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;
        public static int beizi_file_path = 2131951618;
        public static int data_extraction_rules = 2131951619;
        public static int file_paths = 2131951620;
        public static int gdt_file_path = 2131951621;
        public static int network_security_config = 2131951627;
        public static int sigmob_provider_paths = 2131951628;
    }
}
