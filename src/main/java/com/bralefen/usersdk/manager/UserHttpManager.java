/*
 * Builds form POST requests for phone-based account calls (login, activation by an external
 * source, SMS codes, registration and captcha fetch), submits each through HttpClient.addRequest
 * and returns the resulting HttpTask. When the caller passes a null listener, the method installs
 * a default one. On success it stores the account through UserUtils (login, active and register
 * only) and posts a UserBean, tagged with that method's own integer, to the user event bus. On
 * failure it runs checkTokenInvalid and posts the message from handleErrorMsg. A caller-supplied
 * listener replaces all of this, so nothing is then saved or posted from here.
 */
package com.bralefen.usersdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bralefen.usersdk.bean.AuchorBean;
import com.bralefen.usersdk.bean.BaseBean;
import com.bralefen.usersdk.network.HttpClient;
import com.bralefen.usersdk.network.HttpConstant;
import com.bralefen.usersdk.network.HttpError;
import com.bralefen.usersdk.network.HttpTask;
import com.bralefen.usersdk.network.Request.ModelRequest;
import com.bralefen.usersdk.network.Request.ModelRequestListener;
import com.bralefen.usersdk.user.UserUtils;
import com.bralefen.usersdk.user.bean.UserBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户操作和状态管理类
 */
public class UserHttpManager {

    private final String TAG = UserHttpManager.class.getSimpleName();

    /**
     * Posts mobile, password and an optional captcha to the login endpoint; with the default
     * listener the outcome reaches subscribers as a UserBean tagged 15.
     */
    public HttpTask login(final String phone, final String password, final String captcha, ModelRequestListener<AuchorBean> listener){
        if(listener == null){
            // Built only when no listener is given; onResponse is left empty, so only onFailure
            // and onAsyncResponse carry the default behaviour.
            listener = new ModelRequestListener<AuchorBean>() {
                @Override
                public void onResponse(AuchorBean bean) {
                    //此处为Sync请求的返回
                }

                @Override
                public void onFailure(HttpError e, int errno, String error, AuchorBean originResponse) {
                    // Runs first so an errno of 1104 raises the static auth flags before the event
                    // is posted.
                    checkTokenInvalid(errno);
                    String str = handleErrorMsg(errno,error);
                    // The same tag is used on success and failure, so subscribers tell the two
                    // apart by errno and errmsg rather than by tag.
                    UserBean bean = new UserBean(15);
                    bean.errno = errno;
                    bean.errmsg = str;
                    // Only for errno 1105 is the server's response data copied onto the event; for
                    // other errors data stays unset.
                    if (bean.errno == 1105) {
                        bean.data = originResponse.data;
                    }
                    EventBusManager.getInstance().getUserEventBus().post(bean);
                }

                @Override
                public void onAsyncResponse(AuchorBean response) {
                    // A null response posts nothing, so subscribers get no event at all in that
                    // case.
                    if (response != null) {
                        UserUtils.saveUser(response);
                        // A password login implies the account has a password, a mobile source and
                        // a bound phone, so these are recorded as true together with the phone
                        // number used.
                        UserUtils.setHasPassword(true);
                        UserUtils.setUserSource("mobile");
                        UserUtils.setUserPhoneNumber(phone);
                        UserUtils.setBindMobile(true);
                        UserBean bean = new UserBean(15);
                        bean.anchorBean = response;
                        bean.errno = response.errno ;
                        EventBusManager.getInstance().getUserEventBus().post(bean);
                    }
                }
            } ;
        }
        ModelRequest request = new ModelRequest<AuchorBean>(1, HttpConstant.Login.Login, listener);
        request.addPostParameter("mobile", phone);
        request.addPostParameter("password", password);
        // The captcha parameter is omitted entirely when empty or null, not sent blank.
        if(! TextUtils.isEmpty(captcha)){
            request.addPostParameter("captcha", captcha);
        }
        Log.i("LDY","===login:"+request.getUrl()+"==="+phone+"=="+captcha);
        return HttpClient.addRequest(request);
    }

