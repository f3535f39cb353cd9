/*
 * Builds the home screen: it creates a slider, a category row and three horizontal product rows,
 * all with empty adapters, then asks the view model for home data. When the data arrives, the
 * observer sets the gold name and price, shows or hides section headers by list size and fills
 * each adapter. Failures from the home load or the favourite toggle end in one alert. Product taps
 * either toggle a favourite (users only) or open product details, and the three "more" labels open
 * a see-more screen keyed by a type string. All lateinit adapters must be created before the
 * success observer runs.
 */
package com.spark.bluenile.presentation.home

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.home.Category
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.bluenile.domain.remote.response.home.Slider
import com.spark.bluenile.presentation.home.adapter.AdsSliderAdapter
import com.spark.bluenile.presentation.home.adapter.CategoriesAdapter
import com.spark.bluenile.presentation.home.adapter.ProductAdapter
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.webViewDialog.WebViewDialog
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.linearHorizontalLayoutManger
import com.spark.khodri.data.utils.extensions.snack
import kotlinx.android.synthetic.main.fragment_home.view.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.support.v4.startActivity

/**
 * Implementing View.OnClickListener lets the three "more" labels share one handler, onClick, which
 * picks the see-more type from the clicked view.
 */
class HomeFragment :
    BaseFragment<HomeViewModel>(R.layout.fragment_home, HomeViewModel::class.java),
    View.OnClickListener {

    private lateinit var sliderAdapter: AdsSliderAdapter
    private lateinit var categoriesAdapter: CategoriesAdapter
    private lateinit var collectionsAdapter: ProductAdapter
    private lateinit var mostSellerAdapter: ProductAdapter
    private lateinit var offersAdapter: ProductAdapter
    /**
     * Holds the type last chosen in onClick; it starts empty and keeps its previous value when
     * onClick gets a view it does not match.
     */
    private var type: String = ""
    /**
     * Created only when a home response with a link arrives; btnSeeAll does nothing before then.
     */
    private lateinit var prices: WebViewDialog


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MainActivity).setTitleToolbar()
        onTrackEventClick(Events.home)

        // The inner loading indicator stays up until either the success or the error observer
        // dismisses it.
        showInnerLoading()
        // The slider and category adapters are lateinit and are filled by the success observer, so
        // they must be created here before the request is made.
        initAdsSlider()
        initCategories()

        // The three product rows share initProductRow; each gets its own empty adapter so the
        // observer below can fill them independently.
        collectionsAdapter = ProductAdapter(arrayListOf())
        initProductRow(requireView().rvNewCollection, collectionsAdapter)

        offersAdapter = ProductAdapter(arrayListOf())
        initProductRow(requireView().rvOffers, offersAdapter)

        mostSellerAdapter = ProductAdapter(arrayListOf())
        initProductRow(requireView().rvMostSeller, mostSellerAdapter)

        // The request is sent before the observers are attached. LiveData hands its latest value
        // to an observer when it is registered, so a response that lands in between still reaches
        // it.
        viewModel.homeScreen()
        viewModel.homeScreenSuccessResponse.observe(viewLifecycleOwner, Observer { rsm ->

            dismissInnerLoading()
            // Every header and "more" link is shown first; the data block below hides the ones for
            // empty lists. If rsm.data is null, all of them stay visible and no adapter is
            // updated.
            requireView().tvMoreMostSeller.visible()
            requireView().layoutGoldPrice.visible()
            requireView().tvMoreProducts.visible()
            requireView().tvMostSeller.visible()
            requireView().tvCategories.visible()
            requireView().tvMoreOffers.visible()
            requireView().tvMore.visible()

            rsm.data?.apply {
                requireView().tvGoldName.text = gold.name
                requireView().tvGoldPrice.text = gold.price

                // For example, an empty mostSeller list hides both its title and its "more" link,
                // while a list of one or more shows them.
                if (mostSeller.size == 0) {
                    requireView().tvMostSeller.gone()
                    requireView().tvMoreMostSeller.gone()
                } else {
                    requireView().tvMostSeller.visible()
                    requireView().tvMoreMostSeller.visible()
                }

                if (offers.size == 0) {
                    requireView().tvCategories.gone()
                    requireView().tvMoreOffers.gone()
                } else {
                    requireView().tvCategories.visible()
                    requireView().tvMoreOffers.visible()
                }

                if (newCollection.size == 0) {
                    requireView().tvMore.gone()
                    requireView().tvMoreProducts.gone()
                } else {
                    requireView().tvMore.visible()
                    requireView().tvMoreProducts.visible()
                }

                // Each successful response builds a new dialog for the returned link, replacing
                // any earlier one.
                prices = WebViewDialog(requireContext(), link)

                // Adapters are filled after the visibility pass.
                sliderAdapter.updateItems(slider)
                offersAdapter.updateItems(offers)
                categoriesAdapter.updateItems(categories)
                collectionsAdapter.updateItems(newCollection)
                mostSellerAdapter.updateItems(mostSeller)

            }

        })
        // The home screen and the favourite toggle both report failures here.
        viewModel.homeScreenErrorResponse.observe(viewLifecycleOwner, Observer { error ->
            dismissInnerLoading()
            // This also dismisses the blocking loader, because favouriteSwitch reports its
            // failures through the same error LiveData.
            dismissLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        })
        viewModel.favoriteSuccessResponse.observe(viewLifecycleOwner, Observer {
            dismissLoading()
            // The snackbar shows only while the view is resumed, so a success delivered at any
            // other time ends the loader without a message.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
                getString(R.string.addedSuccessFully).snack(requireView().container, R.font.optima)
        })

        // The three labels send their taps to onClick.
        requireView().tvMoreMostSeller.setOnClickListener(this)
        requireView().tvMoreOffers.setOnClickListener(this)
        requireView().tvMore.setOnClickListener(this)

        // prices is set only once the home response arrives; a tap before that does nothing.
        requireView().btnSeeAll.setOnClickListener {
            if (::prices.isInitialized) prices.show()
        }


    }

    /**
     * A slider tap opens category details with the slide's category_id, so slides act as links to
     * categories.
     */
    private fun initAdsSlider() {

        sliderAdapter = AdsSliderAdapter(arrayListOf())
        requireView().vpSlider.adapter = sliderAdapter
        requireView().vpSlider.orientation = RecyclerView.HORIZONTAL

        sliderAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Slider> {
            override fun onItemClickListener(view: View, model: Slider) {
                navController.navigate(
                    R.id.categoryDetailsFragment, bundleOf(
                        "category_id" to model.category_id
                    )
                )
            }

        })

    }

    /**
     * The categories row scrolls horizontally, and a tap opens the same category details screen
     * using the category's own id.
     */
    private fun initCategories() {
        categoriesAdapter = CategoriesAdapter(arrayListOf())
        requireView().rvCategories.linearLayoutManager(RecyclerView.HORIZONTAL)
        requireView().rvCategories.adapter = categoriesAdapter

        categoriesAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Category> {
            override fun onItemClickListener(view: View, model: Category) {
                navController.navigate(
                    R.id.categoryDetailsFragment, bundleOf(
                        "category_id" to model.id
                    )
                )
            }

        })

    }

    /**
     * Sets up one horizontal product row and attaches the shared click logic; each row passes its
     * own adapter, so a favourite toggle redraws only that row.
     */
    private fun initProductRow(recycleView: RecyclerView, adapter: ProductAdapter) {
        recycleView.setHasFixedSize(true)
        recycleView.linearHorizontalLayoutManger(requireContext())
        recycleView.adapter = adapter

        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Product> {
            override fun onItemClickListener(view: View, model: Product) {
                // The favourite icon toggles the favourite state; any other click opens the product
                if (view == view.findViewById<AppCompatImageView>(R.id.ivFavorite)) {

                    // Only users can toggle; anyone else gets an alert whose OK button opens the
                    // login screen.
                    if (PowerPreference.isUser()) {
                        showLoading()
                        viewModel.favoriteSwitch(model.id)
                        // The flag is flipped locally right after the request is sent, without
                        // waiting for the reply; for example, favourite 1 becomes 0 at once, and
                        // notifyDataSetChanged redraws the whole row.
                        model.favourite = if (model.favourite == 1) 0 else 1

                        adapter.notifyDataSetChanged()
                    } else {
                        requireActivity().alert(
                            Appcompat,

                            getString(R.string.registerFirst)
                        ) {
                            positiveButton(R.string.common_ok) {
                                startActivity<LoginActivity>()
                                it.dismiss()
                            }
                        }.show()
                    }

                } else {
                    // Any tap outside the favourite icon opens product details with the whole
                    // Product model in the bundle.
                    navController.navigate(
                        R.id.productDetailsFragment, bundleOf(
                            "product" to model
                        )
                    )
                }

            }
        })

    }

    /**
     * Maps the clicked label to the type string that the see-more screen receives under the "type"
     * key.
     */
    override fun onClick(v: View?) {

        when (v) {
            requireView().tvMore -> type = "new_collection"
            requireView().tvMoreMostSeller -> type = "most_sellers"
            requireView().tvMoreOffers -> type = "offers"
        }
        // Navigation runs even when v matches no label, in which case the previous (or empty) type
        // is sent.
        navController.navigate(
            R.id.seeMoreFragment, bundleOf(
                "type" to type
            )
        )
    }


}
