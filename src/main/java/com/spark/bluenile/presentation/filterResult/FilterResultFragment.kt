/*
 * Shows the products matching a Search received through navigation, in a grid, and lets the user
 * open a product or toggle it as a favourite. onViewCreated builds the adapter, shows the loader
 * and asks the view model to search. The view model's LiveData then fills the grid, shows an empty
 * state or raises an alert. It reuses the favourites layout and its rvFavorite list.
 */
package com.spark.bluenile.presentation.filterResult

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.local.Search
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.bluenile.presentation.home.adapter.ProductAdapter
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.gridLayoutManger
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.support.v4.startActivity

class FilterResultFragment : BaseFragment<FilterResultViewModel>(R.layout.fragment_favorite, FilterResultViewModel::class.java) {

    /**
     * Set in initProducts, which has to run before any observer calls updateItems on it.
     */
    private lateinit var productAdapter: ProductAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.filterResult))
        onTrackEventClick(Events.filterResult)

        // Must come before the search request, since the success observer writes into
        // productAdapter.
        initProducts()
        showInnerLoading()
        // The key matches the one FilterFragment writes when it navigates here.
        arguments?.getParcelable<Search>("filterResult")?.let { viewModel.filterResult(it) }

        // The heart is flipped at the tap; the toggle's answer only stops the loader, so the
        // filter results stay.
        viewModel.favoriteSuccessResponse.observe(viewLifecycleOwner) {
            dismissInnerLoading()
        }

        viewModel.searchSuccessResponse.observe(viewLifecycleOwner) { rsm ->
            dismissInnerLoading()
            // Null data or a null product list leaves the grid as it was.
            rsm.data?.products?.let {
                // An empty list shows the no-data screen and is still passed to the adapter, so
                // the grid ends up empty too.
                if (it.size == 0) showError(R.drawable.ic_no_data, getString(R.string.noItems), false) {}
                productAdapter.updateItems(it)
            }
        }

        // The search and the favourite toggle both report failures here.
        viewModel.searchErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissInnerLoading()
            // The error string is the alert message, and OK only closes the dialog.
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }

    private fun initProducts() {
        // Starts with no items; rows arrive only through updateItems.
        productAdapter = ProductAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvFavorite).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvFavorite).gridLayoutManger(requireContext(), 2)
        requireView().findViewById<RecyclerView>(R.id.rvFavorite).adapter = productAdapter
        productAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Product> {
            override fun onItemClickListener(view: View, model: Product) {
                // A click on the favorite icon toggles a user's favorite and asks a guest to log in;
                // any other click opens the details
                if (view == view.findViewById<AppCompatImageView>(R.id.ivFavorite)) {
                    // Guests never reach the network; they get a prompt whose OK opens
                    // LoginActivity.
                    if (PowerPreference.isUser()) {
                        viewModel.favoriteSwitch(model.id)
                        // A favourite of 1 becomes 0 and any other value becomes 1, set before the
                        // server answers.
                        model.favourite = if (model.favourite == 1) 0 else 1
                        // The whole list is redrawn because the listener gives the model but not
                        // its position.
                        productAdapter.notifyDataSetChanged()
                    } else requireActivity().alert(Appcompat, getString(R.string.registerFirst)) {
                        positiveButton(R.string.common_ok) {
                            startActivity<LoginActivity>()
                            it.dismiss()
                        }
                    }.show()
                } else navController.navigate(R.id.productDetailsFragment,
                    bundleOf("product" to model))
            }
        })
    }
}
