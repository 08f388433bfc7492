package com.dalverix.android.common.http;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.http.entity.AppRegisterEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserBean;

import com.dalverix.android.common.socketserver.StandInTestSupport;

import java.util.function.BooleanSupplier;

import standin.server.HttpStandIn;
import standin.server.StandInServers;

/** Starts the stand-in servers, points the app's HTTP hosts at them, and waits for replies. */
final class HttpTestSupport {
    private static boolean started;

    private HttpTestSupport() {
    }

    /** Starts the stand-ins and sets the hosts the way the welcome screen and the dictionary do. */
    static synchronized String start() throws Exception {
        if (!started) {
            StandInServers.start();
            started = true;
        }
        String base = HttpStandIn.baseUrl();
        Global.gBestIpMobileBackgroundServer = base + "zdtd/";
        BaseUrl.HTTP_HOST_BEST_IP = base;
        BaseUrl.HTTP_HOST_LIVE = base + "live/";
        BaseUrl.httpHost_StockPick = base + "stockpick/";
        BaseUrl.httpHost_TuiSong = base + "push/";
        BaseUrl.HTTPHOST_TRADECALENDAR = base + "calendar/";
        return base;
    }

    /** Stops the stand-ins (each test class's @AfterClass), so the next class can bind the ports. */
    static synchronized void stop() {
        StandInServers.stop();
        started = false;
    }

    /** Polls the condition, running the main looper in between, for up to ms milliseconds. */
    static boolean await(BooleanSupplier condition, long ms) throws InterruptedException {
        return StandInTestSupport.await(condition, ms);
    }

    /** Registers a phone number and signs it in by SMS code; returns the sign-in reply. */
    static UserBean signUp(String phone) throws Exception {
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        String live = BaseUrl.HTTP_HOST_LIVE;
        api.getCaptchaImage(live + BaseUrl.GET_CAPTCHAIMAGE, "r-" + phone).execute();
        api.sendSmsCode(live + BaseUrl.SEND_SMS_CODE, "86", phone, "register", "r-" + phone, HttpStandIn.lastCaptchaCode()).execute();
        AppRegisterEntity e = new AppRegisterEntity();
        e.setPhone(phone);
        e.setUsername(phone);
        e.setCode(HttpStandIn.lastSmsCode(phone));
        e.setRegisterType("phone");
        e.setClientType("app");
        BaseBean reg = api.register(live + BaseUrl.REGISTER, e).execute().body();
        if (reg == null || reg.getCode() != 0) throw new AssertionError("register: " + reg);
        return signIn(phone);
    }

    static UserBean signIn(String phone) throws Exception {
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        String live = BaseUrl.HTTP_HOST_LIVE;
        api.getCaptchaImage(live + BaseUrl.GET_CAPTCHAIMAGE, "l-" + phone).execute();
        api.sendSmsCode(live + BaseUrl.SEND_SMS_CODE, "86", phone, "login", "l-" + phone, HttpStandIn.lastCaptchaCode()).execute();
        String code = HttpStandIn.lastSmsCode(phone);
        return api.login(live + BaseUrl.TOKEN, phone, "app", "password", "sms_code", code, code).execute().body();
    }
}
