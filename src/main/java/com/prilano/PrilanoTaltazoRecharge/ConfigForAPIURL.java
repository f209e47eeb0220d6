/*
 * Provides the server base paths and the endpoint URLs that the rest of the app reads. All of them
 * are returned by native methods, except one domain string assigned in Java. Each native getter
 * runs once, during class initialization, and its result is cached in a public static field, so
 * callers read the fields instead of calling into native code. If any getter used in an
 * initializer cannot be resolved, the error raised during initialization makes the whole class
 * unusable. The fields are not final, so an assignment anywhere changes the URL for every later
 * reader.
 */
package com.prilano.PrilanoTaltazoRecharge;

public class ConfigForAPIURL {
	
	/**
	 * Two base paths, cached in serverPathUrl and serverPathForTagUrl; they are separate values
	 * and are not combined with the endpoint URLs here.
	 */
	public native static String serverPath();
	public native static String serverPathForTag();
	public static String serverPathUrl=serverPath();
	public static String serverPathForTagUrl=serverPathForTag();
	/**
	 * The only value in this class not obtained from native code.
	 */
	public static String domainName="fleetportal.example";
	/**
	 * JNI derives the native symbol name from the package, the class name and each method name
	 * exactly as spelled, including the uneven capitalization. Renaming a getter or moving this
	 * class therefore breaks its link to native-lib unless the native side registers it
	 * explicitly.
	 */
	public native static String loginApiUrl();
	public native static String bankNameApiUrl();
	public native static String complaintTypeApiUrl();
	public native static String complaintCategoryApiUrl();
	public native static String registerComplaintApiUrl();
	public native static String checkComplaintUserNameApiUrl();
	public native static String allCommentsByComplaintId();
	public native static String getVehicleStatus();
	public native static String inquiryMessageCategories();
	public native static String saveInquiry();
	public native static String checkUserNameExist();
	public native static String referCodeExist();
	public native static String masterVendorAgentList();
	public native static String masterVendorChannelPartnerList();
	public native static String userLastPayoutVoucherDetails();
	public native static String allFilltersComplaints();
	public native static String CheckTaltazoAgentIdExistForApi();
	public native static String CheckPendingRechargeById();
	public native static String states();
    public native static String districtsByStateId();
    public native static String citiesByDistrictId();
    public native static String areasByCityId();
    public native static String CheckPendingTagsById();
    public native static String addVendor();
    public native static String TaltazoRequest();
    public native static String AllTaltazoRecharge();
    public native static String AllTaltazoRequest();
    public native static String AllRegion();
    public native static String AllStatesByRegionId();
    public native static String AllCitiesByStateId();
    public native static String TagVehicleClass();
    public native static String TagRegistration();
    public native static String CheckTagStatus();
    public native static String WalletInfoByMobileNo();

    public native static String IndividualCustomerKYCUpload();
    public native static String ValidateOTP();
    public native static String ResendOTP();
    public native static String CustomerRegistration();
    public native static String CustomerRegistrationNonIndividual();
    public native static String IsAadharExist();
    public native static String IsEmailExist();
    
    public native static String homeBannerRandomImages();
    public native static String requestById();
    public native static String UserTransactionHistory();
    public native static String WalletRecharge();
    public native static String RechargeStatusUpdate();
    public native static String TaltazoAggentRecharge();
    public native static String CheckUserAccountDetailAlreadyExist();
    public native static String BankByIfsc();
    public native static String UserBankDetails();
    public native static String AddBankDetails();
    public native static String SetDefaultBankDetail();
    public native static String PaymentIdentifierByPaymentMode();
    public native static String CheckUTRNumberExist();
    public native static String SendForgotPassword();
    public native static String SetOfficeLocation();
    public native static String SaveDeviceDetails();
    public native static String PaymentStatusUpdateByEmployee();
    public native static String TagRequestPaymentByVendor(); 
    
