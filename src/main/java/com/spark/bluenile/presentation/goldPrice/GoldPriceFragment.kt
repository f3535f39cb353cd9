/*
 * Lets the user pick a gold caliber and enter a weight, then either fetch used-gold prices or send
 * a sell request with a photo through GoldPriceViewModel. onViewCreated sets up the grid adapter,
 * the click listeners and three LiveData observers. onClick then routes each tap by comparing the
 * clicked view with views looked up by id. The caliber and imgRequest fields hold the user's
 * choices between taps and are read when Calculate or Request is pressed. Each network call starts
 * the loading indicator, and whichever observer receives the answer stops it.
 */
package com.spark.bluenile.presentation.goldPrice

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.askPermission
import com.spark.bluenile.data.utils.extensions.isEmpty
import com.spark.bluenile.data.utils.extensions.isHasPermission
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.data.utils.extensions.requestBodyFromFile
import com.spark.bluenile.data.utils.extensions.requestBodyFromString
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.zakat.Country
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.zakatGold.GoldPricesAdapter
import com.spark.khodri.data.utils.extensions.gridLayoutManger
import gun0912.tedbottompicker.TedBottomPicker
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

/**
 * Implements View.OnClickListener itself, so one onClick handles every tappable view registered in
 * onViewCreated.
 */
