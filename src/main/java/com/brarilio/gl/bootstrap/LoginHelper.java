/*
 * Starts the login request in two forms: by mobile number and password, or by a third-party
 * account. Both go to one sender that shows the loading dialog and routes the reply to
 * LoginResponseHandler. The mobile number is kept in a static field so the handler can save it
 * once the server accepts the login.
 */
package com.brarilio.gl.bootstrap;

import android.content.Context;

import com.brarilio.gl.download.ApiClient;
import com.brarilio.gl.ui.LoadingDialog;

public class LoginHelper {
    /**
     * Shared with LoginResponseHandler, which stores it as the phone on success; a second login
     * started before the first reply arrives overwrites it.
     */
    static String account = null;

    public static void loginWithMobile(Context context, String mobile, String password, LoadingDialog dialog, boolean noSkip) {
        ApiClient client = new ApiClient("POST", "login");
        account = mobile;
        client.addParam("platform", "mobile");
        client.addParam("mobile", mobile);
        client.addParam("password", password);
        executeLogin(context, client, dialog, noSkip);
    }

    public static void loginWithThirdParty(Context context, String platform, String id, String token,
                                           String userName, String profile, LoadingDialog dialog, boolean noSkip) {
        ApiClient client = new ApiClient("POST", "login");
        // no phone number goes with this login, so none from an earlier one is kept
        account = null;
        client.addParam("platform", platform);
        client.addParam("id", id);
        client.addParam("token", token);
        client.addParam("nickname", userName);
        client.addParam("picture", profile);
        executeLogin(context, client, dialog, noSkip);
    }

    /**
     * Shows the dialog only when it is not already up; dismissing it is left to the response
     * handler's callbacks.
     */
    private static void executeLogin(Context context, ApiClient client, LoadingDialog dialog, boolean noSkip) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        client.send(new LoginResponseHandler(dialog, context, noSkip));
    }

}
