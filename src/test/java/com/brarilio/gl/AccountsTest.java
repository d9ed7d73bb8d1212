/*
 * Robolectric tests that drive the account screens end to end against a StubServer started fresh
 * for each test. They move between screens by taking each started Intent and building the next
 * activity from it with next. UserSession is a singleton and the SMSSDK handlers are static, so
 * setUp logs out, clears the recommended games and removes the SMS listeners before every test.
 * Server work finishes asynchronously, so results after a click are checked through
 * Screen.waitUntil, and its boolean result is asserted true. tearDown finishes pending requests
 * before stopping the server.
 */
package com.brarilio.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.sytarel.Sytarel;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Phone and WeChat login, registration and forgotten password by SMS code, expired session, nickname. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private StubServer server;
    private Context app;
    /**
     * The same instance serves every test, which is why setUp resets it.
     */
    private final UserSession session = UserSession.getInstance();

    @Before
    public void setUp() {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // the session and the SMS stand-in are static, so they outlive the previous test
        session.logout(app);
        session.setRecommendedGames(new java.util.ArrayList());
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.setVerifyCodeReadListener(null);
    }

    @After
    public void tearDown() {
        // Pending requests are finished first, while the server is still running.
        Screen.finishRequests();
        server.stop();
    }

    @Test
    public void phoneLoginWithWrongThenRightPassword() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the start-up loading finish before the first click.
        Screen.settle();
        main.get().findViewById(R.id.rl_user_info).performClick();
        // main is paused before the login screen is built, as when another activity comes to the
        // front. It is resumed after login so its fragments can refresh.
        main.pause();
        LoginActivity login = next(main.get(), LoginActivity.class);
        type(login, R.id.et_login_id, StubServer.USER_MOBILE);
        // A wrong password must produce the error toast and leave no token in the session.
        type(login, R.id.et_login_psd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Screen.waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(session.getUserToken(app));

        type(login, R.id.et_login_psd, StubServer.USER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Screen.waitUntil(login::isFinishing));
        // server.nickname maps a token to its account's name, which proves the stored token
        // belongs to this user.
        assertEquals("小鱼儿", server.nickname(session.getUserToken(app)));
        assertEquals(StubServer.USER_MOBILE, session.getPhone(app));
        // the followed games, with the name where GamesFragment reads it
        UserGame first = (UserGame) session.getGames().get(0);
        assertEquals(2, session.getGames().size());
        assertEquals(1, first.getGameId());
        assertEquals("星辰传说", first.getGameIcon());
        // The account tab must show the nickname once main is back in front.
        main.resume();
        main.get().findViewById(R.id.rb_user_tab).performClick();
        assertTrue(Screen.waitUntil(() -> Screen.texts(main.get().getUserFragment().getView()).contains("小鱼儿")));
    }

    @Test
    public void aLoginScreenBackInFrontReadsItsOwnFields() {
        // Two login screens exist at once. After the second one leaves and the first is resumed,
        // the first must read its own fields, not the second's.
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        first.get().findViewById(R.id.btn_sign_up_in).performClick();
        first.pause();
        RegisterActivity register = next(first.get(), RegisterActivity.class);
        register.findViewById(R.id.tv_register_have_account).performClick();
        next(register, LoginActivity.class); // the second login screen, then back twice
        first.resume();
        type(first.get(), R.id.et_login_id, StubServer.USER_MOBILE);
        type(first.get(), R.id.et_login_psd, StubServer.USER_PASSWORD);
        first.get().findViewById(R.id.btn_login).performClick();
        assertTrue(Screen.waitUntil(first.get()::isFinishing));
        assertEquals("小鱼儿", server.nickname(session.getUserToken(app)));
    }

    @Test
    public void wechatLoginFromAccountTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Screen.settle();
        main.get().findViewById(R.id.rb_user_tab).performClick();
        main.get().findViewById(R.id.image_btn_weixin).performClick();
        // Without the WeChat package a toast asks for it, and no login starts.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Registers the package as installed, so the second tap goes on to log in.
        Sytarel.install("com.tencent.mm", "微信", 0);
        main.get().findViewById(R.id.image_btn_weixin).performClick();
        assertTrue(Screen.waitUntil(() -> session.getUserToken(app) != null));
        // the stand-in account's name, as the server took it, shows in the account tab
        assertEquals(server.nickname(session.getUserToken(app)),
                ((TextView) main.get().findViewById(R.id.tv_user_name)).getText().toString());
        // The loading dialog must be dismissed once the login completes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerWithSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_sign_up_in).performClick();
        // sendCode returns only after the four-digit code has been filled in.
        IdentifyPhoneActivity identify = sendCode(next(login, RegisterActivity.class), "13900001111");
        String code = identify.identifyInput.getText().toString();
        // Picks a code sure to differ from the real one: "0000", unless the real code is "0000",
        // then "1111".
        type(identify, R.id.et_put_identify, code.equals("0000") ? "1111" : "0000");
        identify.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screen.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong code keeps the user on the code screen.
        assertNull(shadowOf(identify).getNextStartedActivity());

        // the stand-in's code is still good after a wrong one
        type(identify, R.id.et_put_identify, code);
        SignUpActivity signUp = submitCode(identify);
        type(signUp, R.id.et_sign_up_psd, "abc123");
        signUp.findViewById(R.id.btn_sign_up_finish).performClick();
        assertTrue(Screen.waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // A new account has no nickname yet. A successful server.login shows that the chosen
        // password was stored.
        assertEquals("", server.nickname(session.getUserToken(app)));
        assertNotNull(server.login("13900001111", "abc123"));
    }

    @Test
    public void forgottenPasswordThenLoginWithTheNewOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget_psd).performClick();
        // A forgotten password goes through the same phone and code screens as registration,
        // entered from btn_forget_psd.
        SignUpActivity reset = submitCode(sendCode(next(login, RegisterActivity.class), StubServer.USER_MOBILE));
        type(reset, R.id.et_sign_up_psd, "654321");
        reset.findViewById(R.id.btn_sign_up_finish).performClick();
        assertTrue(Screen.waitUntil(() -> shadowOf(reset).peekNextStartedActivity() != null));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The old password no longer logs in; server.login returns null.
        assertNull(server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD));

        String resetToken = session.getUserToken(app);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(again, R.id.et_login_id, StubServer.USER_MOBILE);
        type(again, R.id.et_login_psd, "654321");
        again.findViewById(R.id.btn_login).performClick();
        assertTrue(Screen.waitUntil(again::isFinishing));
        // A later login gets a token different from the one issued at the reset.
        assertNotEquals(resetToken, session.getUserToken(app));
        assertEquals("小鱼儿", server.nickname(session.getUserToken(app)));
    }

    @Test
    public void expiredSessionLeadsToLoginAndBackToFollowedGames() {
        // Logs in on the server directly and stores the token, which skips the login screen.
        String token = server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD);
        session.setUserToken(app, token);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GamesFragment games = (GamesFragment) main.get().getGameFragment();
        assertTrue(Screen.waitUntil(() -> Screen.texts(games.getView()).contains("星辰传说")));

        server.expireToken(token);
        // The expired token makes the next load fail on the server side.
        games.pullToRefreshList.startRefresh(); // what a pull does
        assertTrue(Screen.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Before the dialog is used, the session has already dropped the token and the account tab
        // shows the logged-out label.
        assertNull(session.getUserToken(app));
        assertEquals("立即登录", ((TextView) main.get().findViewById(R.id.tv_user_name)).getText().toString());
        // The dialog's positive button must open the login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null));
        main.pause();
        LoginActivity login = next(main.get(), LoginActivity.class);
        type(login, R.id.et_login_id, StubServer.USER_MOBILE);
        type(login, R.id.et_login_psd, StubServer.USER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Screen.waitUntil(login::isFinishing));

        main.resume();
        // After login and resume, the games list refills with its header and both followed games.
        assertTrue(Screen.waitUntil(() -> Screen.texts(games.getView()).containsAll(Arrays.asList("我的关注", "星辰传说", "萌宠大作战"))));
    }

    @Test
    public void nicknameChangeRefusesEmptyAndTakenNames() {
        String token = server.login(StubServer.USER_MOBILE, StubServer.USER_PASSWORD);
        session.setUserToken(app, token);
        session.setUserName(app, "小鱼儿");
        NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class,
                new Intent(app, NickNameActivity.class).putExtra("name", "小鱼儿")).setup().get();
        type(nick, R.id.et_nick_name, "");
        nick.findViewById(R.id.btn_save_name).performClick();
        // Checked without waiting, since an empty name is refused before any request is sent.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.et_nick_name, "路过的玩家");
        nick.findViewById(R.id.btn_save_name).performClick();
        assertTrue(Screen.waitUntil(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast())));
        // A name the server refuses leaves the account's nickname unchanged.
        assertEquals("小鱼儿", server.nickname(token));

        type(nick, R.id.et_nick_name, "鱼丸");
        nick.findViewById(R.id.btn_save_name).performClick();
        assertTrue(Screen.waitUntil(nick::isFinishing));
        assertEquals("鱼丸", server.nickname(token));
        assertEquals("鱼丸", session.getUserName(app));
    }

    @Test
    public void smsAndSignUpErrorsKeepTheUserOnTrack() {
        // the SMS SDK's own message for a bad number; the code screen does not open
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_write_phone, "12");
        register.findViewById(R.id.btn_next).performClick();
        assertTrue(Screen.waitUntil(() -> "手机号码格式错误".equals(ShadowToast.getTextOfLatestToast())));
        // The loading dialog must be closed again after the error.
        assertFalse(register.loadingDialog.isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());

        // a number that has an account: the server's message, then login with the number filled in
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, new Intent(app, SignUpActivity.class)
                .putExtra("type", "register").putExtra("phone", StubServer.USER_MOBILE)).setup().get();
        type(signUp, R.id.et_sign_up_psd, "abc123");
        signUp.findViewById(R.id.btn_sign_up_finish).performClick();
        assertTrue(Screen.waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null));
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        LoginActivity login = next(signUp, LoginActivity.class);
        assertEquals(StubServer.USER_MOBILE, ((EditText) login.findViewById(R.id.et_login_id)).getText().toString());
        // startMain is set on the login screen opened here.
        assertTrue(login.startMain);
    }

    @Test
    public void anSmsFailureWithoutAMessageShowsTheGeneralToast() {
        // as the SMS SDK reports a failed connection: a Throwable with no message
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Both handlers get a Throwable with no message and must fall back to string resources
        // instead of failing.
        register.smsEventHandler.afterEvent(2, 0, new Throwable());
        assertEquals(app.getString(R.string.smssdk_option_too_frequent), ShadowToast.getTextOfLatestToast());
        IdentifyPhoneActivity identify = Robolectric.buildActivity(IdentifyPhoneActivity.class, new Intent(app, IdentifyPhoneActivity.class)
                .putExtra("country", "86").putExtra("phone", "13900003333")).setup().get();
        identify.onCodeSent(0, new Throwable());
        assertEquals(app.getString(R.string.smssdk_network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resendAfterCountdownSendsNewCodeToTheSameScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("type", "register")).setup().get();
        IdentifyPhoneActivity identify = sendCode(register, "13900002222");
        TextView resend = identify.findViewById(R.id.tv_unreceive_identify);
        assertFalse(resend.isEnabled());
        // The resend link stays disabled during the countdown. idleFor moves the main looper's
        // clock 60 seconds ahead to end it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        assertEquals("收不到验证码？点此重新获取", resend.getText().toString());

        // Clearing the input lets the wait below see the new code arrive.
        identify.identifyInput.setText("");
        resend.performClick();
        // Resending first asks for confirmation, and the positive button sends.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.waitUntil(() -> identify.identifyInput.length() == 4));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(resend.isEnabled());
        // A resend stays on the same screen and starts no second code screen.
        assertNull(shadowOf(register).getNextStartedActivity());
        // The new code must be accepted.
        submitCode(identify);
    }

    @Test
    public void logoutClearsTheAccountButKeepsThePhone() {
        session.setPhone(app, StubServer.USER_MOBILE);
        session.setUserToken(app, "t"); // also cached in memory
        session.setUserName(app, "n");
        session.setAvatarLarge(app, "a");
        ArrayList<UserGame> games = new ArrayList<UserGame>(Arrays.asList(new UserGame()));
        session.setGames(games);
        // logout must clear the token, name and avatar and empty the games list, while the phone
        // number stays.
        session.logout(app);
        assertNull(session.getUserToken(app));
        assertNull(session.getUserName(app));
        assertNull(session.getAvatarLarge(app));
        assertEquals(StubServer.USER_MOBILE, session.getPhone(app));
        // in place: the games tab holds this very list
        assertTrue(games.isEmpty());
    }

    /**
     * Assumes the id belongs to an EditText and sets its text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Builds the activity that the given one has just started, from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, which is why the
        // waits use peekNextStartedActivity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent hands its extras to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asks for a code for the phone; the code screen opens and the stand-in's SMS fills it in. */
    private static IdentifyPhoneActivity sendCode(RegisterActivity register, String phone) {
        type(register, R.id.et_write_phone, phone);
        register.findViewById(R.id.btn_next).performClick();
        assertTrue(Screen.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null));
        IdentifyPhoneActivity identify = next(register, IdentifyPhoneActivity.class);
        // Waits until the code has been filled in automatically, four characters long.
        assertTrue(Screen.waitUntil(() -> identify.identifyInput.length() == 4));
        return identify;
    }

    private static SignUpActivity submitCode(IdentifyPhoneActivity identify) {
        identify.findViewById(R.id.btn_submit).performClick();
        // peek only checks; next() then takes the intent and builds the sign-up screen.
        assertTrue(Screen.waitUntil(() -> shadowOf(identify).peekNextStartedActivity() != null));
        return next(identify, SignUpActivity.class);
    }
}
