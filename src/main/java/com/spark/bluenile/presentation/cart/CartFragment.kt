/*
 * Shows the user's bag by asking CartViewModel to check the cart held in PowerPreference. It then
 * fills CartAdapter from the returned Cart, or shows an alert on failure, and either observer
 * dismisses the loading indicator. Row clicks come back through one listener. Delete asks for
 * confirmation and removes the product from the stored cart, the adapter and productsList. Plus
 * and minus change the product's count in place and write it to the stored cart by position.
 * Checkout passes the last received Cart to the check-out screen.
 */
package com.spark.bluenile.presentation.cart

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.domain.local.CartProduct
import com.spark.bluenile.domain.remote.response.cart.Cart
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class CartFragment : BaseFragment<CartViewModel>(R.layout.fragment_cart, CartViewModel::class.java) {

    /**
     * Replaced with the response's product list on each success and kept in step with deletions.
     * Its order gives the index used for stored count updates.
     */
    private var productsList = ArrayList<Product>()
    private var cartData: Cart? = null
    lateinit var cartAdapter: CartAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.myBag))

        onTrackEventClick(Events.cartEvent)

        // Must run before the observers are registered, because the success observer calls
        // updateItems on the lateinit cartAdapter.
        initRvCart()

        showInnerLoading()
        viewModel.checkCartProducts(PowerPreference.cart)

        viewModel.cartProductScreenSuccessResponse.observe(viewLifecycleOwner) {
            dismissInnerLoading()
            it.data?.let { cart ->
                cartData = cart
                productsList = cart.products
                // With no products left, the stored cart is cleared, checkout is hidden and the
                // empty-bag message is shown. The adapter is still updated with the empty list
                // afterwards.
                if (productsList.size == 0) {
                    PowerPreference.removeCart()
                    requireView().findViewById<AppCompatButton>(R.id.btnCheckOut).gone()
                    showError(
                        R.drawable.ic_no_data,
                        getString(R.string.noProductsInCart),
                        false
                    ) {}
                }
                cartAdapter.updateItems(productsList)
            }
        }
        viewModel.cartProductScreenErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissInnerLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }

        requireView().findViewById<AppCompatButton>(R.id.btnCheckOut).setOnClickListener {
            // Sends the Cart from the latest success response under the key "item". Before any
            // response arrives it is null.
            navController.navigate(R.id.checkOutFragment,
                bundleOf("item" to cartData))


        }
    }

    private fun initRvCart() {
        cartAdapter = CartAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvCart).linearLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.rvCart).adapter = cartAdapter
        cartAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Product> {
            override fun onItemClickListener(view: View, model: Product) {
                // findViewById on a view checks the view itself first, so this is true only when
                // the clicked view is the delete icon. For the whole row it would find a child
                // instead, which is not equal to the row.
                if (view==view.findViewById<AppCompatImageView>(R.id.ivDelete)) {
                    requireActivity().alert(Appcompat, message = getString(R.string.areYouSure)) {
                        positiveButton(R.string.common_ok) {
                            PowerPreference.cart.removeItemFromCart(
                                CartProduct(
                                    model.id,
                                    model.count ?: 0,
                                    model.size ?: ""
                                )
                            )
                            cartAdapter.deleteItem(model)
                            productsList.remove(model)
                            // Emptiness is judged from the stored cart, not productsList, before
                            // hiding checkout and showing the no-items message.
                            if (PowerPreference.cart.products.size == 0) {
                                requireView().findViewById<AppCompatButton>(R.id.btnCheckOut).gone()
                                showError(
                                    R.drawable.ic_no_data,
                                    getString(R.string.noItems),
                                    false
                                ) {}
                            }
                            it.dismiss()
                        }
                        negativeButton(R.string.common_cancel) {
                            it.dismiss()
                        }
                    }.show()
                } else if (view==view.findViewById<AppCompatImageView>(R.id.ivPlus)) {
                    // A missing count counts as 0, so the first plus gives 1.
                    val count = model.count ?: 0
                    model.count = count + 1
                    cartAdapter.notifyDataSetChanged()

                    val index = productsList.indexOf(model)
                    PowerPreference.cart.updateCount(index, model.count ?: 0)
                } else if (view==view.findViewById<AppCompatImageView>(R.id.ivMinus)) {
                    // Elvis binds tighter than the comparison, so this reads (count ?: 0) > 1. A
                    // count of 3 becomes 2, while 1 or a missing count is left alone, so minus
                    // never takes a count below 1.
                    if (model.count ?: 0 > 1) {
                        model.count = model.count?.minus(1)
                        cartAdapter.notifyDataSetChanged()

                        val index = productsList.indexOf(model)
                        PowerPreference.cart.updateCount(index, model.count ?: 0)
                    }
                }
            }
        })
    }

}
