/*
 * Hosts the zoom screen: it clears the toolbar title, sets up the pager and dot indicator, and
 * fills the slider from the "imageList" parcelable list in its arguments. Missing arguments or a
 * missing list leave the pager empty.
 */
package com.spark.bluenile.presentation.zoomIn

import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.domain.remote.response.productDetails.Image
import com.spark.bluenile.presentation.main.MainActivity

class ZoomInFragment :
    BaseFragment<BaseViewModel>(R.layout.fragment_zoom_in, BaseViewModel::class.java) {

    private lateinit var sliderAdapter: ProductSliderAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar("")
        // Must run before the arguments block, because sliderAdapter is lateinit and reading it
        // earlier would throw UninitializedPropertyAccessException.
        initAdsSlider()
        arguments?.let {
            it.getParcelableArrayList<Image>("imageList")?.let { images ->
                sliderAdapter.updateItems(images)
            }
        }
    }

    /**
     * requireView() is only valid once the view exists, so this is called from onViewCreated and
     * not earlier.
     */
    private fun initAdsSlider() {
        sliderAdapter = ProductSliderAdapter(arrayListOf())
        requireView().findViewById<ViewPager2>(R.id.vpSlider).adapter = sliderAdapter
        requireView().findViewById<ViewPager2>(R.id.vpSlider).orientation =
            ViewPager2.ORIENTATION_HORIZONTAL

        // The empty configuration lambda gives the tabs no text, so they act only as page dots;
        // attach() keeps the tab count and selection in step with the pager's adapter.
        TabLayoutMediator(requireView().findViewById(R.id.tabDots),requireView().findViewById<ViewPager2>(R.id.vpSlider)) { _, _ ->

        }.attach()
    }
}