class GoldPriceFragment : BaseFragment<GoldPriceViewModel>(
    R.layout.fragment_gold_price,
    GoldPriceViewModel::class.java
), View.OnClickListener {

    lateinit var adapter: GoldPricesAdapter
    /**
     * Caliber sent with both calls. It starts at "18" to match ivCaliber18 being preselected in
     * onViewCreated, and each caliber branch of onClick keeps the two in step.
     */
    private var caliber = "18"
    /**
     * Path of the picked image. It stays empty until the picker returns a uri, and the Request
     * button refuses to send while it is empty.
     */
    private var imgRequest = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.goldPrice))
        onTrackEventClick(Events.goldPrice)
        // Must run before any observer can fire, because the prices observer calls updateItems on
        // the lateinit adapter created here.
        goldPrices()
        requireView().findViewById<AppCompatButton>(R.id.btnRequest).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btnCalculate).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvUploadImage).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.caliber18Layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.caliber21Layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.caliber22Layout).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.caliber24Layout).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivCaliber18).isSelected = true

        // A successful sell request shows the server message, and pressing OK closes the dialog
        // and pops this screen off the back stack.
        viewModel.requestSuccessResponse.observe(viewLifecycleOwner) { rsm ->
            requireActivity().alert(Appcompat, rsm.message) {
                positiveButton(R.string.common_ok) {
                    it.dismiss()
                    navController.popBackStack()
                }
            }.show()
            dismissLoading()
        }

        // Reveals the price panel even when data is null. In that case only the loading indicator
        // is dismissed and the grid is not updated.
        viewModel.zakatGoldSuccessResponse.observe(viewLifecycleOwner) { rsm ->
            requireView().findViewById<ConstraintLayout>(R.id.pricesLayout).visible()
            val countries = ArrayList<Country>()
            rsm.data?.let { zakatGold ->
                // The first country is shown on its own, the rest go to the grid
                requireView().findViewById<AppCompatTextView>(R.id.tvMainCountry).text =
                    zakatGold.countries[0].price
                requireView().findViewById<AppCompatTextView>(R.id.tvCurrency).text =
                    zakatGold.countries[0].currency
                requireView().findViewById<AppCompatImageView>(R.id.ivMainCountry)
                    .load(zakatGold.countries[0].image)

                // Starts at 1 so the header country is not repeated in the grid. Four countries
                // give one header entry and three grid cells, and one country gives an empty list.
                for (i in 1 until zakatGold.countries.size) {
                    countries.add(zakatGold.countries[i])
                }
                adapter.updateItems(countries)
            }
            dismissLoading()
        }

        // Errors from both calls arrive here. They stop the loading indicator and show the
        // message.
        viewModel.zakatGoldErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }

    override fun onClick(view: View?) {
        // when compares the clicked view with each looked-up view by equality and runs the first
        // branch that matches. A view not listed here matches no branch, so its tap does nothing.
        when (view) {
            requireView().findViewById<AppCompatTextView>(R.id.tvUploadImage) -> {
                val permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                // Both storage permissions must be granted before the picker opens. Otherwise this
                // branch only requests them and does not open the picker.
                if (requireActivity().isHasPermission(*permissions)) {
                    // The picker sheet opens at half the screen height. On selection, the uri path
                    // is stored for the upload and the image is previewed.
                    TedBottomPicker.with(requireActivity())
                        .setTitle(getString(R.string.selectImge))
                        .setPeekHeight(resources.displayMetrics.heightPixels / 2)
                        .show { uri ->
                            imgRequest = uri.path.toString()
                            requireView().findViewById<AppCompatImageView>(R.id.ivUploadedImg)
                                .visible()
                            requireView().findViewById<AppCompatImageView>(R.id.ivUploadedImg)
                                .setImageURI(uri)
                        }
                } else {
                    requireActivity().askPermission(permissions, 999)
                }
            }

            // Each caliber branch selects its own icon, clears the other three and records the
            // matching caliber string, so exactly one icon is selected after any caliber tap.
            requireView().findViewById<RelativeLayout>(R.id.caliber18Layout) -> {
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber18).isSelected = true
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber21).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber22).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber24).isSelected = false
                caliber = "18"
            }

            requireView().findViewById<RelativeLayout>(R.id.caliber21Layout) -> {
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber18).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber21).isSelected = true
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber22).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber24).isSelected = false
                caliber = "21"
            }

            requireView().findViewById<RelativeLayout>(R.id.caliber22Layout) -> {
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber18).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber21).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber22).isSelected = true
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber24).isSelected = false
                caliber = "22"
            }

            requireView().findViewById<RelativeLayout>(R.id.caliber24Layout) -> {
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber18).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber21).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber22).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.ivCaliber24).isSelected = true
                caliber = "24"
            }

            // Calculate needs only a weight. Empty text shows a prompt and sends nothing, while
            // any non-empty text, including spaces, is passed unchanged with the current caliber.
            requireView().findViewById<AppCompatButton>(R.id.btnCalculate) -> {
                val weight =
                    requireView().findViewById<AppCompatEditText>(R.id.etCaliber).text.toString()
                if (weight.isEmpty()) {
                    requireActivity().alert(
                        Appcompat,
                        getString(R.string.please_enter_weight)
                    ) {
                        positiveButton(R.string.common_ok) {
                            it.dismiss()
                        }
                    }.show()
                } else {
                    viewModel.getUsedGoldPrices(caliber, weight)
                    showLoading()
                }
            }

            // Request checks the weight first and then the image, so when both are missing only
            // the weight prompt appears.
            requireView().findViewById<AppCompatButton>(R.id.btnRequest) -> {
                val weight =
                    requireView().findViewById<AppCompatEditText>(R.id.etCaliber).text.toString()
                if (weight.isEmpty()) {
                    requireActivity().alert(
                        Appcompat,
                        getString(R.string.please_enter_weight)
                    ) {
                        positiveButton(R.string.common_ok) {
                            it.dismiss()
                        }
                    }.show()

                } else {
                    if (imgRequest.isEmpty()) {
                        requireActivity().alert(
                            Appcompat,
                            getString(R.string.selectImage)
                        ) {
                            positiveButton(R.string.common_ok) {
                                it.dismiss()
                            }
                        }.show()

                    } else {
                        // Unlike Calculate, the values go out as multipart bodies, with the image
                        // file attached under the part name "image".
                        viewModel.getUsedGoldRequest(
                            caliber.requestBodyFromString(),
                            weight.requestBodyFromString(),
                            imgRequest.requestBodyFromFile("image")
                        )
                        showLoading()
                    }
                }
            }
        }
    }

    /**
     * Creates the adapter with an empty list and lays the recycler out as a two-column grid. The
     * adapter is assigned once here and filled later by the prices observer.
     */
    private fun goldPrices() {
        adapter = GoldPricesAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.rvGoldPrices).gridLayoutManger(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rvGoldPrices).adapter = adapter
    }
}
