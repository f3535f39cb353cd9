/*
 * Drives the account screens under Robolectric against the test server, and also checks the civil
 * ID validator and the client's Auth header directly. Each test types into fields, taps buttons
 * and then waits, because server answers arrive after the tap returns. Alerts are read from the
 * latest dialog Robolectric recorded and closed with pressOk. Results are checked on screen and
 * also in server.store and PowerPreference, so each test proves that what the screen showed is
 * what was stored. Tests that change server.store, or that must keep the server from answering,
 * hold the store's lock.
 */
package com.spark.bluenile.account

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.navigation.NavigationView
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.data.network.RestClient
import com.spark.bluenile.data.utils.extensions.isCivilIdValid
import com.spark.bluenile.presentation.forgetPassword.ForgetPasswordActivity
import com.spark.bluenile.presentation.loading.LoadingDialog
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.signUp.SignUpActivity
import com.spark.khodri.data.preferences.PowerPreference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Log in and out, sign up, forgot password, my profile, and the civil ID and Auth rules. */
class AccountTest : AppTest() {

    /**
     * Searching from the window's decor view reaches every view the activity shows, so the field
     * helpers below can take any activity through one View.
     */
    private val Activity.root: View get() = window.decorView

    /**
     * Null when the field has no error set; otherwise it is the validation message as plain text,
     * which the sign-up, forgot-password and profile checks compare against.
     */
    private fun error(root: View, id: Int) = root.findViewById<EditText>(id).error?.toString()

    /**
     * A safe cast: while a LoadingDialog or another non-alert dialog is the latest one, this gives
     * null instead of throwing.
     */
    private fun alert() = ShadowDialog.getLatestDialog() as? AlertDialog

