/*
 * Shows one category: it logs an analytics event, shows a loading indicator, sets up an empty ads
 * slider and a two-column product grid, then asks the view model for the category whose id came in
 * the fragment arguments. When the response arrives, the observer fills the toolbar title, the
 * gold name and price, the slider and the grid, and builds the prices dialog from the returned
 * link. Failures reported by the view model are shown in an alert. Product taps either toggle the
 * favourite flag, for logged-in users, or open the product details screen.
 */
package com.spark.bluenile.presentation.categoryDetails

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.bluenile.presentation.favorite.GridProductAdapter
import com.spark.bluenile.presentation.home.adapter.AdsSliderAdapter
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.webViewDialog.WebViewDialog
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.gridLayoutManger
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.internals.AnkoInternals

class CategoryDetailsFragment :
    BaseFragment<CategoryDetailsViewModel>(
        R.layout.fragment_category_details,
        CategoryDetailsViewModel::class.java
    ) {
    private lateinit var sliderAdapter: AdsSliderAdapter
    private lateinit var productAdapter: GridProductAdapter
    private lateinit var prices: WebViewDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onTrackEventClick(Events.categoryDetails)
        showInnerLoading()
        // Both adapters are created before the request is made, because the success observer calls
        // updateItems on these lateinit fields and would throw if they were still unset.
        initAdsSlider()
        initProducts()
        // With no arguments, no request is made and the loading indicator stays up. A bundle
        // without category_id still sends 0, since getInt falls back to 0.
        arguments?.getInt("category_id")?.let {
            viewModel.categoryDetails(it)
        }

        viewModel.categoryScreenSuccessResponse.observe(viewLifecycleOwner) {
            dismissInnerLoading()

            // When data is null, the loading is dismissed but nothing on screen changes and no
            // error is shown.
            it.data?.let { home ->
                (requireActivity() as MainActivity).setTitleToolbar(it.message)
                requireView().findViewById<AppCompatTextView>(R.id.tvCategories).text =
                    it.message
                requireView().findViewById<AppCompatTextView>(R.id.tvGoldName).text =
                    home.gold.name
                requireView().findViewById<AppCompatTextView>(R.id.tvGoldPrice).text =
                    home.gold.price
                // Each successful response replaces the dialog, so the button always opens the
                // latest link.
                prices = WebViewDialog(
                    requireContext(),
                    home.link

                )
                sliderAdapter.updateItems(home.slider)
                // When products is null, the grid keeps whatever items it showed before.
                home.products?.let { products ->
                    productAdapter.updateItems(products)
                }
            }
        }

        // The category and the favourite toggle both report failures here.
        viewModel.categoryScreenErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissInnerLoading()
            // The error text comes straight from the view model and is shown as the alert message.
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }

        // prices is set only once a response with data arrives; a tap before that does nothing.
        requireView().findViewById<AppCompatButton>(R.id.btnSeeAll).setOnClickListener {
            if (::prices.isInitialized) prices.show()
        }
    }

    private fun initAdsSlider() {
        sliderAdapter = AdsSliderAdapter(arrayListOf())

        requireView().findViewById<ViewPager2>(R.id.vpSlider).adapter = sliderAdapter
        requireView().findViewById<ViewPager2>(R.id.vpSlider).orientation =
            ViewPager2.ORIENTATION_HORIZONTAL
    }

    private fun initProducts() {
        productAdapter = GridProductAdapter(arrayListOf())

        // The grid's size does not depend on its content, so item changes skip a full relayout.
        requireView().findViewById<RecyclerView>(R.id.rvProducts).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvProducts)
            .gridLayoutManger(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rvProducts).adapter = productAdapter

        productAdapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<Product> {
            override fun onItemClickListener(view: View, model: Product) {
                // A click on the favourite icon toggles the favourite state; any other click opens the product
                if (view == view.findViewById<AppCompatImageView>(R.id.ivFavorite)) {
                    if (PowerPreference.isUser()) {
                        viewModel.favoriteSwitch(model.id)
                        // The flag flips locally right after the request is sent, without waiting
                        // for the server. For example, 1 becomes 0, while 0 or any other value
                        // becomes 1.
                        model.favourite = if (model.favourite == 1) {
                            0
                        } else {
                            1
                        }
                        // The whole grid is redrawn so the icon reflects the new flag.
                        productAdapter.notifyDataSetChanged()
                    } else {
                        // Guests get an alert instead, and its OK button opens the login screen
                        // and then closes the alert.
                        requireActivity().alert(Appcompat, getString(R.string.registerFirst)) {
                            positiveButton(R.string.common_ok) {
                                startActivity(
                                    AnkoInternals.createIntent(
                                        requireActivity(),
                                        LoginActivity::class.java,
                                        arrayOf()
                                    )
                                )
                                it.dismiss()
                            }
                        }.show()
                    }
                } else {
                    // The product goes in the bundle under "product"; bundleOf throws if Product
                    // is neither Parcelable nor Serializable.
                    navController.navigate(
                        R.id.productDetailsFragment, bundleOf(
                            Pair("product", model)
                        )
                    )
                }
            }
        })
    }
}
