/*
 * Shared extra keys, broadcast actions, preference keys, notification ids and a reminder duration;
 * interface fields are implicitly public static final, so callers read them directly.
 */
package com.synelia.incarapp;

public interface Constants {
	String MY_JOBS = "my_jobs";
	String NEW_JOBS = "new_jobs";

	String EXTRA_ORDER = "extra_order";
	/**
	 * GCMIntentService reads this extra as a string from incoming messages and writes it back as a
	 * long in its broadcasts.
	 */
	String EXTRA_ORDER_ID = "order_id";

	String ACTION_ELAPSE = "com.synelia.customer.ELAPSE";
	
	public static final String ORDER_ACCEPTED_BY_SOMEONE_ELSE_ACTION = "order_accepted_by_someone_else";

	/**
	 * 20 * 60 * 1000 is computed in int arithmetic as 1,200,000, then widened to long.
	 */
	long ORDER_REMINDER_TIME = 20 * 60 * 1000;
	
	//Order status
	String ORDER_STATUS = "order_status";

	int NOTIFICATION_ID = 0;

	/**
	 * Differs from NOTIFICATION_ID; notifications posted with the same id replace each other.
	 */
	int CANCEL_ALARM_NOTIFICATION_ID = 55;
	
	public static final String ACTION_NEW_ORDER ="com.synelia.incarapp.NEW_ORDER";
	
	public static final String ACTION_ORDER_CANCELED ="com.synelia.incarapp.CANCELED";
	
	//Time format
	public static final String MIN_START_TIME = "min_start_time";
	public static final String MIN_END_TIME = "min_end_time";
	public static final String MIN_ACCEPT_TIME = "min_accept_time";
	
	String LOGIN_TIME = "login_time";
	String LOGOUT_TIME = "logout_time";
	
	String HELPLINE = "helpline";
	
	
	String SOURCE = "source";
	
	
	String AVAILABILITY = "availability";
	
	String BALANCE = "balance";
	
	String SHARED_PROPERTIES = "shared_properties";
	
	
	public static final String SAUDI_CURRENCY = "SR";
	
	
	//Alarm manager
		public final static String PREF_CACHE_DATA = "pref_cache_data";
		/**
		 * GCMIntentService reads this int from default shared preferences, using 2 when absent.
		 */
		public final static String ALARM_INDICATOR = "alarm_indicator";

		
		String LIST_JOBS = "list_jobs";
		
		String LANGUAGE = "language";

		public static final String IS_CACHE_DATA = "is_cache_data";
		

}
