/*
 * Retrofit service declaring the backend's endpoints, each built from the request beans of this
 * package. Most calls post one bean as the request body and return an RxJava Observable whose item
 * nests the payload in BaseBean inside ResponseInfo. Nothing is sent until that Observable is
 * subscribed, and the Retrofit instance needs an RxJava 2 call adapter to create it. The streaming
 * and multipart calls instead return a Retrofit Call, which the caller must execute or enqueue and
 * whose ResponseBody it must close. A @Url argument replaces the path, resolved against the base
 * URL when it is relative.
 */
package com.nortevex.lib.net;

import com.lljjcoder.bean.jd.JdAreaBean;
import com.lljjcoder.bean.jd.JdCityBean;
import com.lljjcoder.bean.jd.JdProBean;
import com.nortevex.lib.bean.api.CancelCustodyRequestBean;
import com.nortevex.lib.bean.api.ChangeHeadPic;
import com.nortevex.lib.bean.api.ChangePhoneRequestBean;
import com.nortevex.lib.bean.api.ChangePwdRequestBean;
import com.nortevex.lib.bean.api.CommonDictionaryGetDictionaryRequestBean;
import com.nortevex.lib.bean.api.CommonDictionaryGetDictionaryResultBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.bean.api.CustodyActivationRequestBean;
import com.nortevex.lib.bean.api.DeleteMessageRequestBean;
import com.nortevex.lib.bean.api.DeliveryQueryTimeRequestBean;
import com.nortevex.lib.bean.api.DeliveryQueryTimeResultBean;
import com.nortevex.lib.bean.api.DevOps;
import com.nortevex.lib.bean.api.DeviceBackAddressDeleteRequestBean;
import com.nortevex.lib.bean.api.DeviceBackAddressListRequestBean;
import com.nortevex.lib.bean.api.DeviceBackAddressListResultBean;
import com.nortevex.lib.bean.api.DeviceManagerAddRequestBean;
import com.nortevex.lib.bean.api.DeviceManagerListRequestBean;
import com.nortevex.lib.bean.api.DeviceManagerListResultBean;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.EndMonitorFWBean;
import com.nortevex.lib.bean.api.ExpressCancelOrdeRequestBean;
import com.nortevex.lib.bean.api.ExpressDeliveryRequestBean;
import com.nortevex.lib.bean.api.ExpressDeliveryResultBean;
import com.nortevex.lib.bean.api.ExpressGetReceiverInfoRequestBean;
import com.nortevex.lib.bean.api.ExpressGetReceiverInfoResultBean;
import com.nortevex.lib.bean.api.ExpressListRequestBean;
import com.nortevex.lib.bean.api.ExpressQueryRequestBean;
import com.nortevex.lib.bean.api.ExpressQueryResultBean;
import com.nortevex.lib.bean.api.FileLengthReq;
import com.nortevex.lib.bean.api.GetActivationCodeInfoRequestBean;
import com.nortevex.lib.bean.api.GetActivationCodeInfoResultBean;
import com.nortevex.lib.bean.api.GetDeviceHostRequestBean;
import com.nortevex.lib.bean.api.GetDeviceHostResultBean;
import com.nortevex.lib.bean.api.GetDeviceManagerInfoRequestBean;
import com.nortevex.lib.bean.api.GetDeviceManagerInfoResultBean;
import com.nortevex.lib.bean.api.GetMemberInfoResultBean;
import com.nortevex.lib.bean.api.GetMonitoringCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.GetMonitoringCustodyOrderResultBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.GetProvinceCityAreaRequestBean;
import com.nortevex.lib.bean.api.GetUnreadCountRequestBean;
import com.nortevex.lib.bean.api.LogOutRequestBean;
import com.nortevex.lib.bean.api.LoginRequestBean;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.bean.api.LogisticsManagerResultBean;
import com.nortevex.lib.bean.api.MemberEventListRequestBean;
import com.nortevex.lib.bean.api.MemberEventListResultBean;
import com.nortevex.lib.bean.api.MemberEventSaveRequestBean;
import com.nortevex.lib.bean.api.MemberQuitRequestBean;
import com.nortevex.lib.bean.api.MemberUpdateSettingRequestBean;
import com.nortevex.lib.bean.api.MonitorRequesBean;
import com.nortevex.lib.bean.api.MonitorResultBean;
import com.nortevex.lib.bean.api.MonitoringOrderRep;
import com.nortevex.lib.bean.api.MonitoringOrderReq;
import com.nortevex.lib.bean.api.NoticeListMessageRequestBean;
import com.nortevex.lib.bean.api.NoticeListMessageResultBean;
import com.nortevex.lib.bean.api.PatientDeleteRequestBean;
import com.nortevex.lib.bean.api.PatientFamilyDetailRequestBean;
import com.nortevex.lib.bean.api.PatientFamilyDetailResultBean;
import com.nortevex.lib.bean.api.PatientListFamilyRequestBean;
import com.nortevex.lib.bean.api.PatientListFamilyResultBean;
import com.nortevex.lib.bean.api.PatientSaveFamilyRequestBean;
import com.nortevex.lib.bean.api.PatientSaveFamilyResultBean;
import com.nortevex.lib.bean.api.PatientSaveRequestBean;
import com.nortevex.lib.bean.api.PatientSaveResultBean;
import com.nortevex.lib.bean.api.ReadAllMessageRequestBean;
import com.nortevex.lib.bean.api.ReadMessageRequestBean;
import com.nortevex.lib.bean.api.RegisterRequestBean;
import com.nortevex.lib.bean.api.ResetPwdRequestBean;
import com.nortevex.lib.bean.api.SaveOrUpdateDeviceBackAddressRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.bean.api.UpdateDeviceHourStatusRequestBean;
import com.nortevex.lib.bean.api.UpdateRequestBean;
import com.nortevex.lib.bean.api.UpdateResultBean;
import com.nortevex.lib.bean.api.DownLoadPdfImageRequestBean;
import com.nortevex.lib.bean.api.GetReportPdfRequestBean;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.net.base.ResponseInfo;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The backend's endpoints. Paths are relative to the base URL, which the system property
 * "nortevex.api.baseUrl" sets (default below); a method taking a url posts to that address.
 */