    /**
     * Posts rid, source and code to the activation endpoint; default-listener events carry the tag
     * 1.
     */
    public HttpTask active(final String rid,final String source,final String code, ModelRequestListener listener){
        if(listener == null){
            listener = new ModelRequestListener<AuchorBean>() {
                @Override
                public void onResponse(AuchorBean bean) {
                    //此处为Sync请求的返回
                }

                @Override
                public void onFailure(HttpError e, int errno, String error, AuchorBean originResponse) {
                    checkTokenInvalid(errno);
                    String str = handleErrorMsg(errno,error);
                    UserBean bean = new UserBean(1);
                    bean.errno = errno;
                    bean.errmsg = str;
                    if (bean.errno == 1105) {
                        bean.data = originResponse.data;
                    }
                    EventBusManager.getInstance().getUserEventBus().post(bean);
                }

                @Override
                public void onAsyncResponse(AuchorBean bean) {
                    if (bean != null) {
                        UserUtils.saveUser(bean);
                        // Unlike login, the source is stored exactly as passed in.
                        UserUtils.setUserSource(source);
                        // rid is stored as the phone number only when source is "mobile"; for any
                        // other source the stored phone number is left untouched.
                        if ("mobile".equals(source)) {
                            UserUtils.setUserPhoneNumber(rid);
                        }
                        // Phone binding comes from the server's hasmb field instead of being
                        // forced to true.
                        UserUtils.setBindMobile(bean.hasmb);
                        UserBean ub = new UserBean(1);
                        ub.anchorBean = bean;
                        ub.errno = bean.errno ;
                        EventBusManager.getInstance().getUserEventBus().post(ub);
                    }
                }
            } ;
        }
        ModelRequest request = new ModelRequest<AuchorBean>(1, HttpConstant.Login.Active, listener);
        request.addPostParameter("rid", rid);
        request.addPostParameter("source", source);
        request.addPostParameter("code", code);
        return HttpClient.addRequest(request);
    }


