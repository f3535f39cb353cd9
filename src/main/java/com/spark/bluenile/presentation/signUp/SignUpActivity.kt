/*
 * Registration screen that checks the form locally and then asks its view model to create the
 * account. A click on the sign-up button runs validation, which copies the trimmed inputs into the
 * fields. Only if validation passes does it show a loading state and send those fields on. The
 * view model answers through two observed LiveData values: success saves the returned user and
 * opens the main screen, and failure shows the message in an alert. Both paths end the loading
 * state.
 */
package com.spark.bluenile.presentation.signUp

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.data.utils.extensions.isCivilIdValid
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.isValidEmail
import kotlinx.android.synthetic.main.activity_sign_up.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.startActivity

class SignUpActivity : BaseActivity(R.layout.activity_sign_up), View.OnClickListener {
    /**
     * Filled by validation() from the trimmed inputs and read by onClick() right after it returns
     * true.
     */
    private var userName: String = ""
    private var email: String = ""
    private var mobileNumber: String = ""
    private var password: String = ""
    private var address: String = ""
    private var confirmPassword: String = ""
    private var idNumber: String = ""
    private val viewModel by viewModels<SignUpViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        btnSignUp.setOnClickListener(this)
        btHaveAccount.setOnClickListener(this)
        requireToolbar(true)
        viewModel.signUpSuccessResponse.observe(this) { registerUserRsm ->
            dismissLoading()
            PowerPreference.user = registerUserRsm.data?.user
            startActivity<MainActivity>()
            // finishAffinity closes this activity and the activities beneath it in the task with
            // the same affinity, so back from the main screen does not return to sign-up.
            finishAffinity()
        }

        // The string is the error message from the view model and becomes the alert body; the OK
        // button only dismisses the dialog.
        viewModel.signUpErrorResponse.observe(this) {
            dismissLoading()
            alert(Appcompat, it) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow acts as back, and the super result is still returned for every
        // item.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View?) {
        when {
            v == btnSignUp -> if (validation()) {
                showLoading()
                viewModel.userSignUp(userName, email, idNumber, mobileNumber, address, password, password)
            }
            v == btHaveAccount -> finish()
            else -> {
            }
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first failure, setting that field's error
     * text and focusing it, so only one error shows at a time. For example, an empty name together
     * with a bad email reports only the name.
     */
    private fun validation(): Boolean {
        userName = etUserName.text.toString().trim()
        email = etUserEmail.text.toString().trim()
        mobileNumber = etUserPhone.text.toString().trim()
        password = etUserPassword.text.toString().trim()
        address = etUserAddress.text.toString().trim()
        idNumber = etIdNumber.text.toString().trim()
        confirmPassword = etUserPasswordConfirm.text.toString().trim()
        when {
            userName.isEmpty() -> {
                etUserName.apply {
                    error = getString(R.string.sign_in_user_name_error)
                    requestFocus()
                }
                return false
            }
            email.isEmpty() -> {
                etUserEmail.apply {
                    error = getString(R.string.sign_in_email_error)
                    requestFocus()
                }
                return false
            }
            !email.isValidEmail() -> {
                etUserEmail.apply {
                    error = getString(R.string.sign_in_email_format_error)
                    requestFocus()
                }
                return false
            }
            // The ID number is optional: an empty value skips both ID checks, otherwise it must be
            // 12 characters, so "12345" fails here before isCivilIdValid is reached.
            idNumber.isNotEmpty() && idNumber.length != 12 -> {
                etIdNumber.apply {
                    error = getString(R.string.sign_up_id_number_length_error)
                    requestFocus()
                }
                return false
            }
            idNumber.isNotEmpty() && !idNumber.isCivilIdValid() -> {
                etIdNumber.apply {
                    error = getString(R.string.sign_up_id_number_invalid_error)
                    requestFocus()
                }
                return false
            }
            mobileNumber.isEmpty() -> {
                etUserPhone.apply {
                    error = getString(R.string.sign_in_phone_error)
                    requestFocus()
                }
                return false
            }
            address.isEmpty() -> {
                etUserAddress.apply {
                    error = getString(R.string.sign_in_address_error)
                    requestFocus()
                }
                return false
            }
            password.isEmpty() -> {
                etUserPassword.apply {
                    error = getString(R.string.sign_in_password_error)
                    requestFocus()
                }
                return false
            }
            confirmPassword.isEmpty() -> {
                etUserPasswordConfirm.apply {
                    error = getString(R.string.sign_in_password_confirm_error)
                    requestFocus()
                }
                return false
            }
            // Both values are trimmed before this comparison, so entries that differ only in
            // leading or trailing spaces count as a match.
            confirmPassword != password -> {
                etUserPasswordConfirm.apply {
                    error = getString(R.string.sign_in_password_mis_match_error)
                    requestFocus()
                }
                return false
            }
        }

        // Reached only when no branch above returned false.
        return true
    }
}
