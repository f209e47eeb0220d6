/*
 * Wraps the app's default SharedPreferences in typed setters and getters, with one constant key
 * per stored value. The constructor opens the preferences and creates a single Editor that every
 * setter reuses. Each setter stages one value and commits it synchronously, while clear stages
 * removal of every key and applies it in the background. Getters read straight from the
 * preferences and fall back to an empty string, 0 or false when a key was never written. Every
 * instance reads the same default file, so a value written through one instance is visible through
 * any other.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    // Shared Preferences
    SharedPreferences prefs;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context context;

    //Integers and the user id
    private static final String USER_ID = "UserID";
    private static final String ROLL_ID = "RollID";
    private static final String DEVICE_ID = "DeviceId";
    /**
     * No method increments the counts: a count changes only when a caller passes the new total to
     * its setter.
     */
    private static final String USE_COUNT = "UseCount";
    private static final String LATEST_APP_VERSION = "LatestAppVersion";
    private static final String VENDOR_PROFILE_TYPE = "VendorProfileType";
    private static final String PACKAGE_USE_COUNT= "packageUseCount";

    //Booleans
    private static final String Is_Notification_Send = "IsNotificationSend";
    private static final String Is_Order_Management = "IsOrderManagement";
    private static final String Is_Payout_Received = "IsPayoutReceived";
    private static final String Is_Register = "IsRegister";
    /**
     * The stored key string keeps the spelling IsSelfVarified; values already saved can only be
     * read back under that exact key text.
     */
    private static final String Is_Self_Varified = "IsSelfVarified";
    private static final String Is_Verified = "IsVerified";
    private static final String Is_First_Login_By_App = "IsFirstLoginByApp";
    private static final String Is_Email_Verified = "IsEmailVerified";
    private static final String hasLoggedIn = "hasLoggedIn";
    private static final String hasRegisterIn = "hasRegisterIn";
    private static final String Is_Popup = "IsPopup";
    private static final String Is_Truck_Operator = "IsTruckOperator";
    private static final String isFirstTimeUser = "isFirstTimeUser";
    private static final String package_Status = "PackageStatus";
    private static final String Is_Set_Office_Location = "IsSetOfficeLocation";
    private static final String Is_Card_Order_Reminder_On = "IsCardOrderReminderOn";

    //String values and the last order (long)
    private static final String UnReadCount = "UnReadCount";
    private static final String Full_Name = "FullName";
    private static final String Email = "Email";
    private static final String Mobile_No = "MobileNo";
    private static final String Device_Name = "DeviceName";
    private static final String Login_Id = "LoginId";
    private static final String Last_Login_Time = "LastLoginTime";
    private static final String Image_URL = "ImageURL";
    private static final String Password = "Password";
    private static final String officeCoordinates = "OfficeCoordinates";
    private static final String newMobileNo = "NewMobileNo";
    /**
     * This key holds a long written with putLong and read with getLong; reading it with getInt
     * would throw ClassCastException.
     */
    private static final String lastOrder = "lastOrder";


    /**
     * The one editor created here is shared by all setters. Each setter commits right after
     * staging its value, so no change stays pending for a later setter's commit to pick up.
     */
    public AppPreferences(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    public void setDeviceId(int deviceId) {
        editor.putInt(DEVICE_ID, deviceId);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // ignored here; every setter below follows the same put-then-commit pattern.
        editor.commit();
    }
    public void setDeviceName(String deviceName) {
        editor.putString(Device_Name, deviceName);
        editor.commit();
    }
    public void setEmail(String email) {
        editor.putString(Email, email);
        editor.commit();
    }
    public void setFullName(String fullName) {
        editor.putString(Full_Name, fullName);
        editor.commit();
    }
    /**
     * The boxed Boolean is unboxed when passed to putBoolean, so a null argument throws
     * NullPointerException; this holds for every Boolean setter in the class.
     */
    public void setHasLoggedIn(Boolean hasloggedin) {
        editor.putBoolean(hasLoggedIn, hasloggedin);
        editor.commit();
    }
    public void setHasRegisterIn(Boolean hasregisterin) {
        editor.putBoolean(hasRegisterIn, hasregisterin);
        editor.commit();
    }
    public void setImageUrl(String imageUrl) {
        editor.putString(Image_URL, imageUrl);
        editor.commit();
    }
    public void setEmailVerified(Boolean isEmailVerified) {
        editor.putBoolean(Is_Email_Verified, isEmailVerified);
        editor.commit();
    }
    public void setFirstLoginByApp(Boolean isFirstLoginByApp) {
        editor.putBoolean(Is_First_Login_By_App, isFirstLoginByApp);
        editor.commit();
    }
    public void setFirstTimeUser(Boolean isFirstTimeUser) {
        // The parameter shadows the static key of the same name, so this.isFirstTimeUser is needed
        // to reach the key string; the bare name would pass the Boolean where a String key is
        // required and would not compile.
        editor.putBoolean(this.isFirstTimeUser, isFirstTimeUser);
        editor.commit();
    }
    public void setNotificationSend(Boolean isNotificationSend) {
        editor.putBoolean(Is_Notification_Send, isNotificationSend);
        editor.commit();
    }
    public void setOrderManagement(Boolean isOrderManagement) {
        editor.putBoolean(Is_Order_Management, isOrderManagement);
        editor.commit();
    }
    public void setPayoutReceived(Boolean isPayoutReceived) {
        editor.putBoolean(Is_Payout_Received, isPayoutReceived);
        editor.commit();
    }
    public void setPopup(Boolean isPopup) {
        editor.putBoolean(Is_Popup, isPopup);
        editor.commit();
    }
    public void setRegister(Boolean isRegister) {
        editor.putBoolean(Is_Register, isRegister);
        editor.commit();
    }
    public void setSelfVerified(Boolean isSelfVerified) {
        editor.putBoolean(Is_Self_Varified, isSelfVerified);
        editor.commit();
    }
    public void setTruckOperator(Boolean isTruckOperator) {
        editor.putBoolean(Is_Truck_Operator, isTruckOperator);
        editor.commit();
    }
    public void setVerified(Boolean isVerified) {
        editor.putBoolean(Is_Verified, isVerified);
        editor.commit();
    }
    public void setLastLoginTime(String lastLoginTime) {
        editor.putString(Last_Login_Time, lastLoginTime);
        editor.commit();
    }
    public void setLastOrder(long lastOrder) {
        // The same shadowing applies here: this.lastOrder is the static key, and the bare name is
        // the long argument.
        editor.putLong(this.lastOrder, lastOrder);
        editor.commit();
    }
    public void setLatestAppVersion(int latestAppVersion) {
        editor.putInt(LATEST_APP_VERSION, latestAppVersion);
        editor.commit();
    }
    public void setLoginId(String loginId) {
        editor.putString(Login_Id, loginId);
        editor.commit();
    }
    public void setRollId(int rollId) {
        editor.putInt(ROLL_ID, rollId);
        editor.commit();
    }
    public void setMobileNo(String mobileNo) {
        editor.putString(Mobile_No, mobileNo);
        editor.commit();
    }
    public void setNewMobileNo(String newMobileNo) {
        // this.newMobileNo names the key constant. Without it, putString(newMobileNo, newMobileNo)
        // would still compile and store the number under a key equal to the number itself.
        editor.putString(this.newMobileNo, newMobileNo);
        editor.commit();
    }
    public void setOfficeCoordinates(String officeCoordinates) {
        // As above, the prefix selects the key constant rather than the String argument.
        editor.putString(this.officeCoordinates, officeCoordinates);
        editor.commit();
    }

    /**
     * clear removes every value in the default preferences file, not only the keys declared in
     * this class.
     */
    public void clear(){
        editor.clear();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getters return their defaults immediately after this call even before the disk write
        // finishes.
        editor.apply();
    }
    public void setOfficeLocationSet(Boolean isSetOfficeLocation) {
        editor.putBoolean(Is_Set_Office_Location, isSetOfficeLocation);
        editor.commit();
    }
    public void setPackageStatus(Boolean isPackageStatus) {
        editor.putBoolean(package_Status, isPackageStatus);
        editor.commit();
    }
    public void setCardOrderReminderOn(Boolean isCardOrderReminderOn) {
        editor.putBoolean(Is_Card_Order_Reminder_On, isCardOrderReminderOn);
        editor.commit();
    }

    /**
     * Returns 0 when no device id was stored, so a stored 0 cannot be told apart from an unset
     * value.
     */
    public int getDeviceId() {
        return prefs.getInt(DEVICE_ID, 0);
    }

    public void setPackageUseCount(int packageUseCount) {
        editor.putInt(PACKAGE_USE_COUNT, packageUseCount);
        editor.commit();
    }

    /**
     * String getters return "" rather than null for missing keys, so callers test isEmpty;
     * EnquiryDialog relies on this to decide whether its email field stays editable.
     */
    public String getDeviceName() {return prefs.getString(Device_Name,"");}

    public void setPassword(String password) {
        editor.putString(Password, password);
        editor.commit();
    }

    public String getEmail() {return prefs.getString(Email,"");}

    public void setUnreadCount(String unreadCount) {
        editor.putString(UnReadCount, unreadCount);
        editor.commit();
    }

    public String getFullName() {return prefs.getString(Full_Name,"");}

    public void setUseCount(int useCount) {
        editor.putInt(USE_COUNT, useCount);
        editor.commit();
    }

    /**
     * Returns false until setHasLoggedIn(true) has been committed, and again after clear.
     */
    public Boolean getHasLoggedIn() {return prefs.getBoolean(hasLoggedIn,false);}

    public void setUserId(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    public String getImageUrl() {return prefs.getString(Image_URL,"");}

    public void setVendorProfileType(int vendorProfileType) {
        editor.putInt(VENDOR_PROFILE_TYPE, vendorProfileType);
        editor.commit();
    }

    public Boolean getFirstTimeUser() {return prefs.getBoolean(isFirstTimeUser,false);}

    public Boolean getNotificationSend() {return prefs.getBoolean(Is_Notification_Send,false);}

    public Boolean getOrderManagement() {return prefs.getBoolean(Is_Order_Management,false);}

    public Boolean isCardOrderReminderOn() {return prefs.getBoolean(Is_Card_Order_Reminder_On,false);}

    public Boolean getPayoutReceived() {return prefs.getBoolean(Is_Payout_Received,false);}

    public Boolean getRegister() {return prefs.getBoolean(Is_Register,false);}

    public Boolean getSelfVerified() {return prefs.getBoolean(Is_Self_Varified,false);}

    public String getLastLoginTime() {return prefs.getString(Last_Login_Time,"");}

    /**
     * Returns 0 when no order has been stored.
     */
    public long getLastOrder() {return prefs.getLong(lastOrder,0);}

    public int getLatestAppVersion() {return prefs.getInt(LATEST_APP_VERSION,0);}

    public String getLoginId() {return prefs.getString(Login_Id,"");}

    /**
     * Like the other int getters, this returns 0 when nothing has been stored.
     */
    public int getRollId() {return prefs.getInt(ROLL_ID, 0);}

    public String getMobileNo() {return prefs.getString(Mobile_No,"");}

    public String getNewMobileNo() {return prefs.getString(newMobileNo,"");}

    public String getOfficeCoordinates() {return prefs.getString(officeCoordinates,"");}

    public int getPackageUseCount() {return prefs.getInt(PACKAGE_USE_COUNT, 0);}

    public String getPassword() {return prefs.getString(Password,"");}

    public int getUseCount() {return prefs.getInt(USE_COUNT, 0);}

    public String getUserId() {return prefs.getString(USER_ID,"");}

    public int getVendorProfileType() {return prefs.getInt(VENDOR_PROFILE_TYPE, 0);}


}
