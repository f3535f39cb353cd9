/*
 * Shows the signed-in user's profile and lets them edit and save it. On view creation it asks the
 * view model for the profile and observes two LiveData streams: one for success and one for error
 * messages. The success stream fills the fields and stores the user in PowerPreference. The edit
 * icon switches the form between read-only and editable, and shows or hides the save button.
 * Saving runs validation(), which copies every field into the private properties, checks them in a
 * fixed order and then sends them to userUpdate. Saves report back through the same success
 * stream, so the update flag marks which response is a save result.
 */
package com.spark.bluenile.presentation.profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.isCivilIdValid
import com.spark.bluenile.data.utils.extensions.showKeyboard
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.user.UserRsm
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.isValidEmail
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class MyProfileFragment :
    BaseFragment<MyProfileViewModel>(R.layout.fragment_profile, MyProfileViewModel::class.java) {
    /**
     * Set to true once a save request is sent. Cleared when its success dialog is shown or when
     * any error arrives, so a plain profile load never shows the saved dialog.
     */
    private var update = false
    /**
     * Tracks whether the form is in edit mode, and is flipped on each tap of the ivUpdate icon.
     */
    private var inputsEnabled: Boolean = false
    /**
     * These properties hold the values that validation() last read from the fields, and the save
     * click passes them to userUpdate; they do not follow later typing.
     */
    private var userName = ""
    private var email = ""
    private var mobileNumber = ""
    private var password = ""
    private var address = ""
    private var ringSizes = ""
    private var necklaceSizes = ""
    private var idNumber = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.myProfile))

        onTrackEventClick(Events.profile)

        // The result comes back through userSuccessResponse, observed below, which later update
        // responses also reuse.
        viewModel.getUserProfile()
        // Runs for both the first load and every save response, so the loading indicator is
        // dismissed in both cases.
        viewModel.userSuccessResponse.observe(viewLifecycleOwner, Observer {
            dismissLoading()
            // When data or user is null, the fields keep their current text, but the assignment to
            // PowerPreference.user below still runs, with null.
            it.data?.user?.let { user ->
                requireView().findViewById<AppCompatTextView>(R.id.tvUserName)
                    .setText(user.name)
                requireView().findViewById<AppCompatEditText>(R.id.etUserName)
                    .setText(user.name)
                requireView().findViewById<AppCompatEditText>(R.id.etUserPhone)
                    .setText(user.phone)
                requireView().findViewById<AppCompatEditText>(R.id.etUserEmail)
                    .setText(user.email)
                requireView().findViewById<AppCompatEditText>(R.id.etUserAddress)
                    .setText(user.address)

                requireView().findViewById<AppCompatEditText>(R.id.etIdNumber)
                    .setText(user.civilId)

                // Only an empty string shows the hint. A null value makes the comparison null ==
                // 0, which is false, so it falls to the else branch and passes null to setText.
                if (user.ringSizes?.length == 0) {
                    requireView().findViewById<AppCompatEditText>(R.id.etRingSize)
                        .setHint(getString(R.string.noDefine))
                } else {
                    requireView().findViewById<AppCompatEditText>(R.id.etRingSize)
                        .setText(user.ringSizes)
                }
                if (user.necklaceSizes?.length == 0) {
                    requireView().findViewById<AppCompatEditText>(R.id.etNecklaseSize)
                        .setHint(getString(R.string.noDefine))
                } else {
                    requireView().findViewById<AppCompatEditText>(R.id.etNecklaseSize)
                        .setText(user.necklaceSizes)
                }
            }
            // Runs for every success response, so the stored user is replaced after each load and
            // each save.
            PowerPreference.user = it.data?.user
            // Only a response that follows a sent save shows the confirmation; the flag is then
            // reset, so the next plain load stays silent.
            if (update) {
                requireActivity().alert(
                    Appcompat,
                    getString(R.string.dataSavedSucessFully)
                ) {
                    positiveButton(R.string.common_ok) {
                        it.dismiss()
                    }
                }.show()
                update = false
            }

        })
        // Clearing update here means a failed save cannot leave the flag set for a later
        // successful load.
        viewModel.userScreenErrorResponse.observe(viewLifecycleOwner, {
            dismissLoading()
            update = false
            requireActivity().alert(Appcompat, it) {
                positiveButton(R.string.common_ok) {
                    it.dismiss()
                }
            }.show()
        })
        // Each tap toggles edit mode. Leaving edit mode only disables the fields and does not
        // restore the values loaded from the server.
        requireView().findViewById<AppCompatImageView>(R.id.ivUpdate).setOnClickListener {
            if (!inputsEnabled) {
                inputsEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.etUserName).isEnabled =
                    true
                requireView().findViewById<AppCompatEditText>(R.id.etUserPhone).isEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.etUserPassword).isEnabled =
                    true
                // Email stays read-only even in edit mode, yet validation() still reads and checks
                // it.
                requireView().findViewById<AppCompatEditText>(R.id.etUserEmail).isEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.etUserAddress).isEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.etNecklaseSize).isEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.etRingSize).isEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).isEnabled = true
                requireView().findViewById<AppCompatEditText>(R.id.etUserName).requestFocus()
                view.showKeyboard()
                // The save button is reachable only while the fields are editable.
                requireView().findViewById<AppCompatButton>(R.id.btnSave).visible()
            } else {
                inputsEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.etUserName).isEnabled =
                    false
                requireView().findViewById<AppCompatEditText>(R.id.etUserPhone).isEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.etUserEmail).isEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.etUserPassword).isEnabled =
                    false
                requireView().findViewById<AppCompatEditText>(R.id.etUserAddress).isEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.etNecklaseSize).isEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.etRingSize).isEnabled = false
                requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).isEnabled =
                    false
                requireView().findViewById<AppCompatButton>(R.id.btnSave).gone()
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            if (validation()) {
                // Arguments go in userUpdate's parameter order, so idNumber comes before
                // mobileNumber to match civilId and phone.
                viewModel.userUpdate(
                    userName, email,
                    idNumber, mobileNumber,
                    address, password,
                    ringSizes, necklaceSizes
                )
                showLoading()
                // Only a save that was sent marks the next response as its result.
                update = true
            }
        }
    }

    /**
     * Copies all fields into the properties before any check, so they are updated even when it
     * returns false. The checks run in order: name, email empty, email format, ID empty, ID
     * length, civil ID rule, phone, address. The first failure puts an error on that field,
     * focuses it and returns false. Password and the two size fields are never checked. For
     * example, an ID of 11 characters passes the empty check and fails the length check.
     */
    private fun validation(): Boolean {
        userName = requireView().findViewById<AppCompatEditText>(R.id.etUserName).text.toString()
        email =
            requireView().findViewById<AppCompatEditText>(R.id.etUserEmail).text.toString()
        mobileNumber =
            requireView().findViewById<AppCompatEditText>(R.id.etUserPhone).text.toString()

        // The masked placeholder means the password was left unchanged
        password =
            if (requireView().findViewById<AppCompatEditText>(R.id.etUserPassword).text.toString() == "************") {
                ""
            } else {
                requireView().findViewById<AppCompatEditText>(R.id.etUserPassword).text.toString()
            }
        address =
            requireView().findViewById<AppCompatEditText>(R.id.etUserAddress).text.toString()
        ringSizes =
            requireView().findViewById<AppCompatEditText>(R.id.etRingSize).text.toString()
        necklaceSizes =
            requireView().findViewById<AppCompatEditText>(R.id.etNecklaseSize).text.toString()
        idNumber =
            requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).text.toString()
        if (userName.isEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.etUserName).error =
                getString(R.string.sign_in_user_name_error)
            requireView().findViewById<AppCompatEditText>(R.id.etUserName).requestFocus()
            return false
        } else if (email.isEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.etUserEmail).error =
                getString(R.string.sign_in_email_error)
            requireView().findViewById<AppCompatEditText>(R.id.etUserEmail).requestFocus()
            return false
        } else if (!email.isValidEmail()) {
            requireView().findViewById<AppCompatEditText>(R.id.etUserEmail).error =
                getString(R.string.sign_in_email_format_error)
            requireView().findViewById<AppCompatEditText>(R.id.etUserEmail).requestFocus()
            return false
        } else if (idNumber.isEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).error =
                getString(R.string.sign_up_id_number_error)
            requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).requestFocus()
            return false
        } else if (!idNumber.length.equals(12)) {
            requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).error =
                getString(R.string.sign_up_id_number_length_error)
            requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).requestFocus()
            return false
        } else if (!idNumber.isCivilIdValid()) {
            requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).error =
                getString(R.string.sign_up_id_number_invalid_error)
            requireView().findViewById<AppCompatEditText>(R.id.etIdNumber).requestFocus()
            return false
        } else if (mobileNumber.isEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.etUserPhone).error =
                getString(R.string.sign_in_phone_error)
            requireView().findViewById<AppCompatEditText>(R.id.etUserPhone).requestFocus()
            return false
        }

        else if (address.isEmpty()) {
            requireView().findViewById<AppCompatEditText>(R.id.etUserAddress).error =
                getString(R.string.sign_in_address_error)
            requireView().findViewById<AppCompatEditText>(R.id.etUserAddress).requestFocus()
            return false
        }
        // Every listed check passed, so the save click may send the request.
        return true
    }
}
