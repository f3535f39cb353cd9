/*
 * Gathers a product filter (a name, a price range from a two-thumb seek bar and a with-offers
 * toggle) and sends it as a Search to the filter result screen. The bar starts at 2000 to 5000,
 * and each of the four range callbacks rewrites the same price label from the values it receives.
 * Nothing is read into the fields until Apply is tapped, which snapshots all three inputs at once
 * and navigates.
 */
package com.spark.bluenile.presentation.filter

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf

import com.rizlee.rangeseekbar.RangeSeekBar
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.local.Search
import com.spark.bluenile.presentation.main.MainActivity

class FilterFragment :
    BaseFragment<BaseViewModel>(R.layout.fragment_filter, BaseViewModel::class.java),
    RangeSeekBar.OnRangeSeekBarPostListener, RangeSeekBar.OnRangeSeekBarRealTimeListener {

    /**
     * These are strings because Search is built from strings; until Apply runs they keep these
     * defaults.
     */
    private var startPrice = ""
    private var endPrice = ""
    /**
     * Holds only "yes" or "no", derived from the checkbox image's selected state.
     */
    private var offers = "no"
    private var word = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.filter))
        onTrackEventClick(Events.filter)

        // A tap anywhere on the row flips isSelected on the image, and that selected state is the
        // only record of the choice.
        requireView().findViewById<LinearLayoutCompat>(R.id.withOfferLayout).setOnClickListener {
            requireView().findViewById<AppCompatImageView>(R.id.ivCheckBox).isSelected =
                !requireView().findViewById<AppCompatImageView>(R.id.ivCheckBox).isSelected
        }

        // The starting thumbs are 2000 and 5000; the label is filled with the same pair just
        // below, so bar and label agree before any callback fires.
        requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).setCurrentValues(2000, 5000)
        requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).setListenerPost(this)

        requireView().findViewById<AppCompatTextView>(R.id.tvRange).text =
            getString(R.string.priceRange, 2000.toString(), 5000.toString())

        requireView().findViewById<AppCompatButton>(R.id.btnApply).setOnClickListener {
            word = requireView().findViewById<AppCompatEditText>(R.id.etName).text.toString()
            // The values are read at tap time, so thumbs left at 1500 and 6000 give startPrice
            // "1500" and endPrice "6000".
            startPrice = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).currentValues.leftValue.toString()
            endPrice = requireView().findViewById<RangeSeekBar>(R.id.rangeSeekBar2).currentValues.rightValue.toString()

            offers = if (requireView().findViewById<AppCompatImageView>(R.id.ivCheckBox).isSelected) "yes" else "no"
            // The key "filterResult" must match the one FilterResultFragment reads with
            // getParcelable, or no search is made.
            navController.navigate(R.id.filterResultFragment, bundleOf("filterResult" to Search(word, startPrice, endPrice, offers)))
        }
    }

    /**
     * Float values go through toString, so 2000f shows as "2000.0", while the Int overloads show
     * "2000".
     */
    override fun onValuesChanged(minValue: Float, maxValue: Float) {
        requireView().findViewById<AppCompatTextView>(R.id.tvRange).text =
            getString(R.string.priceRange, minValue.toString(), maxValue.toString())
    }

    override fun onValuesChanged(minValue: Int, maxValue: Int) {
        requireView().findViewById<AppCompatTextView>(R.id.tvRange).text =
            getString(R.string.priceRange, minValue.toString(), maxValue.toString())
    }

    override fun onValuesChanging(minValue: Float, maxValue: Float) {
        requireView().findViewById<AppCompatTextView>(R.id.tvRange).text =
            getString(R.string.priceRange, minValue.toString(), maxValue.toString())
    }

    override fun onValuesChanging(minValue: Int, maxValue: Int) {
        requireView().findViewById<AppCompatTextView>(R.id.tvRange).text =
            getString(R.string.priceRange, minValue.toString(), maxValue.toString())
    }
}
