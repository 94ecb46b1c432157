package com.bradero.game;

/**
 * Wrapper class holding references to application resources.
 */
public final class R
{

	private R()
	{
	}

	/**
	 * mipmap drawable references.
	 */
	public static final class mipmap
	{
		public static int ic_launcher = 2131230720;
		public static int ic_launcher_background = 2131230721;
		public static int ic_launcher_foreground = 2131230722;
		public static int ic_launcher_round = 2131230723;

		private mipmap()
		{
		}
	}

	/**
	 * layout references.
	 */
	public static final class layout
	{
		public static int orientation = 2131361792;

		private layout()
		{
		}
	}

	/**
	 * string references.
	 */
	public static final class string
	{
		public static int app_id = 2131296257;
		public static int app_name = 2131296258;
		public static int appsflyer_dev_id = 2131296259;
		public static int facebook_app_id = 2131296267;
		public static int gms_helper_app_misconfigured = 2131296268;
		public static int gms_helper_license_failed = 2131296269;
		public static int gms_helper_sign_in_failed = 2131296270;
		public static int gms_helper_unknown_error = 2131296271;
		public static int google_cloud_msg_server_key = 2131296272;

		private string()
		{
		}
	}
}
