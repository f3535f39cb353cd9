/*
 * Shows one order's invoice. The id comes from the fragment arguments under "orderId", and the
 * view model fetches the details. The success observer writes customer, date, address, timing,
 * delivery, payment and totals into text views and hands the products to a horizontal list. The
 * loading indicator is shown before the request and hidden by whichever observer fires, and errors
 * appear in an alert with an OK button. initProducts must run before the observers, since the
 * success path writes into the adapter.
 */
package com.spark.bluenile.presentation.orderDetails

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.utils.extensions.linearHorizontalLayoutManger
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class OrderDetailsFragment : BaseFragment<OrderDetailsViewModel>(
    R.layout.fragment_order_details,
    OrderDetailsViewModel::class.java
) {

    private lateinit var adapter: OrdersProductsAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.invoiceData))
        showLoading()
        initProducts()
        onTrackEventClick(Events.orderDetails)
        // With no arguments, no request is sent and neither observer fires. A bundle lacking
        // "orderId" makes getInt return 0, which is then sent as the id.
        arguments?.let {
            viewModel.getOrderDetails(it.getInt("orderId"))
        }
        viewModel.orderDetailsSuccessResponse.observe(viewLifecycleOwner) {
            // A null data or a null order skips every field update, but the loading indicator is
            // still dismissed below.
            it.data?.let { data ->
                data.order?.let { orderData ->
                    requireView().findViewById<AppCompatTextView>(R.id.tvUserName).text =
                        getString(R.string.userName, orderData.customerName)
                    requireView().findViewById<AppCompatTextView>(R.id.tvBillDate).text =
                        getString(R.string.billDate, orderData.date)
                    // tvTotalPrice is filled with the billNum string, formatted from the order id
                    // converted to text.
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalPrice).text =
                        getString(R.string.billNum, orderData.id.toString())
                    requireView().findViewById<AppCompatTextView>(R.id.tvPhoneNumber).text =
                        getString(R.string.phoneNumber, orderData.customerPhone)
                    requireView().findViewById<AppCompatTextView>(R.id.tvAddress).text =
                        getString(R.string.addressText, orderData.address)
                    requireView().findViewById<AppCompatTextView>(R.id.tvTiming).text =
                        getString(R.string.timingTxt, orderData.time)
                    requireView().findViewById<AppCompatTextView>(R.id.tvDelivery).text =
                        getString(R.string.deliveryTxt, orderData.delivery)
                    requireView().findViewById<AppCompatTextView>(R.id.tvPayment).text =
                        getString(R.string.payment, orderData.payType)
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotalAmount).text =
                        getString(R.string.totalPrice, orderData.totalPrice)
                    // tvDelivery and tvDeliveryCost are both formatted from orderData.delivery,
                    // using different string resources.
                    requireView().findViewById<AppCompatTextView>(R.id.tvDeliveryCost).text =
                        getString(R.string.deliveryCostTxt, orderData.delivery)
                    // The total and the discount are set directly from the order, without a format
                    // resource.
                    requireView().findViewById<AppCompatTextView>(R.id.tvTotal).text =
                        orderData.totalAmount
                    requireView().findViewById<AppCompatTextView>(R.id.tvCopoun).text =
                        orderData.discount
                    adapter.updateItems(orderData.products)
                }

            }
            dismissLoading()
        }
        viewModel.orderDetailsErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }


    private fun initProducts() {
        adapter = OrdersProductsAdapter(arrayListOf())
        // The list is laid out horizontally and marked fixed-size, so changes to its content do
        // not make RecyclerView re-measure its own bounds.
        requireView().findViewById<RecyclerView>(R.id.rvOrderProducts).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rvOrderProducts).linearHorizontalLayoutManger(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvOrderProducts).adapter = adapter
    }


}
