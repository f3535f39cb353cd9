/*
 * Shows the user's favourite products in a two-column grid, where tapping a card's heart toggles
 * that favourite and any other tap opens the product's details. On view creation the grid is
 * built, the toolbar title is set, the loader is shown and the list is requested. Loading the list
 * and toggling a favourite both report through the same two LiveData fields. A successful toggle
 * therefore replaces the grid with the products it returns.
 */
package com.spark.bluenile.presentation.favorite

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.utils.extensions.gridLayoutManger
import kotlinx.android.synthetic.main.fragment_favorite.*
import kotlinx.android.synthetic.main.item_products_grid.view.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class FavoriteFragment :
    BaseFragment<FavoriteViewModel>(R.layout.fragment_favorite, FavoriteViewModel::class.java) {

    /**
     * Created in initProducts, which must run before the observers below can hand products to it.
     */
    private lateinit var productAdapter: GridProductAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the observers, since the success observer calls updateItems on the
        // adapter.
        initProducts()
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.myFavorites))
        onTrackEventClick(Events.favourites)
        // The loader stays up until the first response.
        showInnerLoading()
        // Requested before the observers attach; LiveData still delivers a value that was set
        // earlier.
        viewModel.favorites()

        viewModel.favoriteSuccessResponse.observe(viewLifecycleOwner) {
            dismissInnerLoading()
            // A null data or product list leaves the grid as it is; an empty list shows the
            // no-items view and is still passed to the adapter.
            it.data?.products?.let { products ->
                if (products.size == 0)
                    showError(R.drawable.ic_no_data, getString(R.string.noItems), false) {}
                productAdapter.updateItems(products)
            }
        }
        // The list and the favourite toggle both report failures here.
        viewModel.favoriteErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissInnerLoading()
            // The dialog's only button dismisses it; nothing is retried.
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }

    private fun initProducts() {
        productAdapter = GridProductAdapter(arrayListOf())
        rvFavorite.setHasFixedSize(true)
        rvFavorite.gridLayoutManger(requireContext(), 2)
        rvFavorite.adapter = productAdapter
        productAdapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<Product> {
            // view.ivFavorite searches from view itself, so it equals view only when the heart was
            // tapped; a card tap finds the card's child heart instead.
            override fun onItemClickListener(view: View, model: Product) {
                // the heart icon toggles the favourite, any other tap opens the product
                if (view == view.ivFavorite) viewModel.favoriteSwitch(model.id)
                else navController.navigate(
                    R.id.productDetailsFragment, bundleOf("product" to model)
                )
            }
        })
    }
}
