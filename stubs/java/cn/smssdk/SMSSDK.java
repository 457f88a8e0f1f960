/*
 * Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK). getVerificationCode makes a random
 * four-digit code for the number and sends it to that number as a text message through the
 * device's SmsManager; submitVerificationCode accepts only the code last sent to that number.
 * Results go to the registered EventHandlers on the main thread. The country list is a small
 * table of its own.
 */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the registered handlers and the last code sent to each number in static state that all
 * callers share, and answers every call through post, which queues the handler loop on the main
 * thread, so results arrive only after the call has returned. Unlike the real SDK, which has its
 * own servers send and check the codes, this one sends from the device and checks in memory.
 */
public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    static final int RESULT_ERROR = 0;
    static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    static final int EVENT_GET_VERIFICATION_CODE = 2;
    static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    /** id, name, dialing code, mobile country code, rule for a mobile number */
    public static final String[][] COUNTRIES = {
            {"42", "中国", "86", "460", "^1[3-9]\\d{9}$"},
            {"43", "中国香港", "852", "454", "^[569]\\d{7}$"},
            {"44", "中国澳门", "853", "455", "^6\\d{7}$"},
            {"45", "中国台湾", "886", "466", "^9\\d{8}$"},
            {"46", "美国", "1", "310", "^[2-9]\\d{9}$"},
            {"47", "日本", "81", "440", "^[789]0\\d{8}$"},
            {"48", "英国", "44", "234", "^7\\d{9}$"},
            {"49", "新加坡", "65", "525", "^[89]\\d{7}$"},
    };

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> sentCodes = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * This stub does nothing here and ignores the key and secret, which the real SDK uses to
     * register the app before its other calls work.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getSupportedCountries() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (String[] c : COUNTRIES) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("zone", c[2]);
            item.put("rule", c[4]);
            list.add(item);
        }
        post(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE, list);
    }

    public static void getVerificationCode(String country, String phone) {
        String[] c = countryByCode(country);
        if (c == null || phone == null || !phone.matches(c[4])) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("手机号码格式不正确"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        try {
            SmsManager.getDefault().sendTextMessage("+" + c[2] + phone, null,
                    "验证码：" + code, null, null);
        } catch (RuntimeException e) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("短信发送失败"));
            return;
        }
        synchronized (sentCodes) {
            sentCodes.put(c[2] + " " + phone, code);
        }
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String key = country + " " + phone;
        boolean right;
        synchronized (sentCodes) {
            right = code != null && code.equals(sentCodes.get(key));
            if (right) {
                sentCodes.remove(key);
            }
        }
        if (!right) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("验证码错误"));
            return;
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("country", country);
        data.put("phone", phone);
        post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
    }

    /** name and dialing code of the country with this id, or null */
    public static String[] getCountry(String id) {
        for (String[] c : COUNTRIES) {
            if (c[0].equals(id)) {
                return new String[]{c[1], c[2]};
            }
        }
        return null;
    }

    /** name and dialing code of the country of this operator code (its first three digits) */
    public static String[] getCountryByMCC(String mcc) {
        if (mcc == null || mcc.length() < 3) {
            return null;
        }
        for (String[] c : COUNTRIES) {
            if (mcc.startsWith(c[3])) {
                return new String[]{c[1], c[2]};
            }
        }
        return null;
    }

    static String[] countryByCode(String code) {
        if (code != null && code.startsWith("+")) {
            code = code.substring(1);
        }
        for (String[] c : COUNTRIES) {
            if (c[2].equals(code)) {
                return c;
            }
        }
        return null;
    }

    private static Throwable error(String detail) {
        return new Throwable("{\"detail\":\"" + detail + "\"}");
    }

    private static void post(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : handlers) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