    /**
     * Requests an SMS code on the same endpoint as getMobileCode, but always sends a captcha and
     * sends type unchanged; default-listener events are tagged 30.
     */
    public HttpTask getMobileCodeNew(String mobile, String type,final String captcha,ModelRequestListener<BaseBean> listener) {
        if(listener == null){
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean bean) {
                    //此处为Sync请求的返回
                }

                @Override
                public void onFailure(HttpError e, int errno, String error, BaseBean originResponse) {
                    checkTokenInvalid(errno);
                    String str = handleErrorMsg(errno,error);
                    UserBean bean = new UserBean(30);
                    bean.errno = errno;
                    bean.errmsg = str;
                    // Failure events carry back the captcha the caller supplied; success events do
                    // not.
                    bean.captcha = captcha;
                    EventBusManager.getInstance().getUserEventBus().post(bean);
                }

                @Override
                public void onAsyncResponse(BaseBean response) {
                    if (response != null) {
                        UserBean bean = new UserBean(30);
                        bean.errno = response.errno;
                        EventBusManager.getInstance().getUserEventBus().post(bean);
                    }
                }
            } ;
        }

        ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.GetCode, listener);
        request.addPostParameter("mobile", mobile);
        // An empty or null captcha is replaced by a fixed literal, so the captcha parameter is
        // always present.
        if(TextUtils.isEmpty(captcha)){
            request.addPostParameter("captcha", "1234");
        }else{
            request.addPostParameter("captcha", captcha);
        }

        request.addPostParameter("type", type);
        return HttpClient.addRequest(request);
    }


    /**
     * Requests an SMS code without any captcha; default-listener events are tagged 5.
     */
    public HttpTask getMobileCode(String mobile, String type, ModelRequestListener<BaseBean> listener) {
        if(listener == null){
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean bean) {
                    //此处为Sync请求的返回
                }

                @Override
                public void onFailure(HttpError e, int errno, String error, BaseBean originResponse) {
                    checkTokenInvalid(errno);
                    String str = handleErrorMsg(errno,error);
                    UserBean bean = new UserBean(5);
                    bean.errno = errno;
                    bean.errmsg = str;
                    EventBusManager.getInstance().getUserEventBus().post(bean);
                }

                @Override
                public void onAsyncResponse(BaseBean response) {
                    if (response != null) {
                        UserBean bean = new UserBean(5);
                        bean.errno = response.errno;
                        EventBusManager.getInstance().getUserEventBus().post(bean);
                    }
                }
            } ;
        }

        ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.GetCode, listener);
        request.addPostParameter("mobile", mobile);
        // An empty or null type falls back to "login" before it is added, so the type parameter is
        // always present.
        if (TextUtils.isEmpty(type)) {
            type = "login";
        }
        request.addPostParameter("type", type);
        return HttpClient.addRequest(request);
    }

    /**
     * Registers a phone account; sms is sent as "code" and w as "weak". Default-listener events
     * are tagged 14, and a success stores the user with a mobile source and a bound phone.
     */
    public HttpTask register(final String mobile, String password, String sms, String nickname, String imageurl, String w, ModelRequestListener<AuchorBean> listener){
        if(listener == null){
            listener = new ModelRequestListener<AuchorBean>() {
                @Override
                public void onResponse(AuchorBean bean) {
                    //此处为Sync请求的返回
                }

                @Override
                public void onFailure(HttpError e, int errno, String error, AuchorBean originResponse) {
                    checkTokenInvalid(errno);
                    String str = handleErrorMsg(errno,error);
                    UserBean bean = new UserBean(14);
                    bean.errno = errno;
                    bean.errmsg = str;
                    if (bean.errno == 1105) {
                        bean.data = originResponse.data;
                    }
                    EventBusManager.getInstance().getUserEventBus().post(bean);
                }

                @Override
                public void onAsyncResponse(AuchorBean bean) {
                    if (bean != null) {
                        UserUtils.saveUser(bean);
                        UserUtils.setUserSource("mobile");
                        UserUtils.setUserPhoneNumber(mobile);
                        UserUtils.setBindMobile(true);
                        UserBean rb = new UserBean(14);
                        rb.anchorBean = bean;
                        rb.errno = bean.errno;
                        EventBusManager.getInstance().getUserEventBus().post(rb);
                    }
                }
            } ;
        }

        ModelRequest request = new ModelRequest<AuchorBean>(1, HttpConstant.Login.Register, listener);
        request.addPostParameter("mobile", mobile);
        request.addPostParameter("password", password);
        request.addPostParameter("code", sms);
        // Nickname and avatar are each added only when non-empty; the other parameters are always
        // added.
        if (!TextUtils.isEmpty(nickname)) {
            request.addPostParameter("nickname", nickname);
        }
        if (!TextUtils.isEmpty(imageurl)) {
            request.addPostParameter("avatar", imageurl);
        }
        request.addPostParameter("weak", w);
        return HttpClient.addRequest(request);
    }

    /**
     * Asks the captcha endpoint for the given mobile; default-listener events are tagged 16.
     */
    public HttpTask getCaptcha(final String mobile,ModelRequestListener<BaseBean> listener) {
        if(listener == null){
            listener = new ModelRequestListener<BaseBean>() {
                @Override
                public void onResponse(BaseBean result) {

                }
                @Override
                public void onFailure(HttpError e, int errno, String error, BaseBean originResponse) {
                    checkTokenInvalid(errno);
                    String str = handleErrorMsg(errno,error);
                    UserBean bean = new UserBean(16);
                    bean.errno = errno;
                    bean.errmsg = str;
                    EventBusManager.getInstance().getUserEventBus().post(bean);
                }
                @Override
                public void onAsyncResponse(BaseBean bean) {
                    if (bean != null) {
                        UserBean ub = null;
                        try{
                            ub = new UserBean(16);
                            ub.errno = bean.errno;
                            // The success payload's data string is parsed as JSON; if parsing
                            // throws, the stack trace is printed and no event is posted.
                            JSONObject jsonObject = new JSONObject(bean.data);
                            if (jsonObject != null) {
                                // optString yields an empty string when the key is absent, so
                                // ub.captcha is never null after this line.
                                String captcha = jsonObject.optString("captcha");
                                ub.captcha = captcha;
                            }
                            EventBusManager.getInstance().getUserEventBus().post(ub);
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        ModelRequest request = new ModelRequest<BaseBean>(1, HttpConstant.Login.Captcha, listener);
        request.addPostParameter("mobile", mobile);
        return HttpClient.addRequest(request);
    }



    /**
     * Only errno 1104 sets both static UserBean flags to true; no other code here resets them, and
     * because they are static the state is global rather than tied to any single request.
     */
    private boolean checkTokenInvalid(int errno) {
        if (errno == 1104) {
            UserBean.needAuth = true;
            UserBean.tokenFail = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps an error code to the text shown for it. Codes whose server text is trusted as-is pass
     * straight through, a few get fixed Chinese messages, and anything else yields an empty
     * string.
     */
    public static String handleErrorMsg(int errno, String error) {
        String msg;
        // Pass-through set: 1003 to 1104 inclusive, 1106, 1109, 1110, 1111, 1115 to 1120
        // inclusive, and 1124. For example, errno 1050 returns the server's error unchanged, while
        // 1121 and 1123 match no branch and return "".
        if ((errno >= 1003 && errno <= 1104) || errno == 1106 || errno == 1110
                || errno == 1111 || errno == 1109 || (errno >= 1115 && errno <= 1120) || errno == 1124) {
            msg = error;
        } else if (errno == 1105) {
            // For 1105, the server's text is kept only when it is non-empty and contains "#";
            // otherwise a fixed message saying the account is banned is used.
            if (!TextUtils.isEmpty(error) && error.contains("#")) {
                msg = error;
            } else {
                msg = "您的账号已被封禁，请联系客服";
            }
        } else if (errno == 1107) {
            msg = "手机号格式不正确";
        } else if (errno == 1108) {
            msg = "一个手机号一天只能发送6次验证码哦";
        } else if (errno == 1112) {
            msg = "您已经注册过演示平台了\n直接去登录吧";
        } else if (errno == 1113) {
            msg = "您的手机号还没注册过演示平台";
        } else if (errno == 1114 || errno == 1122) {
            msg = "您输入的密码错误";
        } else if (errno== -1) {
            msg = "网络请求失败，请稍后重试";
        } else{
            msg = "";
        }
        return msg;
    }

}
