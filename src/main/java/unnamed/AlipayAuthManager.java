/*
 * Drives Alipay sign-in and payment for the host app behind the AliAuthHandler interface. login
 * either answers at once from AccountManager or asks the server through apiClient for an auth
 * string, at most once per second. It then runs the Alipay AuthTask through AsyncExecutor and
 * exchanges the returned code for account data before calling LoginCallback. authorize runs
 * PayTask and maps its status to AuthListener success or a numeric error. SDK results come back
 * through BackgroundExecutor, and progress and failures go out as JSON events via
 * SdkCore.reportWithParams; initialize must run before any path that uses apiClient.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin that also serves as the AliAuthHandler, so one instance owns the throttle state and the
 * API client shared by every login and payment call.
 */
public class AlipayAuthManager extends BasePlugin implements AliAuthHandler {
    private static final String TAG = StringDecoder.decode("");
    private AuthApiClient apiClient;
    /**
     * Wall-clock millis of the last accepted login request; 0 means none yet, which lets the very
     * first call through the throttle.
     */
    private long lastRequestTime;

    private void startLoginFlow(Activity activity, boolean isAntInternal, LoginCallback loginCallback) {
        // A call at t=1000 followed by one at t=1500 gives a gap of 500, which is under 1000, so
        // the second is dropped here and its LoginCallback is never invoked.
        if ((lastRequestTime != 0L) && ((System.currentTimeMillis() - lastRequestTime) < 1000L)) {
            // 一秒内只能请求1次
            LogUtil.logInfoDefault(TAG, StringDecoder.decode(""));
            return;
        }
        // The timestamp is stored before the network call, so the window counts from when a
        // request was sent, not from when it finished.
        lastRequestTime = System.currentTimeMillis();
        apiClient.requestLogin(
                response -> handleAuthResponse(isAntInternal, activity, loginCallback, response),
                error -> onAuthError(loginCallback, error));
    }

    private void fetchAuthInfo(String authCode, String aliAuthApiUrl, LoginCallback loginCallback) {
        apiClient.requestUserAuth(
                authCode,
                aliAuthApiUrl,
                response -> {
                    handleAuthPayload(loginCallback, response);
                },
                error -> {onRequestFailed(loginCallback, error);});
    }

    @Override
    public void initialize(Application application) {
        // apiClient stays null until this runs, so startLoginFlow, fetchAuthInfo,
        // processAuthResult and handleAuthJson all need initialize to have been called first.
        super.initialize(application);
        apiClient = new AuthApiClient(appContext);
    }

