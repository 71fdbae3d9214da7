package com.zenrano.addisney;

public final class R {
	public static final class color {
		public static final int red = 0x7f060002;
		public static final int transparent_background = 0x7f060000;
		public static final int white = 0x7f060001;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f070000;
		public static final int activity_vertical_margin = 0x7f070001;
		public static final int addisney_margin = 0x7f070002;
		public static final int addisney_text_size = 0x7f070003;
		public static final int addisney_text_sec_with = 0x7f070004;
	}
	public static final class drawable {
		public static final int ad_detail_btn = 0x7f020000;
		public static final int addisney_error_n = 0x7f020001;
		public static final int addisney_error_o = 0x7f020002;
		public static final int babygate_empty = 0x7f020003;
		public static final int babygate_full = 0x7f020004;
		public static final int babygate_mask = 0x7f020005;
		public static final int babygate_show2sec = 0x7f020006;
		public static final int back_frame = 0x7f020008;
		public static final int disney_freecourse_n = 0x7f02005f;
		public static final int disney_freecourse_o = 0x7f020060;
		public static final int disney_freecourse_selector = 0x7f020061;
		public static final int dissiney_error_selector = 0x7f020062;
		public static final int shine = 0x7f0200ac;
		public static final int skip = 0x7f0200c7;
	}
	public static final class id {
		public static final int action_settings = 0x7f0b0062;
		public static final int addisney_frame = 0x7f0b0018;
		public static final int addisney_remain_second = 0x7f0b001a;
		public static final int addisney_surface_view = 0x7f0b001d;
		public static final int addisney_title_01tv = 0x7f0b0019;
		public static final int addisney_title_03tv = 0x7f0b001b;
		public static final int addisney_title_cancel = 0x7f0b001c;
		public static final int sikpBtn = 0x7f0b001e;
	}
	public static final class layout {
		public static final int addisney = 0x7f030007;
	}
	public static final class menu {
		public static final int main = 0x7f0a0000;
	}
	public static final class raw {
		public static final int disneyeng = 0x7f050012;
		public static final int splash = 0x7f050018;
	}
	public static final class string {
		public static final int Event = 0x7f080002;
		public static final int action_settings = 0x7f080004;
		public static final int advertising_remaining_ = 0x7f080006;
		public static final int app_name = 0x7f080003;
		public static final int checkAPIKey = 0x7f080001;
		public static final int hello_world = 0x7f080005;
		public static final int host = 0x7f080000;
		public static final int second = 0x7f080007;
		public static final int url_disney = 0x7f080008;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
		public static final int Transparent = 0x7f090002;
	}
}
