/*
 * Shows the user's notifications as a vertical list. When the view is created it sets the toolbar
 * title, logs a tracking event, shows the inner loading indicator, builds an empty adapter and
 * then asks the view model to fetch. Results arrive through two LiveData fields that are observed
 * for the view's lifetime; on success the indicator is hidden and the adapter's items are
 * replaced.
 */
package com.spark.bluenile.presentation.notification

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.presentation.main.MainActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class MyNotificationFragment :
    BaseFragment<MyNotificationViewModel>(R.layout.fragment_my_orders, MyNotificationViewModel::class.java) {

    private lateinit var notificationsAdapter: NotificationsAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.notifications))
        onTrackEventClick(Events.notification)
        showInnerLoading()
        // The adapter must exist before the fetch and the observers are set up, because the
        // success observer writes into it.
        initNotifications()
        viewModel.getNotifications()
        viewModel.myNotificationsSuccessResponse.observe(viewLifecycleOwner) {
            dismissInnerLoading()
            // A response with null data only hides the loading indicator and leaves the list
            // unchanged.
            it.data?.let { data ->
                notificationsAdapter.updateItems(data.notifications.data)
            }
        }
        // On error the loading indicator is hidden, the message shown and the list left as it was.
        viewModel.myNotificationsErrorResponse.observe(viewLifecycleOwner) { error ->
            dismissInnerLoading()
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }

    private fun initNotifications() {
        notificationsAdapter = NotificationsAdapter(arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.rvMyOrders).linearLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.rvMyOrders).adapter = notificationsAdapter
    }


}
