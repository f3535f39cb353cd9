/*
 * Shows a contact screen with two lists, work times and branches, and four tappable rows for call,
 * WhatsApp, Instagram and location. onViewCreated builds both lists with empty adapters, shows
 * loading, asks ContactUsViewModel for contacts, then observes its success and error LiveData,
 * each of which dismisses loading. A success carrying data refills both adapters and stores the
 * Info that onClick reads to build its intents, while an error shows an alert with an OK button.
 * The adapters are created before the request so they exist by the time either observer can fire.
 */
package com.spark.bluenile.presentation.contactUs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.data.utils.extensions.openSocialLink
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.contact.Info
import com.spark.bluenile.presentation.contactUs.adapter.BranchsAdapter
import com.spark.bluenile.presentation.contactUs.adapter.WorkTimeAdapter
import com.spark.bluenile.presentation.main.MainActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class ContactUsFragment :
    BaseFragment<ContactUsViewModel>(R.layout.fragment_contact_us, ContactUsViewModel::class.java),
    View.OnClickListener {
    private lateinit var workTimeAdapter: WorkTimeAdapter
    private lateinit var branchsAdapter: BranchsAdapter
    /**
     * Set only when a contacts response with data arrives; a contact row tapped before that does
     * nothing.
     */
    private lateinit var info: Info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.contactUs))
        onTrackEventClick(Events.contacts)

        initWorkTime()
        initBranch()

        showLoading()
        // The observers are attached after the request. LiveData hands an already set value to an
        // observer once it is registered and active, so an early reply still reaches the screen.
        viewModel.getContacts()

        viewModel.contactUsSuccessResponse.observe(viewLifecycleOwner) {
            dismissLoading()
            // A response with null data clears the loading state but leaves both lists empty and
            // info unset, so the contact rows keep doing nothing.
            it.data?.let { data ->
                workTimeAdapter.updateItems(data.workTimes)
                branchsAdapter.updateItems(data.branches)
                info = data.info
            }
        }
        viewModel.contactUsErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvCall).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvInsta).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvWhatsApp).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvLocation).setOnClickListener(this)
    }

    private fun initWorkTime() {
        workTimeAdapter = WorkTimeAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvWorkTime).linearLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.rvWorkTime).adapter = workTimeAdapter
    }

    private fun initBranch() {
        branchsAdapter = BranchsAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvBranch).linearLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.rvBranch).adapter = branchsAdapter
    }

    override fun onClick(v: View) {
        if (!::info.isInitialized) return
        // The tapped view is matched by comparing it with a fresh lookup of each row by id, and
        // only the first match acts.
        if (v == requireView().findViewById<AppCompatTextView>(R.id.tvCall)) {
            val startIntent = Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:${info.phone}")
            )
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(startIntent)
        } else if (v == requireView().findViewById<AppCompatTextView>(R.id.tvWhatsApp)) {
            // The prefix goes in front of the stored phone unchanged, so phone "12345678" becomes
            // "+96512345678".
            requireActivity().openSocialLink("whatsapp", "+965${info.phone}")
        } else if (v == requireView().findViewById<AppCompatTextView>(R.id.tvInsta)) {
            requireActivity().openSocialLink("instagram", info.instagram)
        } else if (v == requireView().findViewById<AppCompatTextView>(R.id.tvLocation)) {
            val lat = info.lat
            val lang = info.lang
            val label = getString(R.string.app_name)
            // Map pin at the coordinates, labelled with the app name, zoom level 16
            val uriBegin = "geo:$lat,$lang"
            val query = "$lat,$lang($label)"
            val encodedQuery = Uri.encode(query)
            // With lat 29.1, lang 47.2 and label Shop this gives
            // "geo:29.1,47.2?q=29.1%2C47.2(Shop)&z=16". Uri.encode escapes the comma and any
            // spaces in the label but keeps the parentheses.
            val uriString = "$uriBegin?q=$encodedQuery&z=16"
            val uri = Uri.parse(uriString)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
