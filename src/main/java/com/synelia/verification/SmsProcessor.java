package com.synelia.verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.google.inject.Inject;

import de.greenrobot.event.EventBus;

import java.security.SecureRandom;

import roboguice.event.EventManager;
import roboguice.service.RoboIntentService;

/**
 * IntentService driving SMS verification. It sends a code, listens for the reply SMS and records
 * verified numbers in private preferences. EXTRA_REQUEST_CODE selects the step.
 */
public class SmsProcessor extends RoboIntentService {
	
	@Inject
    private EventManager eventManager;

	/**
	 * A single static instance shared across service runs, so the object that was registered is
	 * the one later unregistered. isRegistered tracks it for the whole process.
	 */
	static BroadcastReceiver receiver  = new IncomingSmsReceiver();

    private static boolean isRegistered = false;
    
    public static final String EXTRA_REQUEST_CODE = "request_code";
	
	public static final int REQUEST_CODE_VERIFY = 1;
	
	public static final int REQUEST_CODE_SEND_VERIFICATION_CODE = 2;
	
	public static final int REQUEST_CODE_INCOMING_SMS_TIMEDOUT = 3;
	
	public static final int REQUEST_CODE_MANUAL_VERIFICATION = 4;
	
	public static final String EXTRA_AUTH_CODE = "auth_code";
	
	public static final String BYPASS_MANUAL_AUTH = "5550100123";
	
	/**
	 * isPhoneVerified treats any number containing this value as verified without an SMS.
	 */
	public static final String BYPASS_SMS_VERIFICATION = "5550100123";
	
	public static final int AUTH_CODE_LENGTH = 4;
	
	/**
	 * Both the outgoing text and the incoming check use this exact string, including its double
	 * space.
	 */
	private static final String VERIFICATION_SMS_TEXT_PREFIX = "Cabride Validation  SMS: ";
	
	private static final String PREFS_FILE = "sms_auth_code";

