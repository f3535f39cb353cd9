/*
 * Screen that lists the user's orders. On creation it sets the toolbar title, logs a tracking
 * event, shows a loader, builds the list and asks the view model for orders. Its two observers end
 * the loader on either outcome. On success they fill the list or show an empty state, and on
 * failure they show an alert with the message. Tapping a row opens order details for that order's
 * id.
 */
package com.spark.bluenile.presentation.orders

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.orders.Order
import com.spark.bluenile.presentation.main.MainActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class MyOrdersFragment :
    BaseFragment<MyOrdersViewModel>(R.layout.fragment_my_orders, MyOrdersViewModel::class.java) {

    private lateinit var myOrdersAdapter: MyOrdersAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.myOrders))

        onTrackEventClick(Events.myOrders)

        showInnerLoading()

        // The adapter must exist before the request, since the success observer calls updateItems
        // on this lateinit field.
        initOrders()
        viewModel.getMyOrders()

        viewModel.myOrdersSuccessResponse.observe(viewLifecycleOwner) { rsm ->
            rsm.data?.let {
                // An empty list still reaches updateItems below, and the empty state's retry
                // action does nothing. When data is null the list is left unchanged, but the
                // loader is still dismissed.
                if (it.orders.size == 0)
                    showError(R.drawable.ic_no_data, getString(R.string.noOrder), false) {}
                myOrdersAdapter.updateItems(it.orders)
            }
            dismissInnerLoading()
        }

        viewModel.myOrdersErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissInnerLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }

    }

    private fun initOrders() {
        myOrdersAdapter = MyOrdersAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvMyOrders).linearLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.rvMyOrders).adapter = myOrdersAdapter

        myOrdersAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Order> {
            override fun onItemClickListener(view: View, model: Order) {
                // The order id is sent in the arguments bundle under the key "orderId".
                navController.navigate(
                    R.id.orderDetailsFragment,
                    bundleOf("orderId" to model.id)
                )
            }
        })
    }

}
