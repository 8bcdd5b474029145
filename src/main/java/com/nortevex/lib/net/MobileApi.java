/*
 * Builds and caches one Retrofit NetworkApi over OkHttp and exposes the app's server calls through
 * it. The Builder writes timeouts, base URL and debug flag into static fields. getNetworkApi and
 * getUploadFileNetworkApi read those fields only when they first create the shared networkApi, so
 * configuration has to happen before the first request. Most methods are one-line wrappers that
 * return RxJava Observables. postFile and uploadBreakpointFile instead assemble multipart bodies
 * with addMultiPart, enqueue a Retrofit Call and report each step to a ResultHandler through
 * onBeforeResult, onResult, onFailure and onAfterFailure.
 */
package com.nortevex.lib.net;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lljjcoder.bean.jd.JdAreaBean;
import com.lljjcoder.bean.jd.JdCityBean;
import com.lljjcoder.bean.jd.JdProBean;
import com.nortevex.lib.R;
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
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.net.base.ResponseInfo;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;
import com.nortevex.lib.net.interceptor.NewLogtInterceptor;
import com.nortevex.lib.util.NetworkUtil;
import com.nortevex.lib.util.ToastUtils;

import io.reactivex.Observable;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MobileApi {
    /**
     * Connect timeout is counted in seconds when the client is built.
     */
    private static final long DEFAULT_CONNECT_TIMEOUT = 10;
    /**
     * The read and write defaults are counted in minutes by getNetworkApi, so 3 means three
     * minutes.
     */
    private static final long DEFAULT_READ_TIMEOUT = 3;
    private static final long DEFAULT_WRITE_TIMEOUT = 3;

    /**
     * Global values copied from the last built Builder. Until one is built they stay 0, which
     * OkHttp treats as no timeout at all.
     */
    public static long mConnectTimeout;
    public static long mReadTimeout;
    public static long mWriteTimeout;

    /**
     * Starts as NetworkApi.BASE_URL. Building a Builder overwrites it, with null if baseUrl was
     * never called on that Builder.
     */
    public static String mBaseUrl = NetworkApi.BASE_URL;

    /**
     * Logging is on until a Builder is built. The Builder's own flag defaults to false, so
     * building one without isDebug(true) turns body logging off.
     */
    public static boolean isDebug = true;

    /**
     * Lazily created service shared by getNetworkApi and getUploadFileNetworkApi. Once set it is
     * never rebuilt, so later Builder changes do not reach it.
     */
    public static NetworkApi networkApi;

    /**
     * Writes into static fields rather than instance state, so the MobileApi object carries
     * nothing itself. The effect is global and only matters before networkApi exists.
     */
    private MobileApi(Builder builder) {
        mConnectTimeout = builder.mConnectTimeout;
        mReadTimeout = builder.mReadTimeout;
        mWriteTimeout = builder.mWriteTimeout;
        mBaseUrl = builder.mBaseUrl;
        isDebug = builder.isDebug;
    }

    /**
     * Double-checked creation under the class lock: the first caller builds the OkHttp client and
     * the Retrofit service, and every later caller gets that same instance back. Connect uses
     * seconds, while read and write use minutes.
     */
    public static NetworkApi getNetworkApi() {
        if (networkApi == null) {
            synchronized (MobileApi.class) {
                if (networkApi == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                    httpClientBuilder.connectTimeout(mConnectTimeout, TimeUnit.SECONDS);//连接超时时间
                    httpClientBuilder.readTimeout(mReadTimeout, TimeUnit.MINUTES);//读取超时时间
                    httpClientBuilder.writeTimeout(mWriteTimeout, TimeUnit.MINUTES);//写入超时时间
                    // Full request and response bodies are logged only in debug mode.
                    if (isDebug) {
                        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        httpClientBuilder.addInterceptor(loggingInterceptor);
                    }
                    // OkHttp runs application interceptors in the order they are added. The
                    // logging interceptor therefore sees each request before HeaderInterceptor and
                    // NewLogtInterceptor handle it, and sees the response after they return.
                    httpClientBuilder.addInterceptor(new HeaderInterceptor());
                    httpClientBuilder.addInterceptor(new NewLogtInterceptor());
                    // NetworkApi.BASE_URL unless a Builder was built; Retrofit rejects a null base
                    // URL here, so a Builder without baseUrl surfaces on the first request.
                    builder.baseUrl(mBaseUrl);
                    // Responses are parsed with Gson. The RxJava2 adapter lets NetworkApi methods
                    // return Observable as well as plain Call.
                    builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .client(httpClientBuilder.build());
                    Retrofit retrofit = builder.build();
                    networkApi = retrofit.create(NetworkApi.class);
                }
            }
        }
        return networkApi;
    }

    /**
     * Same construction as getNetworkApi plus a single-thread callback executor. It checks and
     * fills the same networkApi field, so whichever of the two methods runs first decides the
     * configuration both of them return.
     */
    public static NetworkApi getUploadFileNetworkApi() {
        if (networkApi == null) {
            synchronized (MobileApi.class) {
                if (networkApi == null) {
                    Retrofit.Builder builder = new Retrofit.Builder();
                    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                    httpClientBuilder.connectTimeout(mConnectTimeout, TimeUnit.SECONDS);//连接超时时间
                    httpClientBuilder.readTimeout(mReadTimeout, TimeUnit.MINUTES);//读取超时时间
                    httpClientBuilder.writeTimeout(mWriteTimeout, TimeUnit.MINUTES);//写入超时时间
                    if (isDebug) {
                        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        httpClientBuilder.addInterceptor(loggingInterceptor);
                    }
                    httpClientBuilder.addInterceptor(new HeaderInterceptor());
                    httpClientBuilder.addInterceptor(new NewLogtInterceptor());
                    builder.baseUrl(mBaseUrl);
                    // On Android, Retrofit otherwise delivers Call callbacks on the main thread.
                    // When this method is the one that creates the service, onResponse and
                    // onFailure run one at a time on a single background thread instead.
                    builder.callbackExecutor(Executors.newSingleThreadExecutor());
                    builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
                    builder.addCallAdapterFactory(RxJava2CallAdapterFactory
                            .create()).client(httpClientBuilder.build());
                    Retrofit retrofit = builder.build();
                    networkApi = retrofit.create(NetworkApi.class);
                }
            }
        }
        return networkApi;
    }


    /**
     * Turns one form value into a multipart part stored under params. Only String, File and byte[]
     * are handled. Null and any other type, such as Integer or Long, are skipped silently, so
     * numbers must be converted to strings first.
     */
    private static void addMultiPart(Map<String, RequestBody> params, String key, Object value) {
        if (value instanceof String) {
            // Plain strings become UTF-8 text parts named by the key.
            RequestBody body = RequestBody.create(MediaType
                    .parse("text/plain;charset=UTF-8"), (String) value);
            params.put(key, body);
        } else if (value instanceof File) {
            MediaType mediaType = MediaType
                    .parse("multipart/form-data;charset=UTF-8");
            RequestBody body = RequestBody.create(mediaType, (File) value);
            // Retrofit's part map writes the key inside form-data; name="…" of the part header, so
            // appending the closing quote and a filename attribute turns this into a file part.
            // Key avatar with file a.jpg gives form-data; name="avatar"; filename="a.jpg".
            params.put(key + "\"; filename=\"" + ((File) value).getName(), body);
        } else if (value instanceof byte[]) {
            RequestBody body = RequestBody.create(MediaType
                    .parse("multipart/form-data;charset=UTF-8"), (byte[]) value);
            // Raw bytes have no file name, so the key doubles as the filename: key sig gives
            // name="sig"; filename="sig".
            params.put(key + "\"; filename=\"" + key, body);
        }
    }

    /**
     * Collects configuration for MobileApi. Unset timeouts keep the defaults: ten seconds to
     * connect, three minutes to read and write. The base URL has no default here: building
     * without one replaces NetworkApi.BASE_URL with null.
     */
    public static final class Builder {
        /**
         * Null unless baseUrl is called. build copies it over the static mBaseUrl as is.
         */
        private String mBaseUrl;
        private long mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
        private long mReadTimeout = DEFAULT_READ_TIMEOUT;
        private long mWriteTimeout = DEFAULT_WRITE_TIMEOUT;
        /**
         * False by default, unlike the static isDebug, which starts true.
         */
        private boolean isDebug;

        public Builder baseUrl(String baseUrl) {
            this.mBaseUrl = baseUrl;
            return this;
        }

        /**
         * Value in seconds.
         */
        public Builder connectTimeout(long timeout) {
            this.mConnectTimeout = timeout;
            return this;
        }

        /**
         * Read as minutes when the client is built.
         */
        public Builder readTimeout(long timeout) {
            this.mReadTimeout = timeout;
            return this;
        }

        /**
         * Read as minutes when the client is built.
         */
        public Builder writeTimeout(long timeout) {
            this.mWriteTimeout = timeout;
            return this;
        }

        public Builder isDebug(boolean ismDebug) {
            this.isDebug = ismDebug;
            return this;
        }


        /**
         * Only the side effect on MobileApi's static fields matters. It must run before the first
         * getNetworkApi or getUploadFileNetworkApi call to take effect.
         */
        public MobileApi build() {
            return new MobileApi(this);
        }
    }


    /**
     * Callbacks for postFile and uploadBreakpointFile. Every failure path, including the offline
     * check, ends with onAfterFailure, while a successful parse calls only onResult.
     */
    public static abstract class ResultHandler<T> {
        /**
         * May be null. isNetDisconnected and onServerError allow for that, and the other toast
         * methods use it directly.
         */
        Context context;

        public ResultHandler(Context context) {
            this.context = context;
        }

        public abstract void onBeforeResult();

        public abstract void onResult(T t);

        public abstract void onAfterFailure();

        /**
         * Returns false when context is null, so a handler without a context never short-circuits
         * and the request is still attempted. This also means onNetWorkError is only reached with
         * a non-null context.
         */
        public boolean isNetDisconnected() {
            return context != null && !NetworkUtil.isConnected(context);
        }

        public void onNetWorkError() {
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_is_not_available));
        }

        /**
         * Reached when the response has no body. Retrofit returns no body for non-2xx status
         * codes. Shows nothing without a context.
         */
        public void onServerError() {
            if (context == null) return;
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_error));
        }

        /**
         * A timeout or refused connection shows the offline message if the device has no
         * connectivity and the generic network error otherwise. Any other Exception shows the
         * generic error, while an Error or other non-Exception Throwable shows nothing.
         */
        public void onFailure(Throwable t) {
            if (t instanceof SocketTimeoutException || t instanceof ConnectException) {
                if (NetworkUtil.isConnected(context)) {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.network_error));
                } else {
                    ToastUtils.showToast(context, context.getResources().getString(R.string.network_is_not_available));
                }
            } else if (t instanceof Exception) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.network_error));
            }
        }
    }

    public interface UploadResultListener {

    }

    /**
     * Uploads files and form fields as one multipart POST to url through getNetworkApi. The order
     * is: offline check, onBeforeResult, body assembly, then asynchronous delivery to the handler.
     * A non-empty headParams selects postFileWithHead instead of postFile.
     */
    public static <T> void postFile(final String url, final Map<String, File> fileMap,
                                    final Map<String, Object> params, final Map<String, Object> headParams,
                                    final Class<T> cls, final ResultHandler<T> resultHandler) {
        // The offline path skips onBeforeResult entirely, so onAfterFailure can arrive without a
        // matching onBeforeResult.
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onNetWorkError();
            resultHandler.onAfterFailure();
            return;
        }
        resultHandler.onBeforeResult();
        HashMap<String, RequestBody> params2 = new HashMap<>();
        // Files are added first, then params, and a File inside params also becomes a file part.
        // File part keys carry the filename suffix, so a string field with the same key lands
        // under a different map key and does not replace them.
        if (null != fileMap) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                addMultiPart(params2, entry.getKey(), entry.getValue());
            }
        }
        if (null != params) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                addMultiPart(params2, entry.getKey(), entry.getValue());
            }
        }
        Call<ResponseBody> data;
        if (null == headParams || headParams.isEmpty()) {
            // The first request may build the service here, using whatever static configuration
            // exists at that moment.
            data = MobileApi.getNetworkApi().postFile(url, params2);
        } else {
            data = MobileApi.getNetworkApi().postFileWithHead(url, params2, headParams);
        }
        data.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // Retrofit leaves the body null for unsuccessful status codes, so a 4xx or 5xx
                    // reply lands here rather than in onFailure.
                    if (body == null) {
                        resultHandler.onServerError();
                        resultHandler.onAfterFailure();
                        return;
                    }
                    // string() reads the whole body and closes it. It can throw an IOException,
                    // which the catch below routes to onFailure.
                    String result = body.string();
                    Log.e("uploadFileResult===", result);
                    Gson gson = new Gson();
                    // Gson throws on malformed JSON, which ends in the generic error toast. It
                    // returns null for an empty body, so onResult can receive null.
                    T entity = gson.fromJson(result, cls);
                    // An exception thrown by onResult itself is caught below as well, so the
                    // handler then also gets onFailure and onAfterFailure after its own onResult
                    // ran.
                    resultHandler.onResult(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.onFailure(e);
                    resultHandler.onAfterFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as timeouts or refused connections arrive here, and the
                // handler's onFailure picks the message.
                resultHandler.onFailure(t);
                resultHandler.onAfterFailure();
            }
        });
    }


    /**
     * Same flow as postFile, but without a separate file map: any File or byte[] values in params
     * become file parts. The request goes through getUploadFileNetworkApi.
     */
    public static <T> void uploadBreakpointFile(final String url,
                                                final Map<String, Object> params,
                                                final Map<String, Object> headParams,
                                                final Class<T> cls,
                                                final ResultHandler<T> resultHandler) {
        if (resultHandler.isNetDisconnected()) {
            resultHandler.onNetWorkError();
            resultHandler.onAfterFailure();
            return;
        }
        resultHandler.onBeforeResult();
        HashMap<String, RequestBody> params2 = new HashMap<>();
        if (null != params) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                addMultiPart(params2, entry.getKey(), entry.getValue());
            }
        }
        Call<ResponseBody> data;
        if (null == headParams || headParams.isEmpty()) {
            // If getNetworkApi ran earlier, this returns that same service, which has no
            // single-thread callback executor, so callbacks follow the default delivery.
            data = MobileApi.getUploadFileNetworkApi().postFile(url, params2);
        } else {
            data = MobileApi.getUploadFileNetworkApi().postFileWithHead(url, params2, headParams);
        }
        data.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body, a read or parse failure, and exceptions from onResult are
                    // handled exactly as in postFile.
                    ResponseBody body = response.body();
                    if (body == null) {
                        resultHandler.onServerError();
                        resultHandler.onAfterFailure();
                        return;
                    }
                    String result = body.string();
                    Log.e("uploadFileResult===", result);
                    Gson gson = new Gson();
                    T entity = gson.fromJson(result, cls);
                    resultHandler.onResult(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.onFailure(e);
                    resultHandler.onAfterFailure();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                resultHandler.onFailure(t);
                resultHandler.onAfterFailure();
            }
        });
    }


    /**
     * @describe app版本更新
     */
    public static Observable<ResponseInfo<BaseBean<UpdateResultBean>>> UpdateQueryUpdateSystem(String url, UpdateRequestBean bean) {
        // Like every Observable wrapper below, nothing is sent until the Observable is subscribed.
        // The url argument is passed to NetworkApi together with the bean.
        return MobileApi.getNetworkApi().UpdateQueryUpdateSystem(url, bean);
    }

    /**
     * Returns a raw Call rather than an Observable, so the caller must execute or enqueue it and
     * consume the ResponseBody.
     */
    public static Call<ResponseBody> download(String downloadUrl) {
        return MobileApi.getNetworkApi().download(downloadUrl);
    }

    /**
     * Each wrapper calls getNetworkApi when invoked, so whichever one runs first may create the
     * shared service with the configuration present at that time.
     */
    public static Observable<ResponseInfo<BaseBean<LoginResultBean>>> SysMemberRegisterLogin(RegisterRequestBean bean) {
        return MobileApi.getNetworkApi().SysMemberRegisterLogin(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberSendVerificationCode(SendVerificationCodeRequestBean bean) {
        return MobileApi.getNetworkApi().SysMemberSendVerificationCode(bean);
    }

    public static Observable<ResponseInfo<BaseBean<LoginResultBean>>> SysMemberLogin(LoginRequestBean bean) {
        return MobileApi.getNetworkApi().SysMemberLogin(bean);
    }

    public static Observable<ResponseInfo<BaseBean<GetMemberInfoResultBean>>> getMemberInfoById(GetPatientInfoRequestBean bean) {
        return MobileApi.getNetworkApi().getMemberInfoById(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberChangePwd(ChangePwdRequestBean bean) {
        return MobileApi.getNetworkApi().SysMemberChangePwd(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> checkVerificationCode(ResetPwdRequestBean bean) {
        return MobileApi.getNetworkApi().checkVerificationCode(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberResetPwd(ResetPwdRequestBean bean) {
        return MobileApi.getNetworkApi().SysMemberResetPwd(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberChangePhone(ChangePhoneRequestBean bean) {
        return MobileApi.getNetworkApi().SysMemberChangePhone(bean);
    }

    public static Observable<ResponseInfo<BaseBean<List<MonitorResultBean>>>> SysMemberCustodyOrderCustodyOrderQuery(MonitorRequesBean bean) {
        return MobileApi.getNetworkApi().SysMemberCustodyOrderCustodyOrderQuery(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> CheckLogoutAccount(LogOutRequestBean bean) {
        return MobileApi.getNetworkApi().CheckLogoutAccount(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberLogoutAccount(LogOutRequestBean bean) {
        return MobileApi.getNetworkApi().SysMemberLogoutAccount(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> memberQuit(MemberQuitRequestBean bean) {
        return MobileApi.getNetworkApi().memberQuit(bean);
    }

    public static Observable<ResponseInfo<BaseBean<PatientSaveResultBean>>> PatientSave(PatientSaveRequestBean bean) {
        return MobileApi.getNetworkApi().PatientSave(bean);
    }

    /**
     * Passes the caller-supplied url through with the bean, as UpdateQueryUpdateSystem and
     * GetFileLength do.
     */
    public static Observable<ResponseInfo<BaseBean<GetDeviceHostResultBean>>> GetDeviceHost(String url, GetDeviceHostRequestBean bean) {
        return MobileApi.getNetworkApi().GetDeviceHost(url, bean);
    }

    public static Observable<ResponseInfo<BaseBean<CreateCustodyOrderResultBean>>> CreateCustodyOrder(CreateCustodyOrderRequestBean bean) {
        return MobileApi.getNetworkApi().CreateCustodyOrder(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> EndCustodyOrder(EndCustodyOrderRequestBean bean) {
        return MobileApi.getNetworkApi().EndCustodyOrder(bean);
    }

    /**
     * The result payload is a single Integer wrapped in BaseBean. It is read from the
     * caller-supplied url.
     */
    public static Observable<ResponseInfo<BaseBean<Integer>>> GetFileLength(String url, FileLengthReq fileLengthReq) {
        return MobileApi.getNetworkApi().GetFileLength(url, fileLengthReq);
    }

    /**
     * Overloaded by request type with the method below. The argument's static type picks which
     * NetworkApi method, and therefore which result type, applies.
     */
    public static Observable<ResponseInfo<BaseBean<List<MonitoringOrderRep>>>> GetMonitoringCustodyOrder(MonitoringOrderReq monitoringOrderReq) {
        return MobileApi.getNetworkApi().GetMonitoringCustodyOrder(monitoringOrderReq);
    }

    /**
     * The same endpoint as above, read into the fuller GetMonitoringCustodyOrderResultBean.
     */
    public static Observable<ResponseInfo<BaseBean<List<GetMonitoringCustodyOrderResultBean>>>> GetMonitoringCustodyOrder(GetMonitoringCustodyOrderRequestBean bean) {
        return MobileApi.getNetworkApi().GetMonitoringCustodyOrder(bean);
    }

    /**
     * Takes the same request type as the first GetMonitoringCustodyOrder overload and returns the
     * same list type.
     */
    public static Observable<ResponseInfo<BaseBean<List<MonitoringOrderRep>>>> getNeedExpressList(MonitoringOrderReq monitoringOrderReq) {
        return MobileApi.getNetworkApi().getNeedExpressList(monitoringOrderReq);
    }

    public static Observable<ResponseInfo<BaseBean<PatientSaveFamilyResultBean>>> PatientSaveFamily(PatientSaveFamilyRequestBean patientSaveFamilyRequestBean){
        return MobileApi.getNetworkApi().PatientSaveFamily(patientSaveFamilyRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<List<PatientListFamilyResultBean>>>> PatientListFamily(PatientListFamilyRequestBean patientListFamilyRequestBean){
        return MobileApi.getNetworkApi().PatientListFamily(patientListFamilyRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> PatientDelete(PatientDeleteRequestBean patientDeleteRequestBean){
        return MobileApi.getNetworkApi().PatientDelete(patientDeleteRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<PatientFamilyDetailResultBean>>> PatientFamilyDetail(PatientFamilyDetailRequestBean patientFamilyDetailRequestBean){
        return MobileApi.getNetworkApi().PatientFamilyDetail(patientFamilyDetailRequestBean);
    }

    /**
     * Calls the NetworkApi method listMessage, whose name differs from this wrapper's.
     */
    public static Observable<ResponseInfo<BaseBean<List<NoticeListMessageResultBean>>>> noticeListMessage(NoticeListMessageRequestBean bean) {
        return MobileApi.getNetworkApi().listMessage(bean);
    }

    /**
     * The unread count comes back typed as String, not as a number.
     */
    public static Observable<ResponseInfo<BaseBean<String>>> getUnreadCount(GetUnreadCountRequestBean bean) {
        return MobileApi.getNetworkApi().getUnreadCount(bean);
    }

    /**
     * Takes a list, so several messages are marked read in one request.
     */
    public static Observable<ResponseInfo<BaseBean<Boolean>>> readMessage(List<ReadMessageRequestBean> bean) {
        return MobileApi.getNetworkApi().readMessage(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> readAllMessage(ReadAllMessageRequestBean readAllMessageRequestBean) {
        return MobileApi.getNetworkApi().readAllMessage(readAllMessageRequestBean);
    }

    /**
     * Takes a list, so several messages are deleted in one request.
     */
    public static Observable<ResponseInfo<BaseBean<Boolean>>> deleteMessage(List<DeleteMessageRequestBean> bean) {
        return MobileApi.getNetworkApi().deleteMessage(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> SysMemberChangeHeadPic(ChangeHeadPic changeHeadPic) {
        return MobileApi.getNetworkApi().SysMemberChangeHeadPic(changeHeadPic);
    }

    public static Observable<ResponseInfo<BaseBean<List<DeviceBackAddressListResultBean>>>> DeviceBackAddressList(DeviceBackAddressListRequestBean deviceBackAddressListRequestBean) {
        return MobileApi.getNetworkApi().DeviceBackAddressList(deviceBackAddressListRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> SaveOrUpdateDeviceBackAddressInfo(SaveOrUpdateDeviceBackAddressRequestBean deviceBackAddressListRequestBean) {
        return MobileApi.getNetworkApi().SaveOrUpdateDeviceBackAddressInfo(deviceBackAddressListRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> MemberAddressDelete(DeviceBackAddressDeleteRequestBean deviceBackAddressDeleteRequestBean) {
        return MobileApi.getNetworkApi().MemberAddressDelete(deviceBackAddressDeleteRequestBean);
    }


    public static Observable<ResponseInfo<BaseBean<List<LogisticsManagerResultBean>>>> ExpressList(ExpressListRequestBean expressListRequestBean) {
        return MobileApi.getNetworkApi().ExpressList(expressListRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<ExpressQueryResultBean>>> ExpressQuery(ExpressQueryRequestBean expressQueryRequestBean) {
        return MobileApi.getNetworkApi().ExpressQuery(expressQueryRequestBean);
    }


    public static Observable<ResponseInfo<BaseBean<Boolean>>> MemberUpdateSetting(MemberUpdateSettingRequestBean memberUpdateSettingRequestBean) {
        return MobileApi.getNetworkApi().MemberUpdateSetting(memberUpdateSettingRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<ExpressDeliveryResultBean>>> ExpressDelivery(ExpressDeliveryRequestBean expressDeliveryRequestBean) {
        return MobileApi.getNetworkApi().ExpressDelivery(expressDeliveryRequestBean);
    }

    /**
     * Province, city and area lists share GetProvinceCityAreaRequestBean as their request type.
     * They return the imported Jd bean types directly.
     */
    public static Observable<ResponseInfo<BaseBean<List<JdProBean>>>> DistrictProvinceList(GetProvinceCityAreaRequestBean bean) {
        return MobileApi.getNetworkApi().DistrictProvinceList(bean);
    }

    public static Observable<ResponseInfo<BaseBean<List<JdCityBean>>>> DistrictCityList(GetProvinceCityAreaRequestBean bean) {
        return MobileApi.getNetworkApi().DistrictCityList(bean);
    }

    public static Observable<ResponseInfo<BaseBean<List<JdAreaBean>>>> DistrictAreaList(GetProvinceCityAreaRequestBean bean) {
        return MobileApi.getNetworkApi().DistrictAreaList(bean);
    }

    public static Observable<ResponseInfo<BaseBean<List<DeliveryQueryTimeResultBean>>>> ExpressQueryTime(DeliveryQueryTimeRequestBean deliveryQueryTimeRequestBean) {
        return MobileApi.getNetworkApi().ExpressQueryTime(deliveryQueryTimeRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<ExpressGetReceiverInfoResultBean>>> ExpressGetReceiverInfo(ExpressGetReceiverInfoRequestBean expressGetReceiverInfoRequestBean) {
        return MobileApi.getNetworkApi().ExpressGetReceiverInfo(expressGetReceiverInfoRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> ExpressCancelOrder(ExpressCancelOrdeRequestBean expressCancelOrdeRequestBean) {
        return MobileApi.getNetworkApi().ExpressCancelOrder(expressCancelOrdeRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<CommonDictionaryGetDictionaryResultBean>>> CommonDictionaryGetDictionary(CommonDictionaryGetDictionaryRequestBean commonDictionaryGetDictionaryRequestBean) {
        return MobileApi.getNetworkApi().CommonDictionaryGetDictionary(commonDictionaryGetDictionaryRequestBean);
    }


    public static Observable<ResponseInfo<BaseBean<List<DeviceManagerListResultBean>>>> DeviceInfoList(DeviceManagerListRequestBean deviceManagerListRequestBean) {
        return MobileApi.getNetworkApi().DeviceInfoList(deviceManagerListRequestBean);
    }


    /**
     * Sends full DeviceManagerListResultBean items, the same type DeviceInfoList returns, so
     * entries from that list can be passed back as received.
     */
    public static Observable<ResponseInfo<BaseBean<Boolean>>> DeleteDeviceInfo(List<DeviceManagerListResultBean> bean) {
        return MobileApi.getNetworkApi().DeleteDeviceInfo(bean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> AddDeviceInfo(DeviceManagerAddRequestBean deviceManagerAddRequestBean) {
        return MobileApi.getNetworkApi().AddDeviceInfo(deviceManagerAddRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<GetDeviceManagerInfoResultBean>>> GetDeviceManagerInfo(GetDeviceManagerInfoRequestBean getDeviceManagerInfoRequestBean) {
        return MobileApi.getNetworkApi().GetDeviceManagerInfo(getDeviceManagerInfoRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> CancelCustody(CancelCustodyRequestBean cancelCustodyRequestBean) {
        return MobileApi.getNetworkApi().CancelCustody(cancelCustodyRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> UpdateDeviceHourStatus(UpdateDeviceHourStatusRequestBean updateDeviceHourStatusRequestBean) {
        return MobileApi.getNetworkApi().UpdateDeviceHourStatus(updateDeviceHourStatusRequestBean);
    }

    /**
     * Saves several events in one request.
     */
    public static Observable<ResponseInfo<BaseBean<Boolean>>> MemberEventSave(List<MemberEventSaveRequestBean> list){
        return MobileApi.getNetworkApi().MemberEventSave(list);
    }

    public static Observable<ResponseInfo<BaseBean<List<MemberEventListResultBean>>>> MemberEventList(MemberEventListRequestBean memberEventListRequestBean){
        return MobileApi.getNetworkApi().MemberEventList(memberEventListRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<Boolean>>> CustodyActivation(CustodyActivationRequestBean custodyActivationRequestBean){
        return MobileApi.getNetworkApi().CustodyActivation(custodyActivationRequestBean);
    }

    public static Observable<ResponseInfo<BaseBean<GetActivationCodeInfoResultBean>>> GetActivationCodeInfo(GetActivationCodeInfoRequestBean getActivationCodeInfoRequestBean){
        return MobileApi.getNetworkApi().GetActivationCodeInfo(getActivationCodeInfoRequestBean);
    }

    /**
     * The result BaseBean has no type argument, so no specific payload bean is declared for it.
     */
    public static Observable<ResponseInfo<BaseBean>> endMonitorWhenGetFWAndLen(EndMonitorFWBean fwBean){
        return MobileApi.getNetworkApi().endMonitorWhenGetFWAndLen(fwBean);
    }

    /**
     * Same untyped BaseBean result as endMonitorWhenGetFWAndLen.
     */
    public static Observable<ResponseInfo<BaseBean>> hostSNNotMatch(DevOps devOps){
        return MobileApi.getNetworkApi().hostSNNotMatch(devOps);
    }
}
