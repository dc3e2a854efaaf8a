package com.lantano.adsmobusi2;

public final class R {
	private R() {}

	public static final class attr {
		private attr() {}

		public static final int buttonSize=0x7f020043;
		public static final int circleCrop=0x7f02004a;
		public static final int colorScheme=0x7f020059;
		public static final int imageAspectRatio=0x7f02008e;
		public static final int imageAspectRatioAdjust=0x7f02008f;
		public static final int scopeUris=0x7f0200c9;
	}
	public static final class color {
		private color() {}

		public static final int common_google_signin_btn_text_dark=0x7f040034;
		public static final int common_google_signin_btn_text_dark_default=0x7f040035;
		public static final int common_google_signin_btn_text_dark_disabled=0x7f040036;
		public static final int common_google_signin_btn_text_dark_focused=0x7f040037;
		public static final int common_google_signin_btn_text_dark_pressed=0x7f040038;
		public static final int common_google_signin_btn_text_light=0x7f040039;
		public static final int common_google_signin_btn_text_light_default=0x7f04003a;
		public static final int common_google_signin_btn_text_light_disabled=0x7f04003b;
		public static final int common_google_signin_btn_text_light_focused=0x7f04003c;
		public static final int common_google_signin_btn_text_light_pressed=0x7f04003d;
	}
	public static final class dimen {
		private dimen() {}

		public static final int padding_close_button=0x7f050079;
	}
	public static final class drawable {
		private drawable() {}

		public static final int common_full_open_on_phone=0x7f06007f;
		public static final int common_google_signin_btn_icon_dark=0x7f060080;
		public static final int common_google_signin_btn_icon_dark_focused=0x7f060082;
		public static final int common_google_signin_btn_icon_dark_normal=0x7f060083;
		public static final int common_google_signin_btn_icon_light=0x7f060085;
		public static final int common_google_signin_btn_icon_light_focused=0x7f060087;
		public static final int common_google_signin_btn_icon_light_normal=0x7f060088;
		public static final int common_google_signin_btn_text_dark=0x7f06008a;
		public static final int common_google_signin_btn_text_dark_focused=0x7f06008c;
		public static final int common_google_signin_btn_text_dark_normal=0x7f06008d;
		public static final int common_google_signin_btn_text_light=0x7f06008f;
		public static final int common_google_signin_btn_text_light_focused=0x7f060091;
		public static final int common_google_signin_btn_text_light_normal=0x7f060092;
		public static final int ic_ads_close=0x7f06009a;
	}
	public static final class id {
		private id() {}

		public static final int adjust_height=0x7f07003c;
		public static final int adjust_width=0x7f07003d;
		public static final int auto=0x7f070042;
		public static final int close=0x7f070055;
		public static final int dark=0x7f07005d;
		public static final int icon_only=0x7f070075;
		public static final int light=0x7f070082;
		public static final int none=0x7f07008f;
		public static final int progressBar=0x7f070097;
		public static final int root=0x7f0700a0;
		public static final int standard=0x7f0700ba;
		public static final int webView=0x7f0700d8;
		public static final int wide=0x7f0700d9;
	}
	public static final class integer {
		private integer() {}

		public static final int google_play_services_version=0x7f080005;
	}
	public static final class layout {
		private layout() {}

		public static final int layout_ads_interstitial=0x7f090022;
		public static final int layout_ads_video=0x7f090023;
	}
	public static final class string {
		private string() {}

		public static final int common_google_play_services_enable_button=0x7f0c0035;
		public static final int common_google_play_services_enable_text=0x7f0c0036;
		public static final int common_google_play_services_enable_title=0x7f0c0037;
		public static final int common_google_play_services_install_button=0x7f0c0038;
		public static final int common_google_play_services_install_text=0x7f0c0039;
		public static final int common_google_play_services_install_title=0x7f0c003a;
		public static final int common_google_play_services_notification_ticker=0x7f0c003b;
		public static final int common_google_play_services_unknown_issue=0x7f0c003c;
		public static final int common_google_play_services_unsupported_text=0x7f0c003d;
		public static final int common_google_play_services_update_button=0x7f0c003e;
		public static final int common_google_play_services_update_text=0x7f0c003f;
		public static final int common_google_play_services_update_title=0x7f0c0040;
		public static final int common_google_play_services_updating_text=0x7f0c0041;
		public static final int common_google_play_services_wear_update_text=0x7f0c0042;
		public static final int common_open_on_phone=0x7f0c0043;
		public static final int common_signin_button_text=0x7f0c0044;
		public static final int common_signin_button_text_long=0x7f0c0045;
	}
	public static final class styleable {
		private styleable() {}

		public static final int[] LoadingImageView={
			0x7f02004a, 0x7f02008e, 0x7f02008f
		};
		public static final int LoadingImageView_circleCrop=0;
		public static final int LoadingImageView_imageAspectRatio=1;
		public static final int LoadingImageView_imageAspectRatioAdjust=2;
		public static final int[] SignInButton={
			0x7f020043, 0x7f020059, 0x7f0200c9
		};
		public static final int SignInButton_buttonSize=0;
		public static final int SignInButton_colorScheme=1;
		public static final int SignInButton_scopeUris=2;
	}
}
