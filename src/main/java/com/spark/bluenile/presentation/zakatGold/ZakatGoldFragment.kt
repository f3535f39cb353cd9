/*
 * Collects gram amounts for four gold purities, asks the view model for the zakat result and
 * displays it. A button click reads the four fields and replaces blanks with "0". It then starts
 * the request and shows a loading indicator. The success observer shows the first country's price
 * on its own and passes the rest to a two-column grid. The error observer shows an alert. Both
 * observers dismiss the loading indicator, and the adapter must exist before any result arrives.
 */
package com.spark.bluenile.presentation.zakatGold

import android.os.Bundle
import android.view.View
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.zakat.Country
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.utils.extensions.gridLayoutManger
import kotlinx.android.synthetic.main.fragment_zakat_gold.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class ZakatGoldFragment : BaseFragment<ZakatGoldViewModel>(
    R.layout.fragment_zakat_gold,
    ZakatGoldViewModel::class.java
) {

    /**
     * These hold the text last submitted for each purity, defaulting to "0".
     */
    var caliber18 = "0"
    var caliber21 = "0"
    var caliber22 = "0"
    var caliber24 = "0"

    lateinit var adapter: GoldPricesAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.zakatGold))
        onTrackEventClick(Events.zakatGold)

        // The adapter is created here, before the observers are registered, because the success
        // observer calls adapter.updateItems.
        goldPrices()
        btnCalculate.setOnClickListener {
            // An empty field becomes "0". Any other text is passed on unchanged, without parsing.
            caliber18 = if (etCaliber18.text.toString().isEmpty()) "0" else etCaliber18.text.toString()
            caliber21 = if (etCaliber21.text.toString().isEmpty()) "0" else etCaliber21.text.toString()
            caliber22 = if (etCaliber22.text.toString().isEmpty()) "0" else etCaliber22.text.toString()
            caliber24 = if (etCaliber24.text.toString().isEmpty()) "0" else etCaliber24.text.toString()
            viewModel.getZakatGold(
                caliber18,
                caliber21,
                caliber22,
                caliber24
            )
            // The loading indicator stays up until either the success or the error observer
            // dismisses it.
            showLoading()
        }
        viewModel.zakatGoldSuccessResponse.observe(viewLifecycleOwner) { rsm ->
            pricesLayout.visible()
            val countries = arrayListOf<Country>()
            rsm.data?.let {
                // Index 0 is read directly, so the response must hold at least one country.
                tvMainCountry.text = it.countries[0].price
                tvCurrency.text = it.countries[0].currency
                ivMainCountry.load(it.countries[0].image)
                // The first country is shown on its own; the rest go to the grid
                for (index in 1 until it.countries.size) {
                    countries.add(it.countries[index])
                }
                adapter.updateItems(countries)
            }
            // Loading is dismissed even when data is null, in which case the views keep their
            // previous content.
            dismissLoading()
        }
        // An error stops the loading indicator and shows the message.
        viewModel.zakatGoldErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }


    private fun goldPrices() {
        adapter = GoldPricesAdapter(arrayListOf())
        // The grid has two columns, so countries fill it in pairs.
        rvGoldPrices.gridLayoutManger(requireContext(), 2)
        rvGoldPrices.adapter = adapter
    }

}
