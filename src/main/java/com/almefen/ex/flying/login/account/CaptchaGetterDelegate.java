/*
 * Requests an SMS captcha for a phone number and reports the outcome through onGetCaptchaListener.
 * The number is first checked against a mainland mobile pattern; a mismatch fails at once with
 * code 902 on the caller's thread and sends nothing. Otherwise a PhoneInfoBean is POSTed to v1/sms
 * through Retrofit and RxJava on the io scheduler, and the response is handled on the Android main
 * thread. Server code 0 means success, any other code is passed on with its message, and transport
 * errors are turned into an ApiException code and message.
 */
package com.almefen.ex.flying.login.account;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.network.RetrofitClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CaptchaGetterDelegate {
    /**
     * 验证码类型 0：登录验证码 1：修改密码验证码
     */
    public static final int CAPTCHA_TYPE_LOGIN = 0;
    public static final int CAPTCHA_TYPE_UPDATE_PWD = 1;


    public interface onGetCaptchaListener{
        void onFailed(int code,String message);
        void onSuccess();
    }

    /**
     * Response body: JSON "code" maps to errCode, while errmsg is matched by its own name.
     */
    private static class CaptchaRespBean {
        @SerializedName("code")
        private int errCode;
        private String errmsg;

        public int getErrCode() {
            return errCode;
        }

        public String getErrmsg() {
            return errmsg;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public void setErrmsg(String errmsg) {
            this.errmsg = errmsg;
        }
    }

    /**
     * Request body: the JSON keys are country_code, phoneno and type.
     */
    private static class PhoneInfoBean {
        @SerializedName("country_code")
        private int countryCode;
        private String phoneno;
        private int type;


        public int getCountryCode() {
            return countryCode;
        }

        public String getPhoneno() {
            return phoneno;
        }

        public int getType() {
            return type;
        }

        public void setCountryCode(int countryCode) {
            this.countryCode = countryCode;
        }

        public void setPhoneno(String phoneno) {
            this.phoneno = phoneno;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    private static final String TAG = "CaptchaGetterDelegate";
    private static final String REGEX_MOBILE = "^[1][34578]{9}$";



    public static void getCaptcha(String phone,int countryCode, int type, onGetCaptchaListener listener){
        Preconditions.checkNotNull(phone);
        Preconditions.checkNotNull(listener);
        Logger.info(TAG, "get captcha from phoneno: " + phone);
        // Only the number is checked and countryCode plays no part, so a non-Chinese code with a
        // matching number still gets a request.
        if(!isChinaPhoneLegal(phone)){
            listener.onFailed(902,"the phone number is not chinese phone");
        }else{
            PhoneInfoBean phoneInfo = new PhoneInfoBean();
            phoneInfo.setCountryCode(countryCode);
            phoneInfo.setPhoneno(phone);
            phoneInfo.setType(type);
            // A new service proxy is made on every call.
            Observable<CaptchaRespBean> captchaRespBeanObservable = RetrofitClient.getInstance().createService(IGetCaptchaRestApiService.class).getCaptcha(phoneInfo);
            captchaRespBeanObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CaptchaRespBean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.error(TAG, "onError" + e.getMessage());
                    // The exception is mapped to a code and message, so the listener gets the same
                    // shape as a server error.
                    RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                    listener.onFailed(apiException.code,apiException.message);

                }

                @Override
                public void onNext(CaptchaRespBean captchaRespBean) {
                    // Any exception in this block, including one thrown by the listener, ends as a
                    // 902 "response format error" failure. A listener that throws in onSuccess
                    // therefore also receives onFailed.
                    try {
                        Logger.info(TAG, "get captcha onNext, error = " + captchaRespBean.getErrCode() + ", errorMessage = " + captchaRespBean.getErrmsg());
                        if (captchaRespBean.getErrCode() == 0) {
                            listener.onSuccess();
                        } else {
                            // The server's own nonzero code and message are forwarded unchanged.
                            listener.onFailed(captchaRespBean.getErrCode(),captchaRespBean.getErrmsg());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        listener.onFailed(902,"response format error");
                    }
                }
            });
        }
    }
    /**
     * Needs a 1, then one of the listed two-character continuations, then exactly eight digits.
     * For example, 13812345678 passes, 15412345678 fails because 154 is excluded, and
     * +8613812345678 fails because the anchors allow no prefix.
     */
    private static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp="^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[0-9])|(16[0-9])|(19[0-9]))\\d{8}$";
        // The pattern is compiled again on each call.
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 功能：判断字符串是否为手机号码
     *
     * @param phone
     * @return 是手机号码则返回true，不是则返回false
     */
    private static boolean isMobile(String phone) {
        return Pattern.matches(REGEX_MOBILE, phone);
    }

    /**
     * Retrofit interface: the path is resolved against the client's base URL and the bean is
     * serialized as the request body.
     */
    interface IGetCaptchaRestApiService {
        @POST("v1/sms")
        Observable<CaptchaRespBean> getCaptcha(@Body PhoneInfoBean phoneInfoBean);
    }
}