	/**
	 * Create instance of the service.
	 */
	public SmsProcessor() {
		super("SMS processor");
		Log.d("SMS Verification", "SmsProcessor constructor");
	}
	

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d("SMS Verification", "inside onHandleIntent()");
		// -1 when the extra is missing, which hits default and does nothing.
		int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, -1);
		
		switch (requestCode) {
		
			case REQUEST_CODE_VERIFY:
				processIncomingSms(intent);
				break;
				
			case REQUEST_CODE_SEND_VERIFICATION_CODE:
				handleSendingVerificationSms(intent);
				break;
				
			case REQUEST_CODE_INCOMING_SMS_TIMEDOUT:
				// no break: falls through to manual verification
				unregisterSmsReceiver();
				
			// Reached both for manual entry and after a timeout. In the timeout case the receiver
			// is already unregistered.
			case REQUEST_CODE_MANUAL_VERIFICATION:
				verifyManually(intent);
				break;				
		
			default:
                break;
		}
		
	}
	
	private void verifyManually(Intent intent) {
		Log.d("SMS Verification", "verifyManually");
		String manualVerificationCode = intent.getStringExtra(EXTRA_AUTH_CODE);
		String persistedMobileNumber = getPersistedMobileNumber();
		String persistedAuthCode = getPersistedAuthCode();
		
		// Succeeds only if an earlier send persisted both a code and a number. The intent must
		// carry EXTRA_AUTH_CODE, since equals is called on it.
		if (persistedAuthCode != null && persistedMobileNumber != null
				&& manualVerificationCode.equals(persistedAuthCode)) {
			// State is persisted and the receiver removed before success is posted, so listeners
			// see the final state.
			persistAsVerifiedMobile(persistedMobileNumber);
			unregisterSmsReceiver();
            // The success event carries the persisted number, not anything the user typed.
            EventBus.getDefault().post(new PhoneVerificationSuccessEvent(getPersistedMobileNumber()));
		} else {
			EventBus.getDefault().post(new PhoneVerificationFailureEvent());
		}
		
	}


	/**
	 * To handle incoming intent and send verification SMS.
	 * 
	 * @param intent incoming intent with extras.
	 */
	private void handleSendingVerificationSms(Intent intent) {
		Log.d("SMS Verification", "handleSendingVerificationSms");
		// Registering before sending means a quick reply cannot arrive while no receiver is
		// listening.
		registerSmsReceiver();
		// Same "mobile_number" key that the preferences use.
		String mobileNumberToSendVerificationKeyTo = intent.getStringExtra("mobile_number");
		sendVerificationSms(mobileNumberToSendVerificationKeyTo);
	}
	
	/**
	 * Register SMS receiver.
	 */
	private void registerSmsReceiver() {
		Log.d("SMS Verification", "registerSmsReceiver");
		// A receiver left from an earlier request is replaced, never doubled
		unregisterSmsReceiver();
		// registering our receiver
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Registered on the application context because the service context ends once
        // onHandleIntent returns.
        getApplicationContext().registerReceiver(receiver, filter);
        isRegistered = true;
	}
	
	/**
	 * 
	 * Unregister SMS listener.
	 */
	private void unregisterSmsReceiver() {
		Log.d("SMS Verification", "unregisterSmsReceiver");
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // flag guards it.
        if (isRegistered) {
        	getApplicationContext().unregisterReceiver(receiver);                
            isRegistered = false;
        }
	}
	
	/**
	 * Send verification SMS to mobileNumber.
	 * 
	 * @param mobileNumber mobile number to send SMS to.
	 */
	private void sendVerificationSms(String mobileNumber) {
		Log.d("SMS Verification", "sendVerificationSms " + mobileNumber );
		SmsManager smsManager = SmsManager.getDefault();
		String smsText = getValidationSmsText(mobileNumber);
		// No sent or delivery intents are passed, so send failures go unreported.
		smsManager.sendTextMessage(mobileNumber, null, smsText, null, null);
	}
	
	/**
	 * Returns prepared text to use for verification SMS.
	 * 
	 * @param mobileNumber mobile number to send SMS to.
	 * 
	 * @return text to use for verification SMS.
	 */
	private String getValidationSmsText(String mobileNumber) {
		Log.d("SMS Verification", "getValidationSmsText");
		// Each send replaces the stored code and number, so only the latest code verifies.
		String sAuthCode = generateRandomCode();
		persistAuthCode(sAuthCode, mobileNumber);
		return VERIFICATION_SMS_TEXT_PREFIX + sAuthCode;
	}
	
	/**
	 * Generate random numeric code below 9999.
	 */
	private String generateRandomCode() {
		// nextInt(9999) gives 0..9998 with no zero padding, e.g. 42 -> "42".
		String generatedAuthCode = String.valueOf(new SecureRandom().nextInt(9999));
		Log.d("SMS Verification", "generaterandomcode");
		return generatedAuthCode;
	}
	
	/**
	 * Persists authentication code.
	 * 
	 * @param sAuthKey authentication code we sent to mobile number.
	 * @param mobileNumber mobile number we're verifying.
	 */
	private void persistAuthCode(String sAuthKey,String mobileNumber) {
		Log.d("SMS Verification", "persistAuthCode: mobileNumber: " + mobileNumber);
		// commit writes synchronously; onHandleIntent already runs on a worker thread.
		getApplicationContext().getSharedPreferences(PREFS_FILE, MODE_PRIVATE)
				.edit()
				.putString(EXTRA_AUTH_CODE, sAuthKey)
				.putString("mobile_number", mobileNumber)
				.commit();
	}
	
	/**
	 * Get authentication code sent to mobile number.
	 * 
	 * @return authentication code.
	 */
	private String getPersistedAuthCode() {
		String persistedAuthCode = getApplicationContext().getSharedPreferences(PREFS_FILE, MODE_PRIVATE)
													.getString(EXTRA_AUTH_CODE, null);
		Log.d("SMS Verification", "getPersistedAuthCode");
		return persistedAuthCode;
	}
	
	/**
	 * Get mobile number we're verifying.
	 * 
	 * @return mobile number.
	 */
	private String getPersistedMobileNumber() {
		String persistedMobileNumber = getApplicationContext().getSharedPreferences(PREFS_FILE, MODE_PRIVATE)
				.getString("mobile_number", null);
		Log.d("SMS Verification", "getPersistedMobileNumber " + persistedMobileNumber);
		return persistedMobileNumber;
	}
	
	/**
	 * Persists mobile number as verified.
	 * 
	 * @param mobileNumber mobile number to persist.
	 */
	private void persistAsVerifiedMobile(String mobileNumber) {
		Log.d("SMS Verification", "persistAsVerifiedMobile " + mobileNumber);
		SharedPreferences sp = getApplicationContext().getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
		// The newest number is prepended and duplicates are kept: "" -> "123,", then "456,123,".
		// The same list is also written under the PREFS_FILE key.
		String verifiedMobileNumbers = sp.getString("verified_numbers_csv", "");
		verifiedMobileNumbers = mobileNumber + "," + verifiedMobileNumbers;
		sp.edit()
			.putString(PREFS_FILE, verifiedMobileNumbers)
			.putString("verified_numbers_csv", verifiedMobileNumbers)
			.commit();
	}

	/**
	 * Process incoming SMS and decide whether to mark phone as verified or not.
	 * 
	 * @param intent incoming intent with extras.
	 */
	private void processIncomingSms(Intent intent) {
		Log.d("SMS Verification", "processing Incoming SMS");
		String str = "";
		String sender = "";
		SmsMessage[] msgs;
		
		Bundle bundle = intent.getExtras();	
        if (bundle != null) {
            // "pdus" is the standard SMS_RECEIVED extra. A multipart message arrives as several
            // PDUs whose bodies are joined in order.
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);                
                // Overwritten on each pass, so the last part's sender is kept.
                sender = msgs[i].getOriginatingAddress(); //get sender
                msgs[i].getOriginatingAddress();
                str += msgs[i].getMessageBody().toString(); //get sms
            }
            verifySms(sender, str);
        }
		
	}

	private void verifySms(String sender, String smsMessage) {
		Log.d("SMS Verification", "verifySms sender = " + sender);
		
		
		// On success, the number from preferences is persisted, but the event reports the SMS
		// sender.
		boolean expectedSms = isExpectedSms(sender, smsMessage);

        if (expectedSms) {
        	//Success
        	//Persist number as verified
        	persistAsVerifiedMobile(getPersistedMobileNumber());
        	
        	// Unregister receiver
        	unregisterSmsReceiver();
        	
            //post back that phone number was verified
            EventBus.getDefault().post(new PhoneVerificationSuccessEvent(sender));
        }
        else {
        	//Fail
        	//Verification code didn't match
            // Post back phone number verification failed
            EventBus.getDefault().post(new PhoneVerificationFailureEvent());
        }
		
	}

	/**
	 * Check whether SMS is expected or not.
	 * 
	 * @param sender sender of SMS
	 * @param smsBody body of SMS received.
	 * 
	 * @return true/false depending on whether SMS is expected or not.
	 */
	private boolean isExpectedSms(String sender, String smsBody) {
		Log.d("SMS Verification", "isExpectedSms");
		String mobileNumberToVerify = getPersistedMobileNumber();
		
		// All three must hold: the prefix is present, the sender is a substring of the stored
		// number, and the stored code appears in the body. Containment, not equality, so stored
		// "+4412345" accepts sender "12345".
		return (smsBody.contains(VERIFICATION_SMS_TEXT_PREFIX)
        		&& mobileNumberToVerify.contains(sender)
        		&& smsBody.contains(getPersistedAuthCode()));
	}

	/**
	 * Checks whether a mobile number has been verified.
	 * 
	 * @param context a context object.
	 * @param mobileNumber mobile number to verify.
	 * 
	 * @return true if mobile number has been verified by SMS process.
	 * Otherwise returns false.
	 */
	public static boolean isPhoneVerified(Context context, String mobileNumber) {
		Log.d("SMS Verification", "isPhoneVerified");
		// Compared in ten-digit form and matched as a substring of the CSV list.
		String tenDigitPhone = getTenDigitNumber(mobileNumber);
		
		String verifiedMobileNumbers = context.getSharedPreferences(PREFS_FILE, MODE_PRIVATE)
						.getString("verified_numbers_csv", null);
		return (verifiedMobileNumbers != null && verifiedMobileNumbers.contains(tenDigitPhone))
				|| (tenDigitPhone != null && tenDigitPhone.contains(BYPASS_SMS_VERIFICATION));
	}
	
	/**
	 * Adds countryCsCode unless it is already present, replacing one leading 0, e.g. "0612" with
	 * "+33" -> "+33612". Null input returns null.
	 */
	public static String getInternationalPhoneNumber(String mobileNumber, String countryCsCode) {
		
		if (mobileNumber == null) return null;
		if (!mobileNumber.startsWith(countryCsCode)) {
			if (mobileNumber.startsWith("0")) {
				mobileNumber = mobileNumber.replaceFirst("0", countryCsCode);
			} else {
				mobileNumber = countryCsCode + mobileNumber;
			}
		}
		return mobileNumber;
	}
	
	/**
	 * Utility method to get digits of mobile phone.
	 * 
	 * @param mobileNumber mobile number to convert.
	 * 
	 * @return the number without a leading "+" and two following characters,
	 * and without a leading zero.
	 */
	public static String getTenDigitNumber(String mobileNumber) {
		Log.d("SMS Verification", "getTenDigitNumber");

		if (mobileNumber == null) return null;
		// Drops '+' and the next two characters, then one leading 0, e.g. "+33612" -> "612" and
		// "0612" -> "612".
		if (mobileNumber.startsWith("+")) {

			mobileNumber = mobileNumber.substring(3);
			Log.d("SMSProcessor: getTenDigitNumber: ", mobileNumber);
		}
        if (mobileNumber.startsWith("0")) {
            mobileNumber = mobileNumber.replaceFirst("0", "");
        }
		return mobileNumber;
	}
	
	/**
	 * Posted on the default EventBus. The package-private constructor limits creation to this
	 * package.
	 */
	public static class PhoneVerificationFailureEvent {
		
        PhoneVerificationFailureEvent() {
        	Log.d("SMS Verification", "PhoneVerificationFailureEvent");
        }
	}
	
	/**
	 * Posted on the default EventBus with the number reported as verified.
	 */
	public static class PhoneVerificationSuccessEvent {
		 private String phoneNumber;
		 
	        PhoneVerificationSuccessEvent(String phoneNumber) {
	        	this.phoneNumber = phoneNumber;
	        	Log.d("SMS Verification", "PhoneVerificationSuccessEvent");
	        }

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}
	}
	
}
