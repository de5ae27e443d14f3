/*
 * Shared RLib constants: preference keys, intent extra keys and two status codes, with no
 * behaviour.
 */
package fenlelin.RLib;

/**
 * RLibの定数定義
 *
 */
public class DefRLib {

	//共通Preferenceに定義しているKey
	public static final String PRE_RLIB_IGNIS_NAME 
		= "preRLibIgnis";
	public static final String PRE_KEY_ICON_AD_PARAM 
		= "pre_key_icon_ad_param" ;

	public static final String PRE_KEY_UUID 
		= "pre_key_uuid";

	public static final String PRE_KEY_PASSWORD_INPUT_SETTING_FLAG 
		= "pre_key_password_input_setting_flag";

	public static final String PRE_KEY_PRE_DB_VACUME_DATE
		= "pre_key_pre_db_vacume_date";

	/**
	 * The stored key text differs from the constant's name, so callers must use the constant.
	 */
	public static final String PRE_KEY_PANDA_KIDOU_COUNT
		= "pre_key_ignis_review_kidou_count";

	public static final String PRE_KEY_PANDA_REVIEW_SELECT
		= "pre_key_ignis_review_select";

	public static final String EXTRA_KEY_NEWS_URL
		= "extra_key_news_url";

	public static final String EXTRA_KEY_NEWS_PACKAGE_NAME
		= "extra_key_news_package_name";

	/**
	 * Saved values live under this exact text, ending in "timemill", so editing it would leave
	 * them unread.
	 */
	public static final String PRE_KEY_FORCE_UPDATE_TIMEMILLI
		= "pre_key_force_update_timemill";


	public static final String PRE_KEY_APP_IMAGE_TOTAL_ITEM_COUNT
		= "pre_key_ignis_app_image_total_item_count";
	
	public static final String PRE_KEY_APP_IMAGE_DEFAULT_URL
		= "pre_key_ignis_app_image_default_url";
	public static final String PRE_KEY_APP_IMAGE_DEFAULT_PACKAGE_NAME
		= "pre_key_ignis_app_image_default_package_name";
	
	/**
	 * Keys holding %d are templates for String.format with an item index. For example,
	 * String.format(PRE_KEY_APP_IMAGE_URL_FORMAT, 3) gives "pre_key_ignis_app_image_url_3", so
	 * each app-image slot keeps its fields under keys of its own.
	 */
	public static final String PRE_KEY_APP_IMAGE_ON_FORMAT
		= "pre_key_ignis_app_image_on_%d";
	public static final String PRE_KEY_APP_IMAGE_OFF_FORMAT
		= "pre_key_ignis_app_image_off_%d";
	/**
	 * This key and PRE_KEY_APP_IMAGE_DISCRIPTION also hold %d even without the FORMAT suffix, so
	 * they need an index too.
	 */
	public static final String PRE_KEY_APP_IMAGE_DISP_FLAG
		= "pre_key_ignis_app_image_disp_flag_%d";
	public static final String PRE_KEY_APP_IMAGE_URL_FORMAT
		= "pre_key_ignis_app_image_url_%d";
	public static final String PRE_KEY_APP_IMAGE_DISCRIPTION
		= "pre_key_ignis_app_image_discription_%d";
	public static final String PRE_KEY_APP_IMAGE_TITLE_FORMAT
		= "pre_key_ignis_app_image_title_%d";
	public static final String PRE_KEY_APP_IMAGE_PACKAGE_NAME_FORMAT
		= "pre_key_ignis_app_image_package_name_%d";
	public static final String PRE_KEY_APP_IMAGE_NEW_FORMAT
		= "pre_key_ignis_app_image_new_%d";
	public static final String PRE_KEY_APP_IMAGE_VERSION_FORMAT
		= "pre_key_ignis_app_image_version_%d";
	
	public static final String PRE_KEY_CAMOUFLAGE_CHECK_FLAG
		= "pre_key_ignis_camouflage_check_flag";
	
	/**
	 * Password number n is stored under "pre_key_format_password_no_n".
	 */
	public static final String PRE_KEY_FORMAT_PASSWORD_NO
		= "pre_key_format_password_no_%d";
	
	public static final String PRE_KEY_FORMAT_DISP_NEWS_ID_FLAG
		= "pre_key_format_disp_news_id_flag_%d";
	public static final String PRE_KEY_FORMAT_PRE_NOTIFICATION_SET_DATE
		= "pre_key_format_pre_notification_set_date";
	
	/**
	 * Running is 0 and finish is 1.
	 */
	public static final int STATUS_RUNNNING = 0;
	public static final int STATUS_FINISH = 1;
}
