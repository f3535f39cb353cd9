/*
 * Shows one product's details. It requests them by the id of the Product passed under "product",
 * shows a loading state until the view model's success or error LiveData fires, and then fills in
 * the name, prices, images, gold price, size controls and a horizontal list of related products.
 * The loaded ProductSingle is kept in productSingle, which the size button, the add-to-cart button
 * and image taps read later, so they only act on a product once a response has arrived. A size
 * picked in KnowYourSizeActivity comes back through onActivityResult under request code 1000.
 * Related-product taps either toggle a favourite or open this same destination for that product.
 */
package com.spark.bluenile.presentation.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.openSocialLink
import com.spark.bluenile.data.utils.extensions.strikeThroughTextView
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.domain.local.CartProduct
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.bluenile.domain.remote.response.productDetails.Image
import com.spark.bluenile.domain.remote.response.productDetails.ProductSingle
import com.spark.bluenile.presentation.knowYourSize.KnowYourSizeActivity
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.product.adapter.ProductAdapter
import com.spark.bluenile.presentation.product.adapter.ProductSliderAdapter
import com.spark.bluenile.presentation.webViewDialog.WebViewDialog
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.linearHorizontalLayoutManger
import com.spark.khodri.data.utils.extensions.snack

import kotlinx.android.synthetic.main.fragment_product_details.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import org.jetbrains.anko.backgroundResource

