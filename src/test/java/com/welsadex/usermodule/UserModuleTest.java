/*
 * Robolectric tests of login, customer sign-up, the runner application and the profile screens,
 * run against the in-process Servers backend. Before each test, the backend is restarted and a
 * device token is put in Prefs. The helpers type into fields, click and idle, read the stored user
 * JSON from Prefs (empty when no one is logged in), and look for an AlertDialog showing a message.
 * open waits until one screen starts another and launches the target with that same intent, so
 * multi-screen flows follow real navigation. Assertions read Prefs, dialogs, toasts, visibilities
 * and, in one test, the backend's own data.
 */
package com.welsadex.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welsadex.AppTest;
import com.welsadex.R;
import com.welsadex.activities.PrivacyPolicyActivity;
import com.welsadex.dialog.NoticeDialogFragment;
import com.welsadex.runner.activity.RunnerMapActivity;
import com.welsadex.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import servers.Servers;

/** Login, customer sign-up, runner application and profile. */
public class UserModuleTest extends AppTest {

    @Before
    public void resetServersAndStoreDeviceToken() {
        Servers.start(); // back to the seed accounts: the tests below change them
        // As SplashActivity does on every start.
        Prefs.putString(app(), "device_token", FirebaseInstanceId.getInstance().getToken());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // idle() after the click lets work posted to the main looper run, so callers can assert
        // right away on results that need no network wait.
        idle();
    }

    private static String user() {
        // The default "" is what the tests compare with to mean no user is stored.
        return Prefs.getString(app(), "user", "");
    }

    private static boolean shows(String message) {
        // Only AlertDialogs still showing count, and the message must match exactly;
        // String.valueOf turns a null message into "null" instead of throwing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    private static LoginActivity login(String email, String pass) {
        // The from extra names the profile screen as the caller. With it, loginLandsByRole expects
        // a customer to land on ProfileActivity and a runner on RunnerMapActivity.
        Intent intent = new Intent(app(), LoginActivity.class).putExtra("from", app().getString(R.string.profile));
        LoginActivity login = launch(LoginActivity.class, intent);
        type(login, R.id.edLoginEmail, email);
        type(login, R.id.edLoginPassword, pass);
        click(login, R.id.btnLogin);
        return login;
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // awaitStarted waits for the started intent and returns it, and launch builds the target
        // from it, carrying its extras.
        return launch(screen, awaitStarted(from, screen));
    }

    @Test
    public void loginLandsByRole() {
        LoginActivity login = login("customer@example.com", "Customer@123");
        awaitStarted(login, ProfileActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(user().contains("\"role\":\"customer\""));

        // A second login on a fresh screen replaces the stored user with the runner seed account,
        // user id 2.
        login = login("runner@example.com", "Runner@123");
        awaitStarted(login, RunnerMapActivity.class);
        assertTrue(user().contains("\"user_id\":2"));
    }

    @Test
    public void wrongPasswordShowsTheMessage() {
        LoginActivity login = login("customer@example.com", "Wrong@123");
        await(() -> shows("Invalid email or password"));
        // A refused login stores nothing and leaves the login screen open.
        assertEquals("", user());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void customerSignsUp() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tvSignUp);
        RegisterActivity register = open(login, RegisterActivity.class);
        type(register, R.id.edUsername, "Nora New");
        type(register, R.id.edPhone, "202555010");
        type(register, R.id.edRegEmail, "nora@example.com");
        type(register, R.id.edRegPassword, "Secret@1");
        type(register, R.id.edRegConfirmPassword, "Secret@1");
        // Nine digits are refused with the invalid_phone error on the phone field. The ten-digit
        // number set below passes, and the screen finishes once the backend has registered the
        // user.
        click(register, R.id.btnSignUp);
        EditText phone = register.findViewById(R.id.edPhone);
        assertEquals(register.getString(R.string.invalid_phone), String.valueOf(phone.getError()));

        phone.setText("2025550109");
        click(register, R.id.btnSignUp);
        await(register::isFinishing);
        assertTrue(user().contains("nora@example.com"));
        assertTrue(user().contains("customer"));
    }

