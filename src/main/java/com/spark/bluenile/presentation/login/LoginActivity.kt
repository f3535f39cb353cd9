/*
 * Drives the sign-in screen: it checks that both fields are filled, calls showLoading and hands
 * the credentials to LoginViewModel, then reacts to the view model's two LiveData streams. A
 * success stores the returned user in PowerPreference, opens MainActivity and finishes every
 * activity of this affinity, while an error dismisses the loading and shows the message in an
 * alert. The email and password fields are filled by validation and read in onClick, so validation
 * must run before userLogin.
 */
package com.spark.bluenile.presentation.login

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.presentation.forgetPassword.ForgetPasswordActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.signUp.SignUpActivity
import com.spark.khodri.data.preferences.PowerPreference

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.startActivity

class LoginActivity : BaseActivity(R.layout.activity_login), View.OnClickListener {

    private val viewModel: LoginViewModel by viewModels()
    private var email: String = ""
    private var password: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        btnLogin.setOnClickListener(this)
        btHaveAccount.setOnClickListener(this)
        tvSignInActivityForgetPassword.setOnClickListener(this)

        requireToolbar(true)

        // The loading started in onClick is dismissed in whichever of these two observers fires.
        viewModel.loginSuccessResponse.observe(this) { signInRsm ->
            dismissLoading()
            PowerPreference.user = signInRsm.data?.user
            startActivity<MainActivity>()
            // Removes this screen and anything under it, so pressing back from MainActivity won't
            // come back here.
            finishAffinity()
        }

        viewModel.loginScreenErrorResponse.observe(this) { error ->
            dismissLoading()
            alert(
                Appcompat,
                error,
            ) {
                positiveButton(R.string.common_ok) { dialog ->
                    dialog.dismiss()
                }
            }.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up acts like back, and the result still falls through to the superclass.
            super.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun validation(): Boolean {

        email = etUserName.text.toString().trim()
        password = etUserPassword.text.toString().trim()

        // Checks stop at the first empty field, so with both fields empty only the username shows
        // an error. Both values are trimmed first, so input of only spaces counts as empty.
        when {
            email.isEmpty() -> {
                etUserName.error = getString(R.string.sign_in_mobile_or_user_name_error)
                etUserName.requestFocus()
                return false
            }
            password.isEmpty() -> {
                etUserPassword.error = getString(R.string.sign_in_password_error)
                etUserPassword.requestFocus()
                return false
            }
            else -> return true
        }
    }

    override fun onClick(v: View) {
        when (v) {
            btnLogin -> {
                if (validation()) {
                    showLoading()
                    viewModel.userLogin(
                        email = email,
                        password = password
                    )
                }
            }
            btHaveAccount -> {
                startActivity<SignUpActivity>()
            }
            tvSignInActivityForgetPassword -> {
                startActivity<ForgetPasswordActivity>()
            }
        }
    }
}
