/*
 * Shows a two-column product grid, a horizontal category row and a gold name and price for the
 * listing type given in the "type" argument. onViewCreated builds both adapters, asks
 * SeeMoreViewModel for the data and then observes its success, favourite and error LiveData. The
 * success observer fills the adapters and builds the price dialog that btnSeeAll opens. A product
 * tap opens product details, unless the tap is on the favourite icon, which flips the local
 * favourite flag and sends the toggle request. A category tap opens category details.
 */
package com.spark.bluenile.presentation.seeMore

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.home.Category
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.bluenile.presentation.home.adapter.CategoriesAdapter
import com.spark.bluenile.presentation.home.adapter.ProductAdapter
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.webViewDialog.WebViewDialog
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.gridLayoutManger
import com.spark.khodri.data.utils.extensions.snack
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.intentFor

class SeeMoreFragment : BaseFragment<SeeMoreViewModel>(
    R.layout.fragment_see_more,
    SeeMoreViewModel::class.java
) {

    private lateinit var categoriesAdapter: CategoriesAdapter
    private lateinit var productAdapter: ProductAdapter
    private lateinit var prices: WebViewDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onTrackEventClick(Events.allProducts)
        (requireActivity() as MainActivity).setTitleToolbar("")
        // Both adapters are created before the observers are registered, because the success
        // observer calls updateItems on them and lateinit fields would throw if unset.
        initProducts()
        initCategories()
        // The inner loader is dismissed only when the list request succeeds or fails, and with no
        // "type" argument no request is sent.
        showInnerLoading()

        arguments?.let {
            it.getString("type")?.let { type ->
                viewModel.seeMore(type)
                // Any type other than the two named, including an unknown string, gets the offer
                // title.
                requireView().findViewById<AppCompatTextView>(R.id.tvMostSeller).text =
                    when (type) {
                        "most_sellers" -> getString(R.string.mostSeller)
                        "new_collection" -> getString(R.string.newCollections)
                        else -> getString(R.string.offer)
                    }
            }
        }

        viewModel.moreScreenSuccessResponse.observe(viewLifecycleOwner) {
            dismissInnerLoading()
            // The gold row is shown on every success, even when data is null, and then its texts
            // are left as they were.
            requireView().findViewById<LinearLayoutCompat>(R.id.layoutGoldPrice).visible()
            it.data?.let { rsm ->
                prices = WebViewDialog(requireContext(), rsm.link)
                requireView().findViewById<AppCompatTextView>(R.id.tvGoldName).text =
                    rsm.gold.name
                requireView().findViewById<AppCompatTextView>(R.id.tvGoldPrice).text =
                    rsm.gold.price
                // A null product list clears the grid instead of keeping the previous items.
                productAdapter.updateItems(rsm.products ?: arrayListOf())
                categoriesAdapter.updateItems(rsm.categories)
            }
        }

        viewModel.favoriteSuccessResponse.observe(viewLifecycleOwner) {
            dismissLoading()
            // Loading is always dismissed, but the snackbar appears only while the view is
            // resumed, so a reply that arrives after the user has left shows no message.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED)
                getString(R.string.addedSuccessFully).snack(
                    requireView().findViewById<LinearLayoutCompat>(R.id.container),
                    R.font.optima
                )
        }

        requireView().findViewById<AppCompatButton>(R.id.btnSeeAll).setOnClickListener {
            // prices is assigned only once a success response with data arrives; a tap before
            // that does nothing.
            if (::prices.isInitialized) prices.show()
        }

        // The list and the favourite toggle both report failures here.
        viewModel.moreScreenErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissInnerLoading()
            dismissLoading()
            // Errors are shown in a dialog whose only button closes it, and nothing is retried.
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }

    private fun initCategories() {
        // The adapter starts empty and is filled by the success observer.
        categoriesAdapter = CategoriesAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvCategories).linearLayoutManager(
            RecyclerView.HORIZONTAL
        )
        requireView().findViewById<RecyclerView>(R.id.rvCategories).adapter = categoriesAdapter
        categoriesAdapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<Category> {

            override fun onItemClickListener(view: View, model: Category) {
                navController.navigate(
                    R.id.categoryDetailsFragment,
                    bundleOf(Pair("category_id", model.id))
                )
            }
        })
    }

    private fun initProducts() {
        productAdapter = ProductAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvProducts).setHasFixedSize(true)
        // Two columns.
        requireView().findViewById<RecyclerView>(R.id.rvProducts).gridLayoutManger(
            requireContext(),
            2
        )
        requireView().findViewById<RecyclerView>(R.id.rvProducts).adapter = productAdapter
        productAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Product> {
            override fun onItemClickListener(view: View, model: Product) {

                // The favorite icon itself was tapped, not the rest of the item
                if (view == view.findViewById<AppCompatImageView>(R.id.ivFavorite)) {
                    // Guests get a dialog whose OK button opens LoginActivity, and no request is
                    // sent.
                    if (PowerPreference.isUser()) {
                        showLoading()
                        viewModel.favoriteSwitch(model.id)
                        // The flag is flipped locally as soon as the request is sent, without
                        // waiting for the reply, so 1 becomes 0 and any other value becomes 1.
                        if (model.favourite == 1)
                            model.favourite = 0
                        else
                            model.favourite = 1
                        // Redraws the whole grid so that the icon shows the new flag.
                        productAdapter.notifyDataSetChanged()
                    } else
                        requireActivity().alert(Appcompat, getString(R.string.registerFirst)) {
                            positiveButton(R.string.common_ok) {
                                startActivity(
                                    requireActivity().intentFor<LoginActivity>()
                                )
                                it.dismiss()
                            }
                        }.show()
                } else
                    navController.navigate(
                        R.id.productDetailsFragment,
                        bundleOf(Pair("product", model))
                    )
            }
        })
    }
}