public interface NetworkApi {
    /**
     * Read once, when the interface is first initialized, because the method call makes it a
     * runtime value; setting the property later changes nothing. Retrofit requires a base URL
     * ending in a slash, and ARouterURL appends "h5/" to it directly, so any override must keep
     * the trailing slash.
     */
    String BASE_URL = System.getProperty("nortevex.api.baseUrl", "https://api.ecg-service.example:50020/");

    /** A zip of log files (multipart part "file"); the reply is a flat BaseBean. */
    String UPLOAD_LOG_URL = "api/Upload/UploadLogFile";

    /** A member's profile photo (multipart: file, MemberId); the reply is a ResponseInfo. */
    String UPLOAD_AVATAR_URL = "api/SysMember/UploadAvatar";

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);

    /**
     * Multipart post to any address, where each map entry becomes one part named by its key; for
     * UPLOAD_LOG_URL, for example, the zip goes in a part named "file".
     */
    @Multipart
    @POST
    Call<ResponseBody> postFile(@Url String url, @PartMap Map<String, RequestBody> params);

    /**
     * Same as postFile, with each headers entry added as a request header; Retrofit turns the
     * Object values into header text, and a null value makes the call fail.
     */
    @Multipart
    @POST
    Call<ResponseBody> postFileWithHead(@Url String url, @PartMap Map<String, RequestBody> params, @HeaderMap Map<String, Object> headers);

    /** The monitoring report of a custody project, as PDF bytes. */
    @Streaming
    @POST("api/Report/GetReportPdf")
    Call<ResponseBody> GetReportPdf(@Body GetReportPdfRequestBean bean);

    /** The report of a custody order as a PNG image. */
    @Streaming
    @POST("api/Report/DownloadReportImage")
    Call<ResponseBody> DownloadReportImage(@Body DownLoadPdfImageRequestBean bean);

    /**
     * The address is passed in, so this one method serves any update endpoint; compare the
     * returned VersionNo with the installed version to decide.
     */
    @POST
    Observable<ResponseInfo<BaseBean<UpdateResultBean>>> UpdateQueryUpdateSystem(@Url String url, @Body UpdateRequestBean bean);

    /**
     * Registers and logs in in one step, returning the same LoginResultBean as SysMemberLogin;
     * fill the bean with the code from SysMemberSendVerificationCode first.
     */
    @POST("api/SysMember/RegisterLogin")
    Observable<ResponseInfo<BaseBean<LoginResultBean>>> SysMemberRegisterLogin(@Body RegisterRequestBean bean);

    /**
     * Asks for an SMS code, and the Boolean reports the outcome; registration, password reset and
     * account closing need this code.
     */
    @POST("api/SysMember/SendVerificationCode")
    Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberSendVerificationCode(@Body SendVerificationCodeRequestBean bean);

    /**
     * Password login; it shares its result type with SysMemberRegisterLogin, so both paths can
     * share the post-login handling.
     */
    @POST("api/SysMember/Login")
    Observable<ResponseInfo<BaseBean<LoginResultBean>>> SysMemberLogin(@Body LoginRequestBean bean);

    /**
     * Takes GetPatientInfoRequestBean, which carries just MemberId, to fetch the member's profile.
     */
    @POST("api/SysMember/GetMemberInfoById")
    Observable<ResponseInfo<BaseBean<GetMemberInfoResultBean>>> getMemberInfoById(@Body GetPatientInfoRequestBean bean);

    @POST("api/SysMember/ChangePwd")
    Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberChangePwd(@Body ChangePwdRequestBean bean);

    /**
     * Checks the SMS code on its own. It shares ResetPwdRequestBean with SysMemberResetPwd, so the
     * same bean can be sent again after setNewPassword.
     */
    @POST("api/SysMember/CheckVerificationCode")
    Observable<ResponseInfo<BaseBean<Boolean>>> checkVerificationCode(@Body ResetPwdRequestBean bean);

    @POST("api/SysMember/ResetPwd")
    Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberResetPwd(@Body ResetPwdRequestBean bean);

    @POST("api/SysMember/ChangePhone")
    Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberChangePhone(@Body ChangePhoneRequestBean bean);

    @POST("api/SysMemberCustodyOrder/CustodyOrderQuery")
    Observable<ResponseInfo<BaseBean<List<MonitorResultBean>>>> SysMemberCustodyOrderCustodyOrderQuery(@Body MonitorRequesBean bean);

    /**
     * Checks whether the account may be closed; the same LogOutRequestBean then goes to
     * SysMemberLogoutAccount.
     */
    @POST("api/SysMember/CheckLogoutAccount")
    Observable<ResponseInfo<BaseBean<Boolean>>> CheckLogoutAccount(@Body LogOutRequestBean bean);

    @POST("api/SysMember/LogoutAccount")
    Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberLogoutAccount(@Body LogOutRequestBean bean);

    /**
     * Takes just MemberId, unlike SysMemberLogoutAccount, which also carries phone, code and
     * reason.
     */
    @POST("api/SysMember/MemberQuit")
    Observable<ResponseInfo<BaseBean<Boolean>>> memberQuit(@Body MemberQuitRequestBean bean);

    @POST("api/Patient/Save")
    Observable<ResponseInfo<BaseBean<PatientSaveResultBean>>> PatientSave(@Body PatientSaveRequestBean bean);

    /**
     * Host lookup posted to an address the caller supplies.
     */
    @POST
    Observable<ResponseInfo<BaseBean<GetDeviceHostResultBean>>> GetDeviceHost(@Url String url, @Body GetDeviceHostRequestBean bean);

    @POST("api/SysMemberCustodyOrder/CreateCustodyOrder")
    Observable<ResponseInfo<BaseBean<CreateCustodyOrderResultBean>>> CreateCustodyOrder(@Body CreateCustodyOrderRequestBean bean);

    @POST("api/SysMemberCustodyOrder/EndCustodyOrder")
    Observable<ResponseInfo<BaseBean<Boolean>>> EndCustodyOrder(@Body EndCustodyOrderRequestBean bean);

    /**
     * Returns how many bytes of FileName the server already holds, so a resumable upload can
     * continue from that offset; a reply of 4096 means sending from byte 4096 on.
     */
    @POST
    Observable<ResponseInfo<BaseBean<Integer>>> GetFileLength(@Url String url, @Body FileLengthReq fileLengthReq);

    /**
     * Two overloads share this path. Java picks one by the request type, and the chosen method's
     * return type decides how the same reply is parsed.
     */
    @POST("api/SysMemberCustodyOrder/GetMonitoringCustodyOrder")
    Observable<ResponseInfo<BaseBean<List<MonitoringOrderRep>>>> GetMonitoringCustodyOrder(@Body MonitoringOrderReq monitoringOrderReq);

    /**
     * Second view of the same endpoint, parsed into GetMonitoringCustodyOrderResultBean items.
     */
    @POST("api/SysMemberCustodyOrder/GetMonitoringCustodyOrder")
    Observable<ResponseInfo<BaseBean<List<GetMonitoringCustodyOrderResultBean>>>> GetMonitoringCustodyOrder(@Body GetMonitoringCustodyOrderRequestBean bean);

    /**
     * Uses the same request and result types as the first GetMonitoringCustodyOrder, on a
     * different path.
     */
    @POST("api/SysMemberCustodyOrder/GetNeedExpressList")
    Observable<ResponseInfo<BaseBean<List<MonitoringOrderRep>>>> getNeedExpressList(@Body MonitoringOrderReq monitoringOrderReq);

    @POST("api/Patient/SaveFamily")
    Observable<ResponseInfo<BaseBean<PatientSaveFamilyResultBean>>> PatientSaveFamily(@Body PatientSaveFamilyRequestBean patientSaveFamilyRequestBean);

    /**
     * Paged list of family members; IsRegistrant and IsDefault on each item mark the holder and
     * the selected entry.
     */
    @POST("api/Patient/ListFamily")
    Observable<ResponseInfo<BaseBean<List<PatientListFamilyResultBean>>>> PatientListFamily(@Body PatientListFamilyRequestBean patientListFamilyRequestBean);

    /**
     * Deletes a family member by an Id returned from PatientListFamily.
     */
    @POST("api/Patient/Delete")
    Observable<ResponseInfo<BaseBean<Boolean>>> PatientDelete(@Body PatientDeleteRequestBean patientDeleteRequestBean);

    @POST("api/Patient/FamilyDetail")
    Observable<ResponseInfo<BaseBean<PatientFamilyDetailResultBean>>> PatientFamilyDetail(@Body PatientFamilyDetailRequestBean patientFamilyDetailRequestBean);

    /**
     * Paged messages, where each item's Status of 0 means unread.
     */
    @POST("api/Message/ListMessage")
    Observable<ResponseInfo<BaseBean<List<NoticeListMessageResultBean>>>> listMessage(@Body NoticeListMessageRequestBean bean);

    /**
     * The unread count comes back as a String, so parse it before doing arithmetic;
     * Integer.parseInt throws on a non-numeric value.
     */
    @POST("api/Message/GetUnreadCount")
    Observable<ResponseInfo<BaseBean<String>>> getUnreadCount(@Body GetUnreadCountRequestBean bean);

    /**
     * Takes a list, so many messages are marked read in one request; an empty list still makes a
     * request.
     */
    @POST("api/Message/ReadMessage")
    Observable<ResponseInfo<BaseBean<Boolean>>> readMessage(@Body List<ReadMessageRequestBean> bean);

    @POST("api/Message/ReadAllMessage")
    Observable<ResponseInfo<BaseBean<Boolean>>> readAllMessage(@Body ReadAllMessageRequestBean readAllMessageRequestBean);

    /**
     * Same list form as readMessage, with one DeleteMessageRequestBean per message.
     */
    @POST("api/Message/DeleteMessage")
    Observable<ResponseInfo<BaseBean<Boolean>>> deleteMessage(@Body List<DeleteMessageRequestBean> bean);

    @POST("api/SysMember/ChangeHeadPic")
    Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberChangeHeadPic(@Body ChangeHeadPic changeHeadPic);

    /**
     * Paged saved sender addresses for the given MemberId.
     */
    @POST("api/MemberAddress/List")
    Observable<ResponseInfo<BaseBean<List<DeviceBackAddressListResultBean>>>> DeviceBackAddressList(@Body DeviceBackAddressListRequestBean deviceBackAddressListRequestBean);

    /**
     * Adds an address when the bean's Id is empty, and otherwise updates the address with that Id.
     */
    @POST("api/MemberAddress/SaveOrUpdate")
    Observable<ResponseInfo<BaseBean<Boolean>>> SaveOrUpdateDeviceBackAddressInfo(@Body SaveOrUpdateDeviceBackAddressRequestBean deviceBackAddressListRequestBean);

    @POST("api/MemberAddress/Delete")
    Observable<ResponseInfo<BaseBean<Boolean>>> MemberAddressDelete(@Body DeviceBackAddressDeleteRequestBean deviceBackAddressDeleteRequestBean);

    @POST("api/Express/List")
    Observable<ResponseInfo<BaseBean<List<LogisticsManagerResultBean>>>> ExpressList(@Body ExpressListRequestBean expressListRequestBean);

    @POST("api/Express/Query")
    Observable<ResponseInfo<BaseBean<ExpressQueryResultBean>>> ExpressQuery(@Body ExpressQueryRequestBean expressQueryRequestBean);

    @POST("api/SysMember/UpdateSetting")
    Observable<ResponseInfo<BaseBean<Boolean>>> MemberUpdateSetting(@Body MemberUpdateSettingRequestBean memberUpdateSettingRequestBean);

    @POST("api/Express/Delivery")
    Observable<ResponseInfo<BaseBean<ExpressDeliveryResultBean>>> ExpressDelivery(@Body ExpressDeliveryRequestBean expressDeliveryRequestBean);

    /**
     * The three District calls share GetProvinceCityAreaRequestBean. Set LevelCode to 1, 2 or 3 to
     * match the call, with ProvinceCode for cities and CityCode for areas.
     */
    @POST("api/District/ProvinceList")
    Observable<ResponseInfo<BaseBean<List<JdProBean>>>> DistrictProvinceList(@Body GetProvinceCityAreaRequestBean bean);

    @POST("api/District/CityList")
    Observable<ResponseInfo<BaseBean<List<JdCityBean>>>> DistrictCityList(@Body GetProvinceCityAreaRequestBean bean);

    @POST("api/District/AreaList")
    Observable<ResponseInfo<BaseBean<List<JdAreaBean>>>> DistrictAreaList(@Body GetProvinceCityAreaRequestBean bean);

    /**
     * Collection days with their slots; TimeListBean.isSelectable tells which slots may be picked.
     */
    @POST("api/Express/QueryTime")
    Observable<ResponseInfo<BaseBean<List<DeliveryQueryTimeResultBean>>>> ExpressQueryTime(@Body DeliveryQueryTimeRequestBean deliveryQueryTimeRequestBean);

    @POST("api/Express/GetReceiverInfo")
    Observable<ResponseInfo<BaseBean<ExpressGetReceiverInfoResultBean>>> ExpressGetReceiverInfo(@Body ExpressGetReceiverInfoRequestBean expressGetReceiverInfoRequestBean);

    @POST("api/Express/CancelOrder")
    Observable<ResponseInfo<BaseBean<Boolean>>> ExpressCancelOrder(@Body ExpressCancelOrdeRequestBean expressCancelOrdeRequestBean);

    @POST("api/CommonDictionary/GetDictionary")
    Observable<ResponseInfo<BaseBean<CommonDictionaryGetDictionaryResultBean>>> CommonDictionaryGetDictionary(@Body CommonDictionaryGetDictionaryRequestBean commonDictionaryGetDictionaryRequestBean);

    @POST("api/DeviceInfo/List")
    Observable<ResponseInfo<BaseBean<List<DeviceManagerListResultBean>>>> DeviceInfoList(@Body DeviceManagerListRequestBean deviceManagerListRequestBean);

    /**
     * Deletes devices by posting back list items as received from DeviceInfoList.
     */
    @POST("api/DeviceInfo/Delete")
    Observable<ResponseInfo<BaseBean<Boolean>>> DeleteDeviceInfo(@Body List<DeviceManagerListResultBean> bean);

    @POST("api/DeviceInfo/Add")
    Observable<ResponseInfo<BaseBean<Boolean>>> AddDeviceInfo(@Body DeviceManagerAddRequestBean deviceManagerAddRequestBean);

    @POST("api/DeviceInfo/Get")
    Observable<ResponseInfo<BaseBean<GetDeviceManagerInfoResultBean>>> GetDeviceManagerInfo(@Body GetDeviceManagerInfoRequestBean getDeviceManagerInfoRequestBean);

    @POST("api/SysMemberCustodyOrder/CancelCustody")
    Observable<ResponseInfo<BaseBean<Boolean>>> CancelCustody(@Body CancelCustodyRequestBean cancelCustodyRequestBean);

    /**
     * Reports a device hour reset for CustodyNo, with MonitorHour and DeviceHourResetStatus.
     */
    @POST("api/SysMemberCustodyOrder/UpdateDeviceHourStatus")
    Observable<ResponseInfo<BaseBean<Boolean>>> UpdateDeviceHourStatus(@Body UpdateDeviceHourStatusRequestBean updateDeviceHourStatusRequestBean);

    /**
     * Saves several events in one request.
     */
    @POST("api/MemberEvent/Save")
    Observable<ResponseInfo<BaseBean<Boolean>>> MemberEventSave(@Body List<MemberEventSaveRequestBean> list);

    @POST("api/MemberEvent/List")
    Observable<ResponseInfo<BaseBean<List<MemberEventListResultBean>>>> MemberEventList(@Body MemberEventListRequestBean memberEventListRequestBean);

    /**
     * Binds an activation code to an order; GetActivationCodeInfo then shows the code's packages
     * and activation time.
     */
    @POST("api/SysMemberCustodyOrder/CustodyActivation")
    Observable<ResponseInfo<BaseBean<Boolean>>> CustodyActivation(@Body CustodyActivationRequestBean custodyActivationRequestBean);

    /**
     * PackageValue of each item is a float in hours, so fractions of an hour can appear.
     */
    @POST("api/SysMemberCustodyOrder/GetActivationCodeInfo")
    Observable<ResponseInfo<BaseBean<GetActivationCodeInfoResultBean>>> GetActivationCodeInfo(@Body GetActivationCodeInfoRequestBean getActivationCodeInfoRequestBean);

    /**
     * Raw BaseBean, so the payload has no declared type; rely on the reply envelope rather than
     * the payload.
     */
    @POST("api/SysMemberCustodyOrder/EndMonitorFW")
    Observable<ResponseInfo<BaseBean>> endMonitorWhenGetFWAndLen(@Body EndMonitorFWBean fwBean);

    /**
     * Reports a host serial mismatch with free text in DevOps.Content and also returns a raw
     * BaseBean.
     */
    @POST("api/DevOps/HostSNNotMatch")
    Observable<ResponseInfo<BaseBean>> hostSNNotMatch(@Body DevOps devOps);
}