    @Test
    public void runnerApplicationIsSent() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tvApplyRunner);
        RunnerRegistrationActivity apply = open(login, RunnerRegistrationActivity.class);
        type(apply, R.id.edCity2Apply, "Virginia");
        type(apply, R.id.edFName, "Rae");
        type(apply, R.id.edLName, "Lee");
        type(apply, R.id.edEmail, "rae@example.com");
        type(apply, R.id.edPhone, "2025550111");
        click(apply, R.id.btnApply);
        String success = apply.getString(R.string.apply_runner_success);
        // The success text appears in a dialog while the screen stays open; the screen finishes
        // only after the NoticeDialogFragment is dismissed and the looper idles.
        await(() -> shows(success));
        assertTrue(!apply.isFinishing());
        for (Fragment f : apply.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticeDialogFragment) {
                ((NoticeDialogFragment) f).dismiss();
            }
        }
        idle();
        assertTrue(apply.isFinishing());
        // Reflection reads the backend's static backendData field and then its db object; the
        // first stored application holds the first and last names joined by a space.
        JsonObject db = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Servers.class, "backendData"), "db");
        assertEquals("Rae Lee", db.getAsJsonArray("applications").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void refusedApplicationShowsTheMessage() {
        RunnerRegistrationActivity apply = launch(RunnerRegistrationActivity.class);
        // onResult is called directly with a status-400 reply and no network call; the test
        // expects the reply's msg text to appear in a dialog.
        apply.onResult(JsonParser.parseString("{\"status\":400,\"msg\":\"Please fill in the application\"}")
                .getAsJsonObject(), apply.getString(R.string.runner_application));
        idle();
        assertTrue(shows("Please fill in the application"));
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void profileShowsTheRowsOfEachUser() {
        // A new ProfileActivity is launched after each storeUser, and the rows differ by role. A
        // guest sees Login and Privacy Policy, a customer sees settings but no History, and a
        // runner sees History but no Privacy Policy.
        ProfileActivity guest = launch(ProfileActivity.class);
        assertEquals(View.VISIBLE, visibility(guest, R.id.llLogin));
        assertEquals(View.GONE, visibility(guest, R.id.llLoginUserInfoView));
        assertEquals(View.VISIBLE, visibility(guest, R.id.llPrivacyPolicy));

        storeUser(1, "customer");
        ProfileActivity customer = launch(ProfileActivity.class);
        assertEquals(View.GONE, visibility(customer, R.id.llLogin));
        assertEquals(View.VISIBLE, visibility(customer, R.id.llUserSettingView));
        assertEquals(View.GONE, visibility(customer, R.id.llHistory));

        storeUser(2, "runner");
        ProfileActivity runner = launch(ProfileActivity.class);
        assertEquals(View.VISIBLE, visibility(runner, R.id.llHistory));
        assertEquals(View.GONE, visibility(runner, R.id.llPrivacyPolicy));
    }

    @Test
    public void privacyPolicyAndTermsListTheBackendsItems() {
        ProfileActivity profile = launch(ProfileActivity.class);
        // Both rows open PrivacyPolicyActivity, and each page's list is awaited until its adapter
        // holds the two items the backend serves.
        for (int row : new int[]{R.id.llPrivacyPolicy, R.id.llTNC}) {
            click(profile, row);
            PrivacyPolicyActivity page = open(profile, PrivacyPolicyActivity.class);
            RecyclerView list = page.findViewById(R.id.rvPrivacy);
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void editProfileChangePasswordAndLogoutReachTheBackend() {
        // One profile screen stays open through all three steps and is the screen each next one is
        // awaited from.
        storeUser(1, "customer");
        ProfileActivity profile = launch(ProfileActivity.class);
        click(profile, R.id.imEdit);
        AppCompatActivity edit = open(profile, EditProfileActivity.class);
        type(edit, R.id.edEditName, "Casey Changed");
        click(edit, R.id.btnSaveProfile);
        await(edit::isFinishing);
        assertTrue(user().contains("Casey Changed"));

        click(profile, R.id.llChangePwd);
        AppCompatActivity change = open(profile, ChangePwdActivity.class);
        // A wrong old password keeps the screen open with the backend's message. The seed password
        // then succeeds, the screen finishes, and after idle() a toast confirms the change.
        type(change, R.id.edOldPassword, "Wrong@123");
        type(change, R.id.edNewPassword, "Newpass@1");
        type(change, R.id.edConfirmNewPassword, "Newpass@1");
        click(change, R.id.btnChangePassword);
        await(() -> shows("Old password is incorrect"));
        type(change, R.id.edOldPassword, "Customer@123");
        click(change, R.id.btnChangePassword);
        await(change::isFinishing);
        idle();
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());

        // Logout clears the stored user and opens LoginActivity with from naming the profile
        // screen.
        click(profile, R.id.llLogout);
        Intent next = awaitStarted(profile, LoginActivity.class);
        assertEquals(profile.getString(R.string.profile), next.getStringExtra("from"));
        assertEquals("", user());
    }
}