    /**
     * Only an alert that is still showing counts. After pressOk the old message reads as null, so
     * waitUntil { alertText() != null } waits for the next alert.
     */
    private fun alertText() = alert()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    private fun pressOk() {
        // Fails the test if the latest dialog is not an AlertDialog. The idle call then runs the
        // click's handlers before the next check.
        alert()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * The new activity starts when the server answers, after the tap returns, so this polls.
     * peekNextStartedActivity leaves the intent in place for next(from).
     */
    private fun nextWhenStarted(from: Activity): Activity {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return next(from)
    }

    @Test
    fun civilIdNeedsTwelveDigitsWithTheRightCheckDigit() {
        assertTrue("289051212345".isCivilIdValid())
        // Differs from the valid number only in its last digit, so it fails on the check digit
        // alone.
        assertFalse("289051212346".isCivilIdValid())
        // Eleven digits: refused on length.
        assertFalse("28905121234".isCivilIdValid())
        // 'f' counts 15, which gives the same check digit as the '4' it replaces.
        assertFalse("2890512123f5".isCivilIdValid())
    }

    @Test
    fun authHeaderCarriesTheStoredUsersToken() {
        // With no stored user the profile call gets 401. After logIn, the same call returns the
        // seeded account even though the test passes no token, so RestClient adds the stored token
        // itself.
        assertEquals(401, runBlocking { RestClient.apiService.getProfile() }.code())
        logIn()
        assertEquals("sara@example.com", runBlocking { RestClient.apiService.getProfile() }.body()!!.data!!.user!!.email)
    }

    @Test
    fun logInShowsServerErrorThenOpensMainAsUserAndDrawerRowLogsOut() {
        val login = launch<LoginActivity>()
        type(login.root, R.id.etUserName, "sara@example.com")
        type(login.root, R.id.etUserPassword, "Wrong123")
        tap(login.root, R.id.btnLogin)
        // The server refuses the wrong password, so the alert appears only after its answer
        // arrives.
        waitUntil { alertText() != null }
        assertEquals("Wrong email or password", alertText())
        pressOk()
        type(login.root, R.id.etUserPassword, "Secret123")
        tap(login.root, R.id.btnLogin)
        // MainActivity is started only after a successful login.
        val main = nextWhenStarted(login) as MainActivity
        val user = PowerPreference.user!!
        // The token saved in PowerPreference is one the server knows, and it maps to the account
        // that logged in.
        assertEquals("sara@example.com", server.store.userByToken(user.authorization)!!.email)
        val drawer = main.findViewById<NavigationView>(R.id.navView).menu
        assertEquals("Logout", text(main.root, R.id.tvLogin))
        // The orders entry is shown only while a user is stored.
        assertTrue(drawer.findItem(R.id.myOrdersFragment).isVisible)

        // The same drawer row now logs out. It clears the stored user and starts LoginActivity,
        // and on the MainActivity that stays open it relabels itself and hides the orders entry.
        tap(main.root, R.id.tvLogin)
        assertNull(PowerPreference.user)
        assertTrue(next(main) is LoginActivity)
        assertEquals("Login / Sign up", text(main.root, R.id.tvLogin))
        assertFalse(drawer.findItem(R.id.myOrdersFragment).isVisible)

        // Leaving the screen before the server answers closes its loading dialog.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup()
        // While this block holds the store's lock the server cannot answer, so the loading dialog
        // is still up when the activity is torn down.
        synchronized(server.store) {
            type(again.get().root, R.id.etUserName, "sara@example.com")
            type(again.get().root, R.id.etUserPassword, "Wrong123")
            tap(again.get().root, R.id.btnLogin)
            assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog && ShadowDialog.getLatestDialog().isShowing)
            // Runs the lifecycle to its end inside the lock, before any answer can arrive; the
            // dialog must close with the screen.
            again.pause().stop().destroy()
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun signUpChecksFieldsInOrderThenCreatesAndLogsInTheAccount() {
        val signUp = launch<SignUpActivity>()
        val root = signUp.root
        // Each tap shows the error of the first field that fails. Filling one field at a time
        // therefore walks the checks in their order.
        fun expect(field: Int, message: Int) {
            tap(root, R.id.btnSignUp)
            assertEquals(signUp.getString(message), error(root, field))
        }
        expect(R.id.etUserName, R.string.sign_in_user_name_error)
        type(root, R.id.etUserName, "Nora Test")
        expect(R.id.etUserEmail, R.string.sign_in_email_error)
        // Has an @ but no dot after it, so it fails the format check rather than the empty check.
        type(root, R.id.etUserEmail, "nora.signup@example")
        expect(R.id.etUserEmail, R.string.sign_in_email_format_error)
        type(root, R.id.etUserEmail, "nora.signup@example.com")
        // Eleven digits give the length error. The next number has twelve digits but a wrong last
        // one.
        type(root, R.id.etIdNumber, "28905121234")
        expect(R.id.etIdNumber, R.string.sign_up_id_number_length_error)
        type(root, R.id.etIdNumber, "289051212346")
        expect(R.id.etIdNumber, R.string.sign_up_id_number_invalid_error)
        type(root, R.id.etIdNumber, "289051212345")
        expect(R.id.etUserPhone, R.string.sign_in_phone_error)
        type(root, R.id.etUserPhone, "55501234")
        expect(R.id.etUserAddress, R.string.sign_in_address_error)
        type(root, R.id.etUserAddress, "Salmiya, block 2")
        expect(R.id.etUserPassword, R.string.sign_in_password_error)
        type(root, R.id.etUserPassword, "Nora1234")
        expect(R.id.etUserPasswordConfirm, R.string.sign_in_password_confirm_error)
        // One character longer than the password, so the confirm field reports a mismatch.
        type(root, R.id.etUserPasswordConfirm, "Nora12345")
        expect(R.id.etUserPasswordConfirm, R.string.sign_in_password_mis_match_error)
        type(root, R.id.etUserPasswordConfirm, "Nora1234")
        tap(root, R.id.btnSignUp)

        // A successful sign-up goes straight to MainActivity.
        assertTrue(nextWhenStarted(signUp) is MainActivity)
        // single fails if the email matches no account or more than one, so creating the account
        // twice is caught.
        val stored = server.store.users.single { it.email == "nora.signup@example.com" }
        assertEquals(listOf("Nora Test", "289051212345", "Nora1234"), listOf(stored.name, stored.civilId, stored.password))
        // The stored user's token maps to the new account's id on the server, so sign-up also
        // logged that account in.
        assertEquals(stored.id, server.store.tokens[PowerPreference.user!!.authorization])
    }

    @Test
    fun forgotPasswordChecksEmailThenShowsTheServersAnswer() {
        val forgot = launch<ForgetPasswordActivity>()
        tap(forgot.root, R.id.btnSave)
        // An empty email is caught on the field itself, with no alert.
        assertEquals("Please enter your email", error(forgot.root, R.id.etUserEmail))
        type(forgot.root, R.id.etUserEmail, "sara.example.com")
        tap(forgot.root, R.id.btnSave)
        assertEquals("Invalid email address", error(forgot.root, R.id.etUserEmail))

        // A well-formed email with no account on the server; the refusal comes back as an alert.
        type(forgot.root, R.id.etUserEmail, "nobody@example.com")
        tap(forgot.root, R.id.btnSave)
        waitUntil { alertText() != null }
        assertEquals("No account uses this email", alertText())
        pressOk()
        // After a refusal the screen stays open, so another email can be tried.
        assertFalse(forgot.isFinishing)

        type(forgot.root, R.id.etUserEmail, "sara@example.com")
        tap(forgot.root, R.id.btnSave)
        waitUntil { alertText() != null }
        assertEquals("We sent a link to reset your password to sara@example.com", alertText())
        pressOk()
        // Only the OK on the success alert closes the screen.
        assertTrue(forgot.isFinishing)
        // The server recorded a reset for that email.
        assertTrue("sara@example.com" in server.store.passwordResets)
    }

    @Test
    fun profileLoadsEditsAndSavesWithTheMaskedPasswordKept() {
        val email = "omar.profile@example.com"
        // The new user is added under the store's lock. Its id is one past the largest, so it
        // never clashes with a seeded one.
        synchronized(server.store) {
            server.store.users.add(backend.User(server.store.users.maxOf { it.id } + 1, "Omar", email, "Omar1234",
                "55509876", "Hawalli", "289051212345"))
        }
        logIn(email)
        val main = launch<MainActivity>()
        navigate(main, R.id.myProfileFragment)
        val profile = currentFragment(main).requireView()
        // The fields fill only once the profile answer arrives, and they stay read-only until the
        // edit icon is tapped.
        waitUntil { text(profile, R.id.etUserName) == "Omar" }
        assertEquals("55509876", text(profile, R.id.etUserPhone))
        assertFalse(profile.findViewById<View>(R.id.etUserName).isEnabled)

        // The same icon toggles edit mode: it enables the fields and shows Save, and a second tap
        // undoes both.
        tap(profile, R.id.ivUpdate)
        assertTrue(profile.findViewById<View>(R.id.etUserName).isEnabled)
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.btnSave).visibility)
        // An empty name is caught on the field before saving.
        type(profile, R.id.etUserName, "")
        tap(profile, R.id.btnSave)
        assertEquals("Please enter your name", error(profile, R.id.etUserName))
        type(profile, R.id.etUserName, "Omar Saleh")
        type(profile, R.id.etRingSize, "14")
        tap(profile, R.id.btnSave)
        waitUntil { alertText() != null }
        assertEquals("Data saved successfully", alertText())

        val stored = server.store.users.single { it.email == email }
        // The password is still the one added above, so saving the form did not replace it with
        // what the password field showed.
        assertEquals(listOf("Omar Saleh", "14", "Omar1234"), listOf(stored.name, stored.ringSizes, stored.password))
        // The locally stored user is updated as well as the server's copy.
        assertEquals("Omar Saleh", PowerPreference.user!!.name)
        tap(profile, R.id.ivUpdate)
        assertFalse(profile.findViewById<View>(R.id.etUserName).isEnabled)
        assertEquals(View.GONE, profile.findViewById<View>(R.id.btnSave).visibility)
    }
}