    @Override
    public void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(StringDecoder.decode(""), uri);
        // NEW_TASK is set because the given Context need not be an Activity, and Android refuses
        // to start an activity from a non-Activity context without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void login(Activity activity, boolean isAntInternal, LoginCallback loginCallback) {
        AccountManager accountManager = ServiceLocator.get(AccountManager.class);
        // An existing session short-circuits the whole flow: no throttle check and no network. A
        // success event is reported, and the callback gets an AuthResult holding the stored Ali
        // user id.
        if (accountManager.isLoggedIn()) {
            sendLoginEvent(true, StringDecoder.decode(""),
                    accountManager.getUserInfo().getAliUserId(), null);
            AuthResult authResult = new AuthResult();
            authResult.setUserId(accountManager.getUserInfo().getAliUserId());
            loginCallback.onSuccess(authResult);
            return;
        }
        startLoginFlow(activity, isAntInternal, loginCallback);
    }

    @Override
    public void authorize(Activity activity, String paymentUrl, String userId, AuthListener authListener) {
        // payV2 returns only after the Alipay flow ends, so it is handed to AsyncExecutor rather
        // than run on the caller's thread.
        AsyncExecutor.execute(() -> payWithAlipay(activity, paymentUrl, authListener, userId));
    }

    private void payWithAlipay(Activity activity, String paymentUrl, AuthListener authListener, String userId) {
        try {
            // The class probe reports a missing Alipay SDK class as error 501 before PayTask is
            // built.
            Class.forName(StringDecoder.decode(""));
            PayTask payTask = new PayTask(activity);
            Map<String, String> resultMap = payTask.payV2(paymentUrl, true);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run () {
                    if (resultMap != null) {
                        String status = (String) resultMap.get(StringDecoder.decode(""));
                        String memo = resultMap.get(StringDecoder.decode(""));
                        // A status equal to the decoded constant is success. Any other value is
                        // parsed as an int, so status text "42" gives onError(42, memo), while
                        // null or non-numeric text falls into the catch and gives 500.
                        if (StringDecoder.decode("").equals(status)) {
                            authListener.onSuccess();
                        } else {
                            try {
                                int code = Integer.parseInt(status);
                                authListener.onError(code, memo);
                            } catch (Exception e) {
                                authListener.onError(500, StringDecoder.decode(""));
                            }
                            // After any non-success status the result entry is also passed to
                            // handleAuthJson with the userId. Exceptions from that step are
                            // swallowed so they cannot reach the listener a second time.
                            try {
                                parseAuthFor(AlipayAuthManager.this, (String) resultMap.get(StringDecoder.decode("")), userId);
                            } catch (Exception ignored) {}
                        }
                    } else {
                        // A null result map from the SDK is reported as 502.
                        authListener.onError(502, StringDecoder.decode(""));
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            // This error is raised directly on the AsyncExecutor thread, unlike the other
            // outcomes, which go through BackgroundExecutor.
            authListener.onError(501, StringDecoder.decode(""));
        }
    }

    private void authWithAlipay(Activity activity, String authString, LoginCallback loginCallback, String userId) {
        try {
            Class.forName(StringDecoder.decode(""));
        } catch(ClassNotFoundException e) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run () {
                    String message = StringDecoder.decode("");
                    loginCallback.onError(message);
                    reportEventFor(AlipayAuthManager.this, 3, message, null, null);
                }
            });
            return;
        }
        // Both branches send a type-1 event and differ only in the message, recording whether the
        // package check found the app before AuthTask starts.
        boolean hasAliPackage = PackageHelper.hasMarketApp(activity.getApplicationContext());
        if (hasAliPackage) {
            reportEvent(1, StringDecoder.decode(""), null, null);
        } else {
            reportEvent(1, StringDecoder.decode(""), null, null);
        }
        AuthTask task = new AuthTask(activity);
        // authV2 returns only after the user finishes or leaves the Alipay auth screen;
        // openAuthPage runs this method through AsyncExecutor for that reason.
        Map<String, String> result = task.authV2(authString, true);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run () {
                MapConfig mapConfig = new MapConfig(result, true);
                String resultStatus = mapConfig.getFirstEntry();
                LogUtil.logInfoDefault(StringDecoder.decode(""), StringDecoder.decode("")
                        + resultStatus);
                if (StringDecoder.decode("").equals(resultStatus)) {
                    String authCode = mapConfig.getFirstParsed();
                    String aliAuthApiUrl = mapConfig.getSecondParsed();
                    // When the SDK result already carries the account value, processAuthResult
                    // runs directly. Otherwise fetchAuthInfo goes back to the server with the
                    // userId passed in and the third parsed value as its URL.
                    if (!TextUtils.isEmpty(aliAuthApiUrl)) {
                        processAuthResultFor(AlipayAuthManager.this, authCode, aliAuthApiUrl, loginCallback);
                    } else {
                        fetchAuthInfoFor(AlipayAuthManager.this, userId, mapConfig.getThirdParsed(), loginCallback);
                    }
                } else {
                    // statusDesc, built from status and memo, goes only to the event report, while
                    // the callback gets the message plus the raw status.
                    String statusDesc = String.format(StringDecoder.decode(""), resultStatus, mapConfig.getMemo());
                    loginCallback.onError(StringDecoder.decode("")
                            + resultStatus);
                    reportEventFor(AlipayAuthManager.this, 3, statusDesc, null, null);
                }
            }
        });
    }

    private void openAuthPage(Activity activity, String authString, String userId, LoginCallback loginCallback) {
        AsyncExecutor.execute(() -> authWithAlipay(activity, authString, loginCallback, userId));
    }

    private void processAuthResult(String authCode, String aliAuthApiUrl, LoginCallback loginCallback) {
        // Type 2 marks the exchange step. reportEvent adds its third and fourth arguments only
        // when they are non-empty.
        reportEvent(2, StringDecoder.decode(""), aliAuthApiUrl, authCode);
        apiClient.requestAuthInfo(
                authCode,
                aliAuthApiUrl,
                response -> {
                    handleLoginSuccess(aliAuthApiUrl, loginCallback, authCode, response);
                },
                error -> {onAuthFailure(loginCallback, aliAuthApiUrl, authCode, error);});
    }

    private void handleLoginSuccess(String aliAuthApiUrl, LoginCallback loginCallback, String authCode, JSONObject jsonObject) {
        // The value stored as the account's user id and returned in AuthResult is aliAuthApiUrl;
        // the response JSON itself is not read here.
        ServiceLocator.get(AccountManager.class).setUserId(aliAuthApiUrl);
        AuthResult authResult = new AuthResult();
        authResult.setUserId(aliAuthApiUrl);
        loginCallback.onSuccess(authResult);
        String message = StringDecoder.decode("");
        LogUtil.logInfoDefault(TAG, message);
        sendLoginEvent(true, message, aliAuthApiUrl, authCode);
    }

    private void onAuthFailure(LoginCallback loginCallback, String aliAuthApiUrl, String authCode, VolleyError volleyError) {
        // The Volley error's toString is appended, so the callback, the log and the login event
        // all carry the same text.
        String message = StringDecoder.decode("") + volleyError.toString();
        LogUtil.logInfoDefault(TAG, message);
        loginCallback.onError(message);
        sendLoginEvent(false, message, aliAuthApiUrl, authCode);
    }

    private void onRequestFailed(LoginCallback loginCallback, VolleyError volleyError) {
        String message = StringDecoder.decode("");
        loginCallback.onError(message);
        reportEvent(3, message, null, null);
    }

    /**
     * Shared failure path: the callback error and a type-3 event always carry the same message.
     */
    private void reportFailure(final String message, LoginCallback loginCallback) {
        loginCallback.onError(message);
        reportEvent(3, message, null, null);
    }

    private void onAuthError(LoginCallback loginCallback, VolleyError volleyError) {
        reportFailure(StringDecoder.decode(""), loginCallback);
    }

    private void handleAuthResponse(boolean isAntInternal, Activity activity, LoginCallback loginCallback, JSONObject jsonObject) {
        try {
            // A null response or one without the required key fails early; checking has() first
            // means getString below throws only on a non-string value, which the catch also turns
            // into a failure.
            if (jsonObject == null || !jsonObject.has(StringDecoder.decode(""))) {
                reportFailure(StringDecoder.decode(""), loginCallback);
                return;
            }
            String directUrl = UrlUtils.decodeUrl(jsonObject.getString(StringDecoder.decode("")));
            // The query suffix is appended only when the URL lacks the marker string;
            // isAntInternal picks which of the two suffixes is used.
            if (!directUrl.contains(StringDecoder.decode(""))) {
                String queryStr = isAntInternal ?
                        StringDecoder.decode("") :
                        StringDecoder.decode("");
                directUrl += queryStr;
            }
            // optString yields an empty string when the key is absent, so openAuthPage still runs
            // and authWithAlipay later decides based on what the SDK returns.
            String aliAuthApiUrl = jsonObject.optString(StringDecoder.decode(""));
            openAuthPage(activity, directUrl, aliAuthApiUrl, loginCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            reportFailure(StringDecoder.decode(""), loginCallback);
        }
    }

    private void handleAuthPayload(LoginCallback loginCallback, JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys become empty strings through optString, so a non-null payload always
            // proceeds to processAuthResult, even with empty values.
            String authCode = jsonObject.optString(StringDecoder.decode(""));
            String aliAuthApiUrl = jsonObject.optString(StringDecoder.decode(""));
            processAuthResult(authCode, aliAuthApiUrl, loginCallback);
        } else {
            String message = StringDecoder.decode("");
            loginCallback.onError(message);
            reportEvent(3, message, null, null);
        }
    }

    /**
     * Static entry points used from the asynchronous callbacks.
     */
    public static void processAuthResultFor(AlipayAuthManager manager, String authCode, String aliAuthApiUrl, LoginCallback loginCallback) {
        manager.processAuthResult(authCode, aliAuthApiUrl, loginCallback);
    }

    public static void fetchAuthInfoFor(AlipayAuthManager manager, String authCode, String aliAuthApiUrl, LoginCallback loginCallback) {
        manager.fetchAuthInfo(authCode, aliAuthApiUrl, loginCallback);
    }

    public static void parseAuthFor(AlipayAuthManager manager, String authString, String userId) {
        manager.handleAuthJson(authString, userId);
    }

    public static void reportEventFor(AlipayAuthManager manager, int type, String message, String aliAuthApiUrl, String authCode) {
        manager.reportEvent(type, message, aliAuthApiUrl, authCode);
    }

    private void handleAuthJson(String authJson, String authCode) {
        // TextUtils.isEmpty covers both null and "", so an absent result entry does nothing.
        if (!TextUtils.isEmpty(authJson)) {
            try {
                JSONObject alipayUserInfoJson = new JSONObject(authJson);
                JSONObject alipayJson = alipayUserInfoJson.getJSONObject(StringDecoder.decode(""));
                String userId = alipayJson.getString(StringDecoder.decode(""));
                // The raw JSON is saved through apiClient unless the nested user id equals the
                // decoded constant; a parse error is printed and nothing is saved.
                if (!StringDecoder.decode("").equals(userId)) {
                    apiClient.saveAuth(authJson, authCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendLoginEvent(boolean success, String message, String aliAuthApiUrl, String authCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), success);
            jsonObject.put(StringDecoder.decode(""), message);
            // Optional fields are omitted rather than written as empty, so the event JSON carries
            // only the values that were known.
            if (!TextUtils.isEmpty(aliAuthApiUrl)) {
                jsonObject.put(StringDecoder.decode(""), aliAuthApiUrl);
            }
            if (!TextUtils.isEmpty(authCode)) {
                jsonObject.put(StringDecoder.decode(""), authCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCore.reportWithParams(StringDecoder.decode(""), jsonObject);
    }

    private void reportEvent(int status, String name, String authCode, String memo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), status);
            jsonObject.put(StringDecoder.decode(""), name);
            // Each event also carries a fixed key/value pair alongside the status and name,
            // whatever the caller passes.
            jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
            if (!TextUtils.isEmpty(authCode)) {
                jsonObject.put(StringDecoder.decode(""), authCode);
            }
            if (!TextUtils.isEmpty(memo)) {
                jsonObject.put(StringDecoder.decode(""), memo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCore.reportWithParams(StringDecoder.decode(""), jsonObject);
    }
}