class ProductDetailsFragment : BaseFragment<ProductDetailsViewModel>(
    R.layout.fragment_product_details,
    ProductDetailsViewModel::class.java
) {

    /**
     * Starts empty and receives the product's images when the success response arrives.
     */
    private lateinit var sliderAdapter: ProductSliderAdapter

    /**
     * Built from the response's link, so it stays unassigned until details load.
     */
    private lateinit var prices: WebViewDialog

    /**
     * Holds null until the success observer stores the loaded product.
     */
    private var productSingle: ProductSingle? = null

    private lateinit var productAdapter: ProductAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
        // Both adapters are created before the observers are registered, so the observer's
        // updateItems calls always find them initialised.
        initAdsSlider()
        initProducts()
        onTrackEventClick(Events.productDetails)

        // Without a "product" argument no request is made, and the loading state is never
        // dismissed.
        arguments?.getParcelable<Product>("product")?.let { product ->
            viewModel.getProductDetails(product.id)
        }

        viewModel.singleProductScreenSuccessResponse.observe(
            viewLifecycleOwner,
            { productDetails ->
                dismissLoading()

                // If data is null, loading is dismissed but no field is filled.
                productDetails.data?.apply {
                    (requireActivity() as MainActivity).setTitleToolbar(product.name)

                    tvGoldName.text = gold.name
                    tvGoldPrice.text = gold.price

                    // A new dialog is built on every success response, replacing the previous one.
                    prices = WebViewDialog(requireContext(), link)

                    productSingle = product


                    productAdapter.updateItems(products)

                    tvProductName.text = product.name
                    tvProductDesc.text = product.desc

                    sliderAdapter.updateItems(product.images)

                    // Only the exact value "yes" counts as an offer. For example, price 20 and
                    // offerPrice 15 show "20" struck through above "15", each formatted with the
                    // currencyKW string.
                    if (product.offer == "yes") {
                        tvProductPriceDiscount.visible()
                        tvProductPriceDiscount.strikeThroughTextView()
                        tvProductPriceDiscount.text =
                            String.format(getString(R.string.currencyKW), product.price)
                        tvProductPrice.text =
                            String.format(getString(R.string.currencyKW), product.offerPrice)
                    } else {
                        tvProductPriceDiscount.gone()
                        tvProductPrice.text =
                            String.format(getString(R.string.currencyKW), product.price)
                    }

                    // The match ignores case, so "No" also hides the size controls. Any other
                    // value, null included, shows them.
                    if (product.sizeShow.equals("no", true)) {
                        tvProductSizeTxt.gone()
                        tvProductInsertSize.gone()
                        etSize.gone()
                        btnKnow.gone()
                    } else {
                        tvProductSizeTxt.visible()
                        tvProductInsertSize.visible()
                        etSize.visible()
                        btnKnow.visible()
                    }

                    // A count of zero or less greys out and disables the button and shows the
                    // out-of-stock label.
                    if (product.count<=0){
                        btnAddToCart.backgroundResource = R.drawable.border_corner_yellow_dark
                        btnAddToCart.isEnabled=false
                        tvOutOfStock.visible()
                    }

                }
            }
        )

        viewModel.singleProductScreenErrorResponse.observe(viewLifecycleOwner, {
            dismissLoading()
            // The error value is used directly as the alert message, and OK only closes the
            // dialog.
            requireActivity().alert(Appcompat, it) {
                positiveButton(
                    R.string.common_ok
                ) { dialog ->
                    dialog.dismiss()
                }
            }.show()
        })

        btnSeeAll.setOnClickListener {
            // prices is assigned only when details arrive; a tap before that does nothing.
            if (::prices.isInitialized) prices.show()
        }


        btnKnow.setOnClickListener {
            // An empty size string opens KnowYourSizeActivity with "details" set to true and
            // request code 1000. Any other value, including a missing product (null is not equal
            // to ""), is passed as a link to openSocialLink, with "" used when it is null.
            if (productSingle?.size == "") {
                startActivityForResult(
                    Intent(requireActivity(), KnowYourSizeActivity::class.java).apply {
                        putExtra("details", true)
                    },
                    1000
                )
            } else {
                requireActivity().openSocialLink("viewLink", productSingle?.size ?: "")
            }
        }

        btnAddToCart.setOnClickListener {

            // The size is trimmed, so input made only of spaces counts as empty.
            val size = etSize.text.toString().trim()

            // An empty size blocks the add only when sizeShow is exactly "yes". Otherwise the
            // empty string is stored as the entry's size.
            if (size.isEmpty()){
                if (productSingle?.sizeShow.equals("yes")){
                    requireActivity().alert(getString(R.string.please_enter_size)) {
                        positiveButton(R.string.common_ok) { dialog ->
                            dialog.dismiss()
                        }
                    }.show()

                    return@setOnClickListener
                }
            }

            // Nothing is added, and no success is shown, before the details have loaded.
            if (productSingle == null) return@setOnClickListener
            // The stored cart is read, its list is changed, and it is then assigned back to
            // PowerPreference.cart so the change is saved.
            val cart = PowerPreference.cart
            productSingle?.apply {
                // Every tap appends a new entry with quantity 1, even for the same product and
                // size, so repeated taps add duplicate lines instead of raising a quantity.
                cart.products.add(CartProduct(id, 1, size))
            }

            PowerPreference.cart = cart

            // The confirmation is shown as a snackbar on the container view using the optima font.
            getString(R.string.addedSuccessFully).snack(container, R.font.optima)

        }

    }

    /**
     * Only request code 1000 with RESULT_OK fills etSize, taking the "key" extra. Any exception
     * thrown here is shown as toast text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                etSize.setText(data?.getStringExtra("key"))

            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), e.toString(), Toast.LENGTH_SHORT).show()
        }
    }

    private fun initAdsSlider() {
        sliderAdapter = ProductSliderAdapter(arrayListOf())
        vpSlider.adapter = sliderAdapter
        vpSlider.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Links the dot tabs to the pager, one tab per image page. The empty lambda means the tabs
        // get no text or icon.
        TabLayoutMediator(tabDots, vpSlider) { _: TabLayout.Tab, _: Int ->
        }.attach()

        sliderAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Image> {
            override fun onItemClickListener(view: View, model: Image) {
                // A tap on any image opens the zoom screen with the product's full image list
                // rather than only the tapped image.
                navController.navigate(
                    R.id.zoomInFragment,
                    bundleOf("imageList" to productSingle?.images)
                )
            }
        })
    }

    private fun initProducts() {
        productAdapter = ProductAdapter(arrayListOf())
        // Tells the list that item changes do not alter its size.
        rvMayLiked.setHasFixedSize(true)
        rvMayLiked.linearHorizontalLayoutManger(requireContext())
        rvMayLiked.adapter = productAdapter

        productAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Product> {
            override fun onItemClickListener(view: View, model: Product) {

                // A tap on the favourite icon toggles the favourite; any other tap opens the product
                if (view==view.findViewById<AppCompatImageView>(R.id.ivFavorite)){
                    // Only a logged-in user can switch a favourite. Guests get the register prompt
                    // instead.
                    if (PowerPreference.isUser()){
                        viewModel.favoriteSwitch(model.id)

                        // The flag is flipped locally after the request is sent: 1 becomes 0, and
                        // any other value becomes 1.
                        if (model.favourite == 1) model.favourite =
                            0 else model.favourite = 1

                        // The whole list is redrawn so the changed favourite icon is shown.
                        productAdapter.notifyDataSetChanged()
                    }else {
                        // OK on this prompt opens LoginActivity and then closes the dialog.
                        requireActivity().alert(Appcompat, getString(R.string.registerFirst)) {
                            positiveButton(
                                R.string.common_ok
                            ) { dialog ->
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        LoginActivity::class.java
                                    )
                                )
                                dialog.dismiss()
                            }
                        }.show()
                    }

                }else navController.navigate(
                    R.id.productDetailsFragment,
                    bundleOf("product" to model)
                )

            }
        })

    }


}
