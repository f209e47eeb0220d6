/*
 * Holds app-wide settings and helpers used from many screens. It defines numeric code tables and a
 * signing-certificate hash. It keeps a secret key read once from the native library, plus
 * validation patterns for e-mail, PAN and GST strings. It also loads certificates into a keystore,
 * checks connectivity, resets a stored session and reformats server timestamps. The only mutable
 * shared state is the static prefs, which initAppSession creates on first use and reuses after
 * that.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.prefs.AppPreferences;

public class Config {

	/**
	 * Request Codes.
	 */
	public static class RequestCodes {
		public static int otherPaymentIdentifierId = 8;
	}

	/**
	 * Error Codes.
	 */
	public static class ErrorCodes {
		/**
		 * These codes are plain mutable static ints, not final constants, so they cannot be used
		 * as switch case labels and any class can reassign them.
		 */
		public static int ok = 1;
		public static int cancelled = 3;
		public static int denied = 4;
		public static int networkError = 18;
		public static int timeout = 19;
	}


	public static class StatusCodes {
		public static int idle = 0;
		public static int active = 1;
		public static int closed = 2;
	}


	/**
	 * Hashes each signing certificate of the fixed package name, not activity.getPackageName().
	 * When there are several signatures, only the last one's hash is kept. The result is null when
	 * the package is not found, it has no signatures, or any step throws.
	 */
	public String getAppSignatureHash(Activity activity) {
		// Generate app signature hash
		String appSignatureHash = null;
		try {
			PackageManager packageManager = activity.getPackageManager();

			Signature[] signatures = packageManager.getPackageInfo("com.prilano.PrilanoTaltazoRecharge",
					PackageManager.GET_SIGNATURES).signatures;

			for (Signature signature : signatures) {
				// A new digest is created for each signature. The 20-byte SHA-1 result encodes to
				// 28 Base64 characters with one '=' of padding, and the DEFAULT flag adds a
				// trailing newline, giving 29 characters in all.
				MessageDigest messageDigest = MessageDigest.getInstance("SHA");
				messageDigest.update(signature.toByteArray());

				// Get the hash and convert to base64
				appSignatureHash = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));

			}
		} catch (PackageManager.NameNotFoundException e){
			// Unable to find application package info, can't generate app signature hash
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			// No SHA-1 algorithm available, can't generate app signature hash
			e.printStackTrace();
		} catch (Exception ex){
			// Unknown error!
			ex.printStackTrace();
		}

		return appSignatureHash;
	}


	static {
		// Static initializers run in source order, so the library is loaded before the secretKey
		// initializer below calls the native encryptionKey().
		System.loadLibrary("native-lib");
	}
	public static AppPreferences prefs;
	/**
	 * Read from native code once, when the class is initialized, and cached; later reads do not
	 * call into native code.
	 */
	static public String secretKey=encryptionKey();
	static public String appIdentifier="fleetportal";
    public static native String encryptionKey();
    public static String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * Exactly 10 characters: five uppercase letters, four digits and one uppercase letter, for
     * example ABCDE1234F. Lowercase letters are rejected.
     */
    public static String panPattern = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
    /**
     * Exactly 15 characters: 2 digits, 5 letters of either case, 4 digits, 1 letter, 1 letter or
     * digit, a literal Z or z, then 1 letter or digit, for example 22ABCDE1234F1Z5.
     */
    public static String gstPattern = "[0-9]{2}[a-zA-Z]{5}\\d{4}[a-zA-Z]{1}[a-zA-Z0-9]{1}[zZ]{1}[a-zA-Z0-9]{1}";

	static {
		new HashMap<String, String>();
	}
	
	/**
	 * Parses a single X.509 certificate from a raw resource. The stream is closed in the finally
	 * block even when parsing throws, and the parse error then propagates to the caller.
	 */
	public static Certificate loadCertificate(Context ctx, int resourceId)
            throws CertificateException, IOException{
			InputStream caInput = ctx.getResources().openRawResource(resourceId);
			Certificate ca;
			try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			ca = cf.generateCertificate(caInput);
	} finally {
			caInput.close();
	}
			
			return ca;
	}
	public static KeyStore loadCertificateKeyStore(Context ctx, int resourceId)
        throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException{

			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			
			// load(null, null) initializes an empty in-memory store; setCertificateEntry on a
			// KeyStore that was never loaded throws KeyStoreException. Each call builds a new
			// store whose only entry is the certificate under alias "ca".
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", loadCertificate(ctx,resourceId));
			return keyStore;
	}

	/**
	 * Checks only the Wi-Fi and mobile network types. getNetworkInfo returns null for a type the
	 * device lacks, hence the null checks, and a device connected only through another type
	 * returns false.
	 */
	public static boolean isNetworkAvailable(Context context){
	        ConnectivityManager connectivityManager
	              = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        return (((wifiInfo!=null) && wifiInfo.isConnected())||((mobileInfo!=null) && mobileInfo.isConnected()));
	}
   
   public static void initAppSession(Context context) {
		
		// prefs is shared static state: it is built with the first context passed here and reused
		// on later calls.
		if(prefs == null){
			prefs = new AppPreferences(context);
		}
	

		// Unsubscribing must come before clear(), because the topic names are read from prefs and
		// would be gone afterwards.
		FirebaseMessaging.getInstance().unsubscribeFromTopic(prefs.getLoginId());
		FirebaseMessaging.getInstance().unsubscribeFromTopic(prefs.getUserId());

		// These three values are saved before clear() and written back, so they survive the reset;
		// the login id and all other stored values do not.
		String userid = prefs.getUserId();
		String password = prefs.getPassword();
		boolean firstTime = prefs.getFirstTimeUser();

		prefs.clear();

		prefs.setUserId(userid);
		prefs.setPassword(password);
		prefs.setFirstTimeUser(firstTime);

		// Splash is started on top of the current screen; this method does not finish the calling
		// activity.
		Intent i = new Intent(context, Splash.class);
		context.startActivity(i);
	}
   /**
    * Replacing 'T' with a space lets both "T"-separated and space-separated timestamps parse.
    * parse(String) ignores text after the seconds, so fractional seconds or a zone suffix are
    * dropped. The method returns null on ParseException, while a null dateStr throws
    * NullPointerException, which is not caught.
    */
   public static String formatDate(String dateStr){
		 String strDate=null;
		 SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH); 
		 // The input is read as UTC and the output is formatted in the device zone, so the day can
		 // change: 23:30 UTC falls on the next day in any zone one hour or more ahead.
		 oldFormat .setTimeZone(TimeZone.getTimeZone("UTC") );
		 SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMM, yyyy",Locale.ENGLISH);
		 desiredFormat .setTimeZone(TimeZone.getDefault()); 
		 try {
			 
				SimpleDateFormat sdf = oldFormat;
			    Date date = sdf.parse(dateStr.replace("T", " "));
				strDate= desiredFormat.format(date);
							   
			  } catch (ParseException e) {
			    e.printStackTrace();
			   
		}
	     return strDate;
	 }
   /**
    * Same parsing as formatDate, but the output adds 12-hour time with AM/PM; for example, 14:30
    * UTC shows as 08:00 PM in a +5:30 zone.
    */
   public static String formatDateTime(String dateStr){
		 String strDate=null;
		 SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH); 
		 oldFormat .setTimeZone(TimeZone.getTimeZone("UTC") );
		 SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMM, yyyy hh:mm a",Locale.ENGLISH);
		 desiredFormat .setTimeZone(TimeZone.getDefault()); 
		 try {
			 
				SimpleDateFormat sdf = oldFormat;
			    Date date = sdf.parse(dateStr.replace("T", " "));
				strDate= desiredFormat.format(date);
							   
			  } catch (ParseException e) {
			    e.printStackTrace();
			   
		}
	     return strDate;
	 }
   
	/**
	 * Neither format sets a zone, so both use the device zone and the clock time is kept as
	 * written: 14:30:00 becomes 02:30 PM with no shift from UTC, unlike formatDateTime.
	 */
	public static String formatTime(String dateStr){
		 String strTime=null;
		 SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH); 
		 SimpleDateFormat desiredFormat = new SimpleDateFormat("hh:mm a",Locale.ENGLISH);
		 try {
			 
				SimpleDateFormat sdf = oldFormat;
			    Date date = sdf.parse(dateStr.replace("T", " "));
				strTime= desiredFormat.format(date);
							   
			  } catch (ParseException e) {
			    e.printStackTrace();
			   
		}
	     return strTime;
	 }
    /**
     * Like formatDate but with no comma and no UTC conversion, so the calendar day in the input is
     * always kept.
     */
    public static String formatDateSimple(String dateStr){
		 String strDate=null;
		 SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH); 
		 SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
		 try {
			 
				SimpleDateFormat sdf = oldFormat;
			    Date date = sdf.parse(dateStr.replace("T", " "));
				strDate= desiredFormat.format(date);
							   
			  } catch (ParseException e) {
			    e.printStackTrace();
			   
		}
	     return strDate;
	 }
	
}
