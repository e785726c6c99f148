package com.belberen.ian;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int font = 2130771968;
		public static final int fontProviderAuthority = 2130771969;
		public static final int fontProviderCerts = 2130771970;
		public static final int fontProviderFetchStrategy = 2130771971;
		public static final int fontProviderFetchTimeout = 2130771972;
		public static final int fontProviderPackage = 2130771973;
		public static final int fontProviderQuery = 2130771974;
		public static final int fontStyle = 2130771975;
		public static final int fontWeight = 2130771976;
	}

	public static final class bool {
		private bool() {
		}

		public static final int abc_action_bar_embed_tabs = 2130837504;
	}

	public static final class color {
		private color() {
		}

		public static final int ian_darkblue = 2130903040;
		public static final int ian_green = 2130903041;
		public static final int ian_lightblue = 2130903042;
		public static final int ian_red = 2130903043;
		public static final int lightblue = 2130903044;
		public static final int notification_action_color_filter = 2130903045;
		public static final int notification_icon_bg_color = 2130903046;
		public static final int notification_material_background_media_default_color = 2130903047;
		public static final int primary_text_default_material_dark = 2130903048;
		public static final int ripple_material_light = 2130903049;
		public static final int secondary_text_default_material_dark = 2130903050;
		public static final int secondary_text_default_material_light = 2130903051;
		public static final int transparent = 2130903052;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int activity_horizontal_margin = 2130968576;
		public static final int activity_vertical_margin = 2130968577;
		public static final int compat_button_inset_horizontal_material = 2130968578;
		public static final int compat_button_inset_vertical_material = 2130968579;
		public static final int compat_button_padding_horizontal_material = 2130968580;
		public static final int compat_button_padding_vertical_material = 2130968581;
		public static final int compat_control_corner_material = 2130968582;
		public static final int notification_action_icon_size = 2130968583;
		public static final int notification_action_text_size = 2130968584;
		public static final int notification_big_circle_margin = 2130968585;
		public static final int notification_content_margin_start = 2130968586;
		public static final int notification_large_icon_height = 2130968587;
		public static final int notification_large_icon_width = 2130968588;
		public static final int notification_main_column_padding_top = 2130968589;
		public static final int notification_media_narrow_margin = 2130968590;
		public static final int notification_right_icon_size = 2130968591;
		public static final int notification_right_side_padding_top = 2130968592;
		public static final int notification_small_icon_background_padding = 2130968593;
		public static final int notification_small_icon_size_as_large = 2130968594;
		public static final int notification_subtext_size = 2130968595;
		public static final int notification_top_pad = 2130968596;
		public static final int notification_top_pad_large_text = 2130968597;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int androidicon = 2131034112;
		public static final int arrow_drop_down = 2131034113;
		public static final int arrow_drop_up = 2131034114;
		public static final int background_seekbar = 2131034115;
		public static final int btn_alert = 2131034116;
		public static final int btn_ian = 2131034117;
		public static final int button_gradient = 2131034118;
		public static final int circle_background_red = 2131034119;
		public static final int dashboard = 2131034120;
		public static final int failure_red_gradient = 2131034121;
		public static final int ian_large_logo = 2131034122;
		public static final int ic_launcher = 2131034123;
		public static final int notification_action_background = 2131034124;
		public static final int notification_bg = 2131034125;
		public static final int notification_bg_low = 2131034126;
		public static final int notification_bg_low_normal = 2131034127;
		public static final int notification_bg_low_pressed = 2131034128;
		public static final int notification_bg_normal = 2131034129;
		public static final int notification_bg_normal_pressed = 2131034130;
		public static final int notification_icon_background = 2131034131;
		public static final int notification_template_icon_bg = 2131034132;
		public static final int notification_template_icon_low_bg = 2131034133;
		public static final int notification_tile_bg = 2131034134;
		public static final int notify_panel_notification_icon_bg = 2131034135;
		public static final int pressed_button_gradient = 2131034136;
		public static final int pressed_red_button_gradient = 2131034137;
		public static final int progress_seekbar = 2131034138;
		public static final int red_button_gradient = 2131034139;
		public static final int slider = 2131034140;
		public static final int slider_red_gradient = 2131034141;
		public static final int success_green_gradient = 2131034142;
		public static final int wallpaper = 2131034143;
	}

	public static final class id {
		private id() {
		}

		public static final int action0 = 2131099648;
		public static final int action_container = 2131099649;
		public static final int action_divider = 2131099650;
		public static final int action_image = 2131099651;
		public static final int action_text = 2131099652;
		public static final int actions = 2131099653;
		public static final int async = 2131099654;
		public static final int blocking = 2131099655;
		public static final int btAccept = 2131099656;
		public static final int btCallPhone = 2131099657;
		public static final int btCancel = 2131099658;
		public static final int btLoginFailed = 2131099659;
		public static final int btLoginRegister = 2131099660;
		public static final int btLoginSuccess = 2131099661;
		public static final int btPing = 2131099662;
		public static final int btSendAlert = 2131099663;
		public static final int btndialogcancel = 2131099664;
		public static final int btndialogok = 2131099665;
		public static final int cancel_action = 2131099666;
		public static final int centerLayout = 2131099667;
		public static final int chronometer = 2131099668;
		public static final int dialog_cancel = 2131099669;
		public static final int dialog_info = 2131099670;
		public static final int dialog_ok = 2131099671;
		public static final int end_padder = 2131099672;
		public static final int etRegister = 2131099673;
		public static final int forever = 2131099674;
		public static final int ib1 = 2131099675;
		public static final int ib2 = 2131099676;
		public static final int ib3 = 2131099677;
		public static final int ib4 = 2131099678;
		public static final int ib5 = 2131099679;
		public static final int ib6 = 2131099680;
		public static final int icon = 2131099681;
		public static final int icon_group = 2131099682;
		public static final int imageView1 = 2131099683;
		public static final int info = 2131099684;
		public static final int italic = 2131099685;
		public static final int ivCancel = 2131099686;
		public static final int ivLoginFailed = 2131099687;
		public static final int ivLoginLogo = 2131099688;
		public static final int ivLoginSuccess = 2131099689;
		public static final int ivResultcon = 2131099690;
		public static final int ivSend = 2131099691;
		public static final int ivSuccessLogo = 2131099692;
		public static final int ivSuccessPing = 2131099693;
		public static final int ivTrackBottom = 2131099694;
		public static final int ivTrackTop = 2131099695;
		public static final int layout_cancel = 2131099696;
		public static final int layout_send = 2131099697;
		public static final int line1 = 2131099698;
		public static final int line3 = 2131099699;
		public static final int llButtonPad = 2131099700;
		public static final int llColorContainer = 2131099701;
		public static final int llError = 2131099702;
		public static final int llLoginErrorContainer = 2131099703;
		public static final int llLoginInput = 2131099704;
		public static final int llLoginSuccessContainer = 2131099705;
		public static final int llMainLogo = 2131099706;
		public static final int llProgressBar = 2131099707;
		public static final int llProgressBarContainer = 2131099708;
		public static final int llResultContainer = 2131099709;
		public static final int llSliderContainer = 2131099710;
		public static final int media_actions = 2131099711;
		public static final int normal = 2131099712;
		public static final int notification_background = 2131099713;
		public static final int notification_main_column = 2131099714;
		public static final int notification_main_column_container = 2131099715;
		public static final int pbLogin = 2131099716;
		public static final int pbPingInProgress = 2131099717;
		public static final int pbSendAlert = 2131099718;
		public static final int right_icon = 2131099719;
		public static final int right_side = 2131099720;
		public static final int sbSlider = 2131099721;
		public static final int status_bar_latest_event_content = 2131099722;
		public static final int svLogin = 2131099723;
		public static final int tag_transition_group = 2131099724;
		public static final int text = 2131099725;
		public static final int text2 = 2131099726;
		public static final int textView1 = 2131099727;
		public static final int time = 2131099728;
		public static final int title = 2131099729;
		public static final int track_Layout = 2131099730;
		public static final int tvDialog = 2131099731;
		public static final int tvLoginFailed = 2131099732;
		public static final int tvLoginRegister = 2131099733;
		public static final int tvLoginSuccess = 2131099734;
		public static final int tvLoginWelcome = 2131099735;
		public static final int tvPing = 2131099736;
		public static final int tvPingError = 2131099737;
		public static final int tvResult = 2131099738;
		public static final int tvSlideToAlert = 2131099739;
		public static final int vertical_Seekbar = 2131099740;
	}

	public static final class integer {
		private integer() {
		}

		public static final int cancel_button_image_alpha = 2131165184;
		public static final int google_play_services_version = 2131165185;
		public static final int status_bar_notification_info_maxnum = 2131165186;
	}

	public static final class layout {
		private layout() {
		}

		public static final int alertcenter = 2131230720;
		public static final int confirmation = 2131230721;
		public static final int confirmation_v2 = 2131230722;
		public static final int dashboard = 2131230723;
		public static final int dialog_fragment = 2131230724;
		public static final int dialog_gps = 2131230725;
		public static final int login = 2131230726;
		public static final int notification_action = 2131230727;
		public static final int notification_action_tombstone = 2131230728;
		public static final int notification_media_action = 2131230729;
		public static final int notification_media_cancel_action = 2131230730;
		public static final int notification_template_big_media = 2131230731;
		public static final int notification_template_big_media_custom = 2131230732;
		public static final int notification_template_big_media_narrow = 2131230733;
		public static final int notification_template_big_media_narrow_custom = 2131230734;
		public static final int notification_template_custom_big = 2131230735;
		public static final int notification_template_icon_group = 2131230736;
		public static final int notification_template_lines_media = 2131230737;
		public static final int notification_template_media = 2131230738;
		public static final int notification_template_media_custom = 2131230739;
		public static final int notification_template_part_chronometer = 2131230740;
		public static final int notification_template_part_time = 2131230741;
		public static final int slider = 2131230742;
	}

	public static final class raw {
		private raw() {
		}

		public static final int alarm_icon = 2131296256;
		public static final int approved = 2131296257;
		public static final int approvedold = 2131296258;
		public static final int failed = 2131296259;
		public static final int failedold = 2131296260;
		public static final int icon_default = 2131296261;
		public static final int icon_defaultold = 2131296262;
	}

	public static final class string {
		private string() {
		}

		public static final int GPS_finished = 2131361792;
		public static final int GPS_upper_case = 2131361793;
		public static final int accept = 2131361794;
		public static final int acquiring_gps = 2131361795;
		public static final int action_settings = 2131361796;
		public static final int app_name = 2131361797;
		public static final int call_number = 2131361798;
		public static final int cancel = 2131361799;
		public static final int common_google_play_services_unknown_issue = 2131361800;
		public static final int default_web_client_id = 2131361801;
		public static final int device_registered = 2131361802;
		public static final int do_you_want_to_send_alert = 2131361803;
		public static final int employer = 2131361804;
		public static final int enterCode = 2131361805;
		public static final int failed = 2131361806;
		public static final int failed_gps = 2131361807;
		public static final int fetching_gps_signal = 2131361808;
		public static final int fire = 2131361809;
		public static final int firebase_database_url = 2131361810;
		public static final int gcm_defaultSenderId = 2131361811;
		public static final int go_back = 2131361812;
		public static final int google_api_key = 2131361813;
		public static final int google_app_id = 2131361814;
		public static final int google_crash_reporting_api_key = 2131361815;
		public static final int google_storage_bucket = 2131361816;
		public static final int ianDownloadDirectory = 2131361817;
		public static final int initiating_synchronization = 2131361818;
		public static final int location_message = 2131361819;
		public static final int location_title = 2131361820;
		public static final int lockdown = 2131361821;
		public static final int medical = 2131361822;
		public static final int ok = 2131361823;
		public static final int operation_cancelled = 2131361824;
		public static final int operation_failed_connection = 2131361825;
		public static final int ping = 2131361826;
		public static final int police = 2131361827;
		public static final int register = 2131361828;
		public static final int reset_device_id = 2131361829;
		public static final int retry = 2131361830;
		public static final int send_alert = 2131361831;
		public static final int send_alert_failed = 2131361832;
		public static final int server_error = 2131361833;
		public static final int status_bar_notification_info_overflow = 2131361834;
		public static final int success = 2131361835;
		public static final int success_gps = 2131361836;
		public static final int synchronization_failed = 2131361837;
		public static final int test_connection = 2131361838;
		public static final int time_exceeded = 2131361839;
		public static final int try_again = 2131361840;
		public static final int waiting_for_gps_signal = 2131361841;
		public static final int weather = 2131361842;
		public static final int welcome = 2131361843;
	}

	public static final class style {
		private style() {
		}

		public static final int AppBaseTheme = 2131427328;
		public static final int AppTheme = 2131427329;
		public static final int TextAppearance_Compat_Notification = 2131427330;
		public static final int TextAppearance_Compat_Notification_Info = 2131427331;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131427332;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131427333;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427334;
		public static final int TextAppearance_Compat_Notification_Media = 2131427335;
		public static final int TextAppearance_Compat_Notification_Time = 2131427336;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131427337;
		public static final int TextAppearance_Compat_Notification_Title = 2131427338;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131427339;
		public static final int Widget_Compat_NotificationActionContainer = 2131427340;
		public static final int Widget_Compat_NotificationActionText = 2131427341;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] FontFamily = { 2130771969, 2130771970,
				2130771971, 2130771972, 2130771973, 2130771974 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont = { 16844082, 16844083,
				16844095, 2130771968, 2130771975, 2130771976 };
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
	}
}
