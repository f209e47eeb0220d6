/*
 * native-lib: the endpoint addresses and the key that ConfigForAPIURL and Config read through JNI.
 * SERVER_ROOT (the API root, set by the Maven property api.server) and SECRET_KEY (api.secretKey)
 * come from the build; every other address is a path below the root.
 */
#include <jni.h>

#ifndef SERVER_ROOT
#define SERVER_ROOT "http://127.0.0.1:18181/"
#endif
#ifndef SECRET_KEY
#define SECRET_KEY "LocalStandInKey1"
#endif

#define TEXT(cls, name, value) \
    JNIEXPORT jstring JNICALL Java_com_prilano_PrilanoTaltazoRecharge_##cls##_##name(JNIEnv *env, jclass type) { \
        return (*env)->NewStringUTF(env, value); \
    }

TEXT(Config, encryptionKey, SECRET_KEY)
TEXT(ConfigForAPIURL, serverPath, SERVER_ROOT)
TEXT(ConfigForAPIURL, serverPathForTag, SERVER_ROOT "tag/")
TEXT(ConfigForAPIURL, loginApiUrl, "api/Login")
TEXT(ConfigForAPIURL, bankNameApiUrl, "api/BankName")
TEXT(ConfigForAPIURL, complaintTypeApiUrl, "api/ComplaintType")
TEXT(ConfigForAPIURL, complaintCategoryApiUrl, "api/ComplaintCategory")
TEXT(ConfigForAPIURL, registerComplaintApiUrl, "api/RegisterComplaint")
TEXT(ConfigForAPIURL, checkComplaintUserNameApiUrl, "api/CheckComplaintUserName")
TEXT(ConfigForAPIURL, allCommentsByComplaintId, "api/AllCommentsByComplaintId")
TEXT(ConfigForAPIURL, getVehicleStatus, "api/VehicleStatus")
TEXT(ConfigForAPIURL, inquiryMessageCategories, "api/InquiryMessageCategories")
TEXT(ConfigForAPIURL, saveInquiry, "api/SaveInquiry")
TEXT(ConfigForAPIURL, checkUserNameExist, "api/CheckUserNameExist")
TEXT(ConfigForAPIURL, referCodeExist, "api/ReferCodeExist")
TEXT(ConfigForAPIURL, masterVendorAgentList, "api/MasterVendorAgentList")
TEXT(ConfigForAPIURL, masterVendorChannelPartnerList, "api/MasterVendorChannelPartnerList")
TEXT(ConfigForAPIURL, userLastPayoutVoucherDetails, "api/UserLastPayoutVoucherDetails")
TEXT(ConfigForAPIURL, allFilltersComplaints, "api/AllFilltersComplaints")
TEXT(ConfigForAPIURL, CheckTaltazoAgentIdExistForApi, "api/CheckTaltazoAgentIdExistForApi")
TEXT(ConfigForAPIURL, CheckPendingRechargeById, "api/CheckPendingRechargeById")
TEXT(ConfigForAPIURL, states, "api/States")
TEXT(ConfigForAPIURL, districtsByStateId, "api/DistrictsByStateId")
TEXT(ConfigForAPIURL, citiesByDistrictId, "api/CitiesByDistrictId")
TEXT(ConfigForAPIURL, areasByCityId, "api/AreasByCityId")
TEXT(ConfigForAPIURL, CheckPendingTagsById, "api/CheckPendingTagsById")
TEXT(ConfigForAPIURL, addVendor, "api/AddVendor")
TEXT(ConfigForAPIURL, TaltazoRequest, "api/TaltazoRequest")
TEXT(ConfigForAPIURL, AllTaltazoRecharge, "api/AllTaltazoRecharge")
TEXT(ConfigForAPIURL, AllTaltazoRequest, "api/AllTaltazoRequest")
TEXT(ConfigForAPIURL, AllRegion, "api/AllRegion")
TEXT(ConfigForAPIURL, AllStatesByRegionId, "api/AllStatesByRegionId")
TEXT(ConfigForAPIURL, AllCitiesByStateId, "api/AllCitiesByStateId")
TEXT(ConfigForAPIURL, TagVehicleClass, "api/TagVehicleClass")
TEXT(ConfigForAPIURL, TagRegistration, "api/TagRegistration")
TEXT(ConfigForAPIURL, CheckTagStatus, "api/CheckTagStatus")
TEXT(ConfigForAPIURL, WalletInfoByMobileNo, "api/WalletInfoByMobileNo")
TEXT(ConfigForAPIURL, IndividualCustomerKYCUpload, "api/IndividualCustomerKYCUpload")
TEXT(ConfigForAPIURL, ValidateOTP, "api/ValidateOTP")
TEXT(ConfigForAPIURL, ResendOTP, "api/ResendOTP")
TEXT(ConfigForAPIURL, CustomerRegistration, "api/CustomerRegistration")
TEXT(ConfigForAPIURL, CustomerRegistrationNonIndividual, "api/CustomerRegistrationNonIndividual")
TEXT(ConfigForAPIURL, IsAadharExist, "api/IsAadharExist")
TEXT(ConfigForAPIURL, IsEmailExist, "api/IsEmailExist")
TEXT(ConfigForAPIURL, homeBannerRandomImages, "api/HomeBannerRandomImages")
TEXT(ConfigForAPIURL, requestById, "api/RequestById")
TEXT(ConfigForAPIURL, UserTransactionHistory, "api/UserTransactionHistory")
TEXT(ConfigForAPIURL, WalletRecharge, "api/WalletRecharge")
TEXT(ConfigForAPIURL, RechargeStatusUpdate, "api/RechargeStatusUpdate")
TEXT(ConfigForAPIURL, TaltazoAggentRecharge, "api/TaltazoAggentRecharge")
TEXT(ConfigForAPIURL, CheckUserAccountDetailAlreadyExist, "api/CheckUserAccountDetailAlreadyExist")
TEXT(ConfigForAPIURL, BankByIfsc, "api/BankByIfsc")
TEXT(ConfigForAPIURL, UserBankDetails, "api/UserBankDetails")
TEXT(ConfigForAPIURL, AddBankDetails, "api/AddBankDetails")
TEXT(ConfigForAPIURL, SetDefaultBankDetail, "api/SetDefaultBankDetail")
TEXT(ConfigForAPIURL, PaymentIdentifierByPaymentMode, "api/PaymentIdentifierByPaymentMode")
TEXT(ConfigForAPIURL, CheckUTRNumberExist, "api/CheckUTRNumberExist")
TEXT(ConfigForAPIURL, SendForgotPassword, "api/SendForgotPassword")
TEXT(ConfigForAPIURL, SetOfficeLocation, "api/SetOfficeLocation")
TEXT(ConfigForAPIURL, SaveDeviceDetails, "api/SaveDeviceDetails")
TEXT(ConfigForAPIURL, PaymentStatusUpdateByEmployee, "api/PaymentStatusUpdateByEmployee")
TEXT(ConfigForAPIURL, TagRequestPaymentByVendor, "api/TagRequestPaymentByVendor")
