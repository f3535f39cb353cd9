/*
 * Lets a user request a password reset by email. Tapping the save button reads the email field and
 * checks it. An empty or badly formed address puts an error on the field. A valid address shows a
 * loading indicator and goes to the view model. Both LiveData observers hide the loading indicator
 * and show an alert with the result.
 */
package com.spark.bluenile.presentation.forgetPassword

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.khodri.data.utils.extensions.isValidEmail
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class ForgetPasswordActivity : BaseActivity(R.layout.activity_forget_password) {

    private val viewModel by viewModels<ForgetPasswordViewModel>()
    /**
     * Holds the text read from the email field at click time; only the save button listener sets
     * it.
     */
    private var email = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireToolbar(true)

        // Records the forgetPassword event every time onCreate runs, which includes when the
        // activity is recreated.
        onTrackEventClick(Events.forgetPassword)


        // region Success Response
        viewModel.successResponse.observe(this, { rsm ->
            dismissLoading()
            // On success the server's message is shown, and tapping OK closes the dialog and
            // finishes this activity.
            alert(Appcompat, rsm.message) {
                positiveButton(R.string.common_ok) {
                    it.dismiss()
                    finish()
                }
            }.show()
        })

        // region Error Response
        viewModel.errorResponse.observe(this, { errorMessage ->
            dismissLoading()
            // An error alert only closes itself, so the screen stays open for the user to correct
            // the email and retry.
            alert(Appcompat, errorMessage) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        })

        findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            email = findViewById<AppCompatEditText>(R.id.etUserEmail).text.toString()

            // Empty input is checked first so it gets its own message; for example "abc" passes
            // this check but fails isValidEmail and gets the format error instead.
            if (email.isEmpty()) {
                findViewById<AppCompatEditText>(R.id.etUserEmail).apply {
                    error = getString(R.string.sign_in_email_error)
                    requestFocus()
                }
            } else if (email.isValidEmail().not()) {
                findViewById<AppCompatEditText>(R.id.etUserEmail).apply {
                    error = getString(R.string.sign_in_email_format_error)
                    requestFocus()
                }
            } else {
                // Whichever observer fires for this request dismisses the loading indicator.
                showLoading()
                viewModel.userForgetPassword(email)
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home button acts as back, and the call still falls through to the
                // superclass result.
                super.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