	/**
	 * One cached field per getter. Field names do not always mirror getter names: for example,
	 * getVehicleStatus feeds vehicleStatusUrl and TaltazoAggentRecharge feeds
	 * taltazoAgentRechargeUrl. When tracing a URL, search by getter name.
	 */
	public static String loginUrl=loginApiUrl();
	public static String bankNameUrl=bankNameApiUrl();
	public static String complaintTypeUrl=complaintTypeApiUrl();
	public static String complaintCategoryUrl=complaintCategoryApiUrl();
	public static String registerComplaintUrl=registerComplaintApiUrl();
	public static String checkComplaintUserNameUrl=checkComplaintUserNameApiUrl();
	public static String allCommentsByComplaintIdUrl=allCommentsByComplaintId();
	public static String vehicleStatusUrl=getVehicleStatus();
	public static String inquiryMessageCategoriesUrl=inquiryMessageCategories();
	public static String saveInquiryUrl=saveInquiry();
	public static String checkPendingRechargeByIdUrl=CheckPendingRechargeById();
	public static String rechargeStatusUpdateUrl=RechargeStatusUpdate();
	public static String taltazoAgentRechargeUrl=TaltazoAggentRecharge();
	public static String checkUserAccountDetailAlreadyExistUrl=CheckUserAccountDetailAlreadyExist();
	public static String bankByIfscUrl=BankByIfsc();
	public static String addBankDetailsUrl=AddBankDetails();
	public static String userBankDetailsUrl=UserBankDetails();
    public static String paymentIdentifierByPaymentModeUrl=PaymentIdentifierByPaymentMode();
    public static String checkUtrNumberExistUrl=CheckUTRNumberExist();
    public static String sendForgotPasswordUrl=SendForgotPassword();
    public static String setOfficeLocationUrl=SetOfficeLocation();
    public static String saveDeviceDetailsUrl=SaveDeviceDetails();
	public static String addVendorUrl=addVendor();
	public static String checkUserNameExistUrl=checkUserNameExist();
	public static String referCodeExistUrl=referCodeExist();
	public static String masterVendorAgentListUrl=masterVendorAgentList();
	public static String masterVendorChannelPartnerListUrl=masterVendorChannelPartnerList();
	/**
	 * statesUrl and the district, city and area fields below form one lookup chain, kept separate
	 * from the region-based chain of allRegionUrl, allStatesByRegionIdUrl and
	 * allCitiesByStateIdUrl.
	 */
	public static String statesUrl=states();
	public static String districtsByStateIdUrl=districtsByStateId();
	public static String citiesByDistrictIdUrl=citiesByDistrictId();
	public static String areasByCityIdUrl=areasByCityId();
	public static String paymentStatusUpdateByEmployeeUrl=PaymentStatusUpdateByEmployee();
	public static String checkPendingTagsByIdUrl=CheckPendingTagsById();
	public static String tagRequestPaymentByVendorUrl=TagRequestPaymentByVendor();
	public static String taltazoRequestUrl=TaltazoRequest();
	public static String allTaltazoRechargeUrl=AllTaltazoRecharge();
	public static String allFilltersComplaintsUrl=allFilltersComplaints();
	public static String allTaltazoRequestUrl=AllTaltazoRequest();
	public static String allRegionUrl=AllRegion();
	public static String allStatesByRegionIdUrl=AllStatesByRegionId();
	public static String allCitiesByStateIdUrl=AllCitiesByStateId();
	public static String tagVehicleClassUrl=TagVehicleClass();
	public static String tagRegistrationUrl=TagRegistration();
	public static String checkTagStatusUrl=CheckTagStatus();
	public static String walletRechargeUrl=WalletRecharge();
	public static String walletInfoByMobileNoUrl=WalletInfoByMobileNo();
	
	public static String individualCustomerKycUploadUrl=IndividualCustomerKYCUpload();
	public static String validateOtpUrl=ValidateOTP();
	public static String resendOtpUrl=ResendOTP();
	public static String customerRegistrationUrl=CustomerRegistration();
	public static String customerRegistrationNonIndividualUrl=CustomerRegistrationNonIndividual();
	public static String userTransactionHistoryUrl=UserTransactionHistory();
	public static String isAadharExistUrl=IsAadharExist();
	public static String isEmailExistUrl=IsEmailExist();
	
	public static String homeBannerRandomImagesUrl=homeBannerRandomImages();
	public static String requestByIdUrl=requestById();
	public static String setDefaultBankDetailUrl=SetDefaultBankDetail();

	static{
		CheckTaltazoAgentIdExistForApi();
	}

	/**
	 * Cached the same way as the fields above, during the same class initialization.
	 */
	public static String userLastPayoutVoucherDetailsUrl=userLastPayoutVoucherDetails();

	static{
		System.loadLibrary("native-lib");
	}
}
