/*
 * Runs the checkout screen. It reads the Cart passed in the arguments, shows its subtotal, and
 * collects the order's date, time, payment type, delivery type, governate, region, address and,
 * for guests, personal details. Each choice list lives in a BottomSheetDialog; the region sheet is
 * rebuilt on every governate pick and the rest are built once in onViewCreated. Picks write into
 * the fragment's fields, and validation copies the text fields there before the checkout button
 * builds a NewOrder for the view model. Four view-model observers turn coupon and order replies
 * into messages, totals, payment navigation or a completion panel.
 */
package com.spark.bluenile.presentation.checkout

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.isCivilIdValid
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.local.Delivery
import com.spark.bluenile.domain.remote.request.NewOrder
import com.spark.bluenile.domain.remote.response.cart.Addresse
import com.spark.bluenile.domain.remote.response.cart.Cart
import com.spark.bluenile.domain.remote.response.cart.City
import com.spark.bluenile.domain.remote.response.cart.Governate
import com.spark.bluenile.domain.remote.response.cart.PaymentMethod
import com.spark.bluenile.domain.remote.response.cart.Time
import com.spark.bluenile.presentation.checkout.adapter.AddressAdapter
import com.spark.bluenile.presentation.checkout.adapter.CityAdapter
import com.spark.bluenile.presentation.checkout.adapter.DeliveryTypeAdapter
import com.spark.bluenile.presentation.checkout.adapter.GovernerateAdapter
import com.spark.bluenile.presentation.checkout.adapter.PaymentAdapter
import com.spark.bluenile.presentation.checkout.adapter.TimingAdapter
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.extensions.isValidEmail
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own click listener: every clickable view gets `this`, and onClick tells them apart
 * by comparing the clicked view with each looked-up view.
 */
class CheckOutFragment : BaseFragment<CheckOutViewModel>(R.layout.fragment_check_out, CheckOutViewModel::class.java),
    View.OnClickListener {

    /**
     * Set from the "item" argument and null when it is missing; every list read from it then falls
     * back to an empty one.
     */
    private var cart: Cart? = null
    private lateinit var deliveryDialog: BottomSheetDialog
    private lateinit var timeDialog: BottomSheetDialog
    private lateinit var paymentDialog: BottomSheetDialog
    private lateinit var governateDialog: BottomSheetDialog
    private var cityDialog: BottomSheetDialog? = null
    private lateinit var addressDialog: BottomSheetDialog
    /**
     * Listener handed to each DatePickerDialog opened from etDate; it writes the chosen day into
     * myCalendar and then formats it through updateLabel.
     */
    private lateinit var datePicker: DatePickerDialog.OnDateSetListener
    /**
     * Holds the last picked date and seeds the next picker with it, so reopening the picker starts
     * at the previous choice; before any pick it is the current date.
     */
    private val myCalendar = Calendar.getInstance()
    /**
     * Zero means nothing picked; validation relies on that for governate and region, and its
     * delivery check treats addressId 0 as no saved address.
     */
    private var cityId = 0
    private var governateId: Int = 0
    private var addressId =0
    /**
     * Empty means not chosen, and validation rejects the order while any of these four is empty;
     * they are filled only by the dialog listeners and the date listener.
     */
    private var payType = ""
    private var dateOrder = ""
    private var timeOrder = ""
    private var orderType = ""
    /**
     * Guest and address fields; validation refreshes them from the edit texts at its start, so
     * they hold whatever was typed at the last checkout attempt.
     */
    private var name =""
    private var phone=""
    private var email=""
    private var block=""
    private var avenue=""
    private var street=""
    private var building=""
    private var floor=""
    private var flat=""
    private var idNumber=""
    /**
     * Amounts kept for recomputing the total in tvTotal as productTotal + deliveryCost - discount;
     * e.g. 10.0 products, 1.5 delivery and 2.0 discount show 9.5. deliveryCost changes on an
     * address pick and discount on a coupon reply.
     */
    private var productTotal=0.0
    private var deliveryCost=0.0
    private var discount=0.0


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cart comes as a Parcelable under "item"; everything below that reads cart uses safe
        // calls.
        cart = arguments?.getParcelable("item")

        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.checkOut))

        onTrackEventClick(Events.checkout)

        // The subtotal comes from the stored cart's getTotal applied to the argument cart's
        // products, or to an empty list when cart is null.
        val cartRqm = PowerPreference.cart
        productTotal = cartRqm.getTotal(cart?.products?: arrayListOf())
        // Subtotal and total start out the same, since delivery cost and discount both start at
        // zero and are shown as 0.0 in the currencyKW format.
        val fullPriceCurncyTitle ="${productTotal} ${cart?.currency}"
        view.findViewById<AppCompatTextView>(R.id.tvSubTotal).text = fullPriceCurncyTitle
        view.findViewById<AppCompatTextView>(R.id.tvDeliveryCost).text = String.format(getString(R.string.currencyKW), 0.0)
        view.findViewById<AppCompatTextView>(R.id.tvDiscount).text = String.format(getString(R.string.currencyKW), 0.0)
        view.findViewById<AppCompatTextView>(R.id.tvTotal).text = fullPriceCurncyTitle

        // Delivery types are fixed in code; their value strings "pickup" and "delivery" are what
        // orderType takes, and validation compares against "delivery".
        deliveryDialog = initRvDeliveryDialog(arrayListOf(
            Delivery("pickup", getString(R.string.pickup)),
            Delivery("delivery", getString(R.string.delivery))
        ))

        // Each list from the cart gets its own sheet here; a null list becomes an empty one, so
        // that sheet opens with no rows.
        paymentDialog = initRvPaymentDialog(cart?.paymentMethod ?: arrayListOf())

        timeDialog = initRvTimingDialog(cart?.times ?: arrayListOf())

        governateDialog = initRvGovernateDialog(cart?.governates ?: arrayListOf())

        addressDialog = initRvMyAddressDialog(cart?.addresses ?: arrayListOf())

        datePicker = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            myCalendar.set(Calendar.YEAR, year)
            // The picker's month is zero-based like Calendar.MONTH, so it is set as given.
            myCalendar.set(Calendar.MONTH, month)
            myCalendar.set(Calendar.DAY_OF_MONTH, day)
            // updateLabel runs after all three fields are set so the formatted date reflects the
            // whole pick.
            updateLabel()
        }

        // All these views share the one onClick; btnAddress is a text view and ivExpand an image,
        // so onClick looks each up with its own type.
        view.findViewById<AppCompatButton>(R.id.etDate).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.btnTiming).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.btnPayment).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.btnCheckOut).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.btnDelivery).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.btnGovernerate).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.btnRegion).setOnClickListener(this)
        view.findViewById<AppCompatImageView>(R.id.ivExpand).setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.btnAddress).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.btnCoupon).setOnClickListener(this)

        // Signed-in users see the saved-address picker and the guest form is hidden. Guests see
        // the guest form and dataArea, and their address section stays hidden until "delivery" is
        // chosen in the delivery sheet.
        if (PowerPreference.isUser()) {
            view.findViewById<ConstraintLayout>(R.id.dataArea).gone()
            view.findViewById<LinearLayoutCompat>(R.id.personalLayout).gone()
            view.findViewById<View>(R.id.dividerCouponSection).gone()
            view.findViewById<LinearLayoutCompat>(R.id.addressInformation).visible()
            view.findViewById<LinearLayoutCompat>(R.id.selectAddressLayout).visible()
            view.findViewById<View>(R.id.dividerSecondSection).visible()
        } else {
            view.findViewById<ConstraintLayout>(R.id.dataArea).visible()
            view.findViewById<LinearLayoutCompat>(R.id.personalLayout).visible()
            view.findViewById<LinearLayoutCompat>(R.id.addressInformation).gone()
            view.findViewById<LinearLayoutCompat>(R.id.selectAddressLayout).gone()
            view.findViewById<View>(R.id.dividerSecondSection).gone()
            view.findViewById<View>(R.id.dividerCouponSection).visible()
        }

        // An order failure dismisses the loading shown by the checkout button and turns the status
        // panel red; its button only hides the panel and leaves the form as it was for another
        // attempt.
        viewModel.checkOutErrorResponse.observe(viewLifecycleOwner, {
            dismissLoading()
            view.findViewById<LinearLayoutCompat>(R.id.checkOutStatusLayout).visible()
            view.findViewById<AppCompatTextView>(R.id.tvMessage).text = it
            view.findViewById<AppCompatImageView>(R.id.ivImgStatus).setImageResource(R.drawable.ic_uncompleted_transaction)
            view.findViewById<AppCompatTextView>(R.id.tvMessage).setTextColor(ContextCompat.getColor(requireActivity(), R.color.red))
            view.findViewById<AppCompatButton>(R.id.btnAction).setBackgroundResource(R.drawable.border_corner_red)
            view.findViewById<AppCompatButton>(R.id.btnAction).text= getString(R.string.dismissOrder)
            view.findViewById<AppCompatButton>(R.id.btnAction).setOnClickListener {
                view.findViewById<LinearLayoutCompat>(R.id.checkOutStatusLayout).gone()
            }
        })

        // Coupon failures only show the message in red; discount and total keep their earlier
        // values.
        viewModel.checkOutCopounErrorResponse.observe(viewLifecycleOwner) {
            view.findViewById<AppCompatTextView>(R.id.tvCopounMessage).visible()
            view.findViewById<AppCompatTextView>(R.id.tvCopounMessage).text = it
            view.findViewById<AppCompatTextView>(R.id.tvCopounMessage)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.red))
        }

        // A valid coupon shows the server's message in green and takes its discount off the total.
        viewModel.checkOutCopounSuccessResponse.observe(viewLifecycleOwner) { rsm ->
            discount = rsm.data?.discount ?: 0.0
            view.findViewById<AppCompatTextView>(R.id.tvCopounMessage).visible()
            view.findViewById<AppCompatTextView>(R.id.tvCopounMessage).text = rsm.message
            view.findViewById<AppCompatTextView>(R.id.tvCopounMessage)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.salem))
            // The total is recomputed from the stored amounts, so a deliveryCost from an earlier
            // address pick is kept; e.g. 12.0 + 1.0 - 3.0 shows 10.0 with the cart's currency.
            view.findViewById<AppCompatTextView>(R.id.tvDiscount).text = String.format(getString(R.string.currencyKW), discount)
            view.findViewById<AppCompatTextView>(R.id.tvTotal).text = "${productTotal + deliveryCost - discount} ${cart?.currency}"
        }

        viewModel.checkOutSuccessResponse.observe(viewLifecycleOwner, { rsm ->
            dismissLoading()

            // Panel and navigation changes run only while the view is RESUMED; a reply delivered
            // while the view is merely STARTED only dismisses the loading.
            if (viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                // A null data field skips both branches.
                rsm.data?.let { data ->
                    if (data.paymentLink.isEmpty()) {
                        // An empty paymentLink takes the completion branch: the stored cart is
                        // removed and the status panel turns green.
                        PowerPreference.removeCart()
                        view.findViewById<LinearLayoutCompat>(R.id.checkOutStatusLayout).visible()
                        view.findViewById<AppCompatTextView>(R.id.tvMessage).text = rsm.message
                        view.findViewById<AppCompatTextView>(R.id.tvMessage)
                            .setTextColor(ContextCompat.getColor(requireActivity(), R.color.salem))
                        view.findViewById<AppCompatImageView>(R.id.ivImgStatus)
                            .setImageResource(R.drawable.ic_completed_transaction)
                        view.findViewById<AppCompatButton>(R.id.btnAction)
                            .setBackgroundResource(R.drawable.border_corner_green)
                        view.findViewById<AppCompatButton>(R.id.btnAction).text = getString(R.string.doneOrder)
                        view.findViewById<AppCompatButton>(R.id.btnAction).setOnClickListener {
                            // Done pops back to homeFragment and keeps it on the stack, since
                            // inclusive is false.
                            navController.popBackStack(R.id.homeFragment, false)
                        }
                        // The reported revenue is productTotal only, without delivery cost or
                        // discount, in "KWD"; the callback id reuses the event token.
                        val adjustEvent = AdjustEvent(Events.successPayment)
                        adjustEvent.setCallbackId(Events.successPayment)
                        adjustEvent.setRevenue(productTotal, "KWD")
                        Adjust.trackEvent(adjustEvent)
                    } else {
                        // A non-empty link goes to paymentWebViewFragment together with
                        // productTotal; this branch does not remove the stored cart.
                        navController.navigate(
                            R.id.paymentWebViewFragment,
                            bundleOf(
                                "paymentLink" to data.paymentLink,
                                "productTotal" to productTotal,
                            )
                        )
                    }
                }
            }
        })



    }

    /**
     * Each branch compares the clicked view by reference with a fresh findViewById lookup; the
     * first match runs, and a view not listed does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<AppCompatButton>(R.id.btnCoupon) -> {
                // An empty code only raises an alert. The coupon request carries just the code and
                // the stored cart's products, none of the order's other fields.
                if (requireView().findViewById<AppCompatEditText>(R.id.etDiscountCode).text.toString().isEmpty()) {
                    requireActivity().alert(Appcompat, getString(R.string.enterCode)) {
                        positiveButton(R.string.common_ok) { it.dismiss() }
                    }.show()
                } else {
                    viewModel.checkOutCopoun(
                        NewOrder(
                            promoCode = requireView().findViewById<AppCompatEditText>(R.id.etDiscountCode).text.toString(),
                            products = PowerPreference.cart.products
                        )
                    )
                }
            }
            // The picker opens at the date in myCalendar and reports back through datePicker.
            requireView().findViewById<AppCompatButton>(R.id.etDate) ->
                DatePickerDialog(requireContext(), datePicker, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            requireView().findViewById<AppCompatButton>(R.id.btnPayment) ->
                paymentDialog.show()
            // With no saved addresses, dataArea is opened instead of an empty picker. When cart is
            // null the check is false, so the address sheet opens with no rows.
            requireView().findViewById<AppCompatTextView>(R.id.btnAddress) -> {
                if (cart?.addresses?.isEmpty() == true) {
                    requireView().findViewById<ConstraintLayout>(R.id.dataArea).visible()
                    requireView().findViewById<AppCompatImageView>(R.id.ivExpand).setImageResource(R.drawable.ic_minus)
                } else {
                    addressDialog.show()
                }
            }
            // Toggles dataArea and swaps the icon: minus while open, plus while closed, the same
            // pairing the btnAddress branch uses.
            requireView().findViewById<AppCompatImageView>(R.id.ivExpand) -> {
                if (requireView().findViewById<ConstraintLayout>(R.id.dataArea).visibility == View.VISIBLE) {
                    requireView().findViewById<ConstraintLayout>(R.id.dataArea).gone()
                    requireView().findViewById<AppCompatImageView>(R.id.ivExpand)
                        .setImageResource(R.drawable.ic_plus)
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.dataArea).visible()
                    requireView().findViewById<AppCompatImageView>(R.id.ivExpand)
                        .setImageResource(R.drawable.ic_minus)
                }
            }
            requireView().findViewById<AppCompatButton>(R.id.btnTiming) ->
                timeDialog.show()
            requireView().findViewById<AppCompatButton>(R.id.btnDelivery) ->
                deliveryDialog.show()
            requireView().findViewById<AppCompatButton>(R.id.btnGovernerate) ->
                governateDialog.show()
            requireView().findViewById<AppCompatButton>(R.id.btnRegion) -> {
                cityDialog?.let {
                    it.show()
                } ?: kotlin.run {
                    requireActivity().alert(getString(R.string.please_select_governerate_first)) {
                        positiveButton(R.string.common_ok) { it.dismiss() }
                    }.show()
                }
            }
            // Nothing is sent unless validation passes, and validation also loads the text fields
            // used below, so it has to run before the NewOrder is built.
            requireView().findViewById<AppCompatButton>(R.id.btnCheckOut) -> {
                if (validation()){
                    // Loading is shown before the request and dismissed by the order observers.
                    showLoading()
                    // promoCode is read again from the field, so the order carries whatever is
                    // typed now, whether or not it was applied. The three ids are all sent, and
                    // any left unpicked go as 0.
                    val order = NewOrder(
                        promoCode = requireView().findViewById<AppCompatEditText>(R.id.etDiscountCode).text.toString(),
                        date = dateOrder,
                        time = timeOrder,
                        orderType = orderType,
                        name = name,
                        payType = payType,
                        phone = phone,
                        email = email,
                        governateId = governateId,
                        addressId = addressId,
                        cityId = cityId,
                        block = block,
                        avenue = avenue,
                        street = street,
                        building = building,
                        floor = floor,
                        flat = flat,
                        civilId = idNumber,
                        products = PowerPreference.cart.products,
                    )
                    viewModel.checkOutCart(order)
                }
            }
        }
    }

    /**
     * Copies every edit text into its field, trimmed, then checks in a fixed order and stops at
     * the first failure with a single message. Selections are checked for everyone; name, email,
     * civil ID and phone only for guests. Returns true when every check passes.
     */
    private fun validation(): Boolean {
        name = requireView().findViewById<AppCompatEditText>(R.id.etGuestName).text.toString().trim()
        email = requireView().findViewById<AppCompatEditText>(R.id.etGuestEmail).text.toString().trim()
        phone = requireView().findViewById<AppCompatEditText>(R.id.etGuestPhone).text.toString().trim()
        block = requireView().findViewById<AppCompatEditText>(R.id.etBlock).text.toString().trim()
        avenue = requireView().findViewById<AppCompatEditText>(R.id.etAvenu).text.toString().trim()
        street = requireView().findViewById<AppCompatEditText>(R.id.etStreet).text.toString().trim()
        building = requireView().findViewById<AppCompatEditText>(R.id.etBuilding).text.toString().trim()
        floor = requireView().findViewById<AppCompatEditText>(R.id.etFloor).text.toString().trim()
        flat = requireView().findViewById<AppCompatEditText>(R.id.etFlat).text.toString().trim()
        idNumber = requireView().findViewById<AppCompatEditText>(R.id.etGuestCivilId).text.toString().trim()
        if (dateOrder.isEmpty()) {
            errorDialog(getString(R.string.select_date_for_order))
            return false
        } else if (timeOrder.isEmpty()) {
            errorDialog(getString(R.string.select_time_for_order))
            return false
        } else if (payType.isEmpty()) {
            errorDialog(getString(R.string.select_pay_type))
            return false
        } else if (orderType.isEmpty()) {
            errorDialog(getString(R.string.select_order_type))
            return false
        } else if (name.isEmpty() && !PowerPreference.isUser()) {
            errorDialog(getString(R.string.sign_in_user_name_error))
            return false
        } else if (email.isEmpty() && !PowerPreference.isUser()) {
            errorDialog(getString(R.string.sign_in_email_error))
            return false
        } else if (!email.isValidEmail() && !PowerPreference.isUser()) {
            errorDialog(getString(R.string.sign_in_email_format_error))
            return false
        } else if (idNumber.isEmpty() && !PowerPreference.isUser()) {
            requireView().findViewById<AppCompatEditText>(R.id.etGuestCivilId).apply {
                error = getString(R.string.sign_up_id_number_error)
                requestFocus()
            }
            return false
        } else if (idNumber.length != 12 && !PowerPreference.isUser()) {
            requireView().findViewById<AppCompatEditText>(R.id.etGuestCivilId).apply {
                error = getString(R.string.sign_up_id_number_length_error)
                requestFocus()
            }
            return false
        } else if (!idNumber.isCivilIdValid() && !PowerPreference.isUser()) {
            requireView().findViewById<AppCompatEditText>(R.id.etGuestCivilId).apply {
                error = getString(R.string.sign_up_id_number_invalid_error)
                requestFocus()
            }
            return false
        } else if (phone.isEmpty() && !PowerPreference.isUser()) {
            errorDialog(getString(R.string.sign_in_phone_error))
            return false
        }else if (orderType == "delivery" && addressId == 0) {
            if (governateId == 0) {
                errorDialog(getString(R.string.select_governate_id))
                return false
            } else if (cityId == 0) {
                errorDialog(getString(R.string.select_city_id))
                return false
            }
        }
        // Pickup orders, and delivery orders that pass the nested checks, fall through to true.
        return true
    }

    /**
     * Builds the delivery-type sheet. A pick sets orderType and shows the address section only for
     * "delivery"; for a signed-in user, choosing pickup also hides the address section that
     * onViewCreated showed.
     */
    private fun initRvDeliveryDialog(deliveryList: ArrayList<Delivery>): BottomSheetDialog {

        // Inflated with a null parent and given to the sheet as its content. Every sheet builder
        // below repeats this shape: inflate bottom_sheet_layout, wire ivClose to dismiss, then
        // attach a linear list and its adapter.
        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)

        view.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        val adapter = DeliveryTypeAdapter(deliveryList)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).linearLayoutManager()
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<Delivery> {
            override fun onItemClickListener(view: View, model: Delivery) {
                requireView().findViewById<AppCompatButton>(R.id.btnDelivery).text = model.name
                // model.value, not the displayed name, becomes orderType, so the label's wording
                // has no effect on the comparisons with "delivery".
                orderType = model.value
                if (orderType == "delivery") {
                    requireView().findViewById<LinearLayoutCompat>(R.id.addressInformation).visible()
                    requireView().findViewById<View>(R.id.dividerSecondSection).visible()
                } else {
                    requireView().findViewById<LinearLayoutCompat>(R.id.addressInformation).gone()
                    requireView().findViewById<View>(R.id.dividerSecondSection).gone()
                }
                dialog.dismiss()

            }
        })
        return dialog
    }

    /**
     * A pick puts the method's name on btnPayment and its value into payType, the string the order
     * sends as payType.
     */
    private fun initRvPaymentDialog(payment: ArrayList<PaymentMethod>): BottomSheetDialog {

        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)

        view.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        val adapter = PaymentAdapter(payment)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).linearLayoutManager()
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<PaymentMethod> {
            override fun onItemClickListener(view: View, model: PaymentMethod) {
                requireView().findViewById<AppCompatButton>(R.id.btnPayment).text = model.name
                payType = model.value
                dialog.dismiss()

            }
        })
        return dialog
    }

    /**
     * Works like the payment sheet, filling timeOrder and btnTiming.
     */
    private fun initRvTimingDialog(time: ArrayList<Time>): BottomSheetDialog {

        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)

        view.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        val adapter = TimingAdapter(time)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).linearLayoutManager()
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<Time> {
            override fun onItemClickListener(view: View, model: Time) {
                requireView().findViewById<AppCompatButton>(R.id.btnTiming).text = model.name
                timeOrder = model.value
                dialog.dismiss()

            }
        })
        return dialog
    }

    /**
     * Governate sheet; each item carries its own cities, and those feed the region sheet built on
     * every pick.
     */
    private fun initRvGovernateDialog(governate: ArrayList<Governate>): BottomSheetDialog {

        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)

        view.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        val adapter = GovernerateAdapter(governate)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).linearLayoutManager()
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<Governate> {
            override fun onItemClickListener(view: View, model: Governate) {
                requireView().findViewById<AppCompatButton>(R.id.btnGovernerate).text = model.name
                // Every governate pick builds a fresh region dialog from that governate's cities,
                // so the region list always matches the latest governate, and clears the region
                // picked before. Until the first pick cityDialog is null, and btnRegion shows an
                // alert instead.
                cityDialog = initRvCityDialog(model.cities)
                governateId = model.id
                cityId = 0
                // The region button goes back to the lblArea text, matching cityId being 0 again.
                requireView().findViewById<AppCompatButton>(R.id.btnRegion).text = getString(R.string.lblArea)
                dialog.dismiss()

            }
        })
        return dialog
    }


    /**
     * Saved-address sheet, filled from cart.addresses.
     */
    private fun initRvMyAddressDialog(addresses: ArrayList<Addresse>): BottomSheetDialog {

        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)

        view.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        val adapter = AddressAdapter(addresses)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).linearLayoutManager()
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<Addresse> {
            override fun onItemClickListener(view: View, model: Addresse) {
                // Selecting an address sets addressId and updates the delivery cost and total on
                // screen at the same time; a coupon's discount stays taken off.
                requireView().findViewById<AppCompatTextView>(R.id.btnAddress).text = model.title
                addressId = model.id
                // deliveryCost is stored so a later coupon reply can recompute the total with it.
                deliveryCost = model.deliveryCost
                requireView().findViewById<AppCompatTextView>(R.id.tvDeliveryCost).text =
                    String.format(getString(R.string.currencyKW), model.deliveryCost)
                // E.g. productTotal 20.0, delivery 1.5 and discount 2.0 show 19.5.
                requireView().findViewById<AppCompatTextView>(R.id.tvTotal).text =
                    "${productTotal + model.deliveryCost - discount} ${cart?.currency}"
                dialog.dismiss()

            }
        })
        return dialog
    }

    /**
     * Region sheet for one governate's cities; a pick sets cityId and the btnRegion text. Each
     * governate pick assigns a new instance to cityDialog, so btnRegion can no longer open an
     * older sheet.
     */
    private fun initRvCityDialog(city: ArrayList<City>): BottomSheetDialog {

        val view = layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(view)

        view.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        val adapter = CityAdapter(city)
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).linearLayoutManager()
        view.findViewById<RecyclerView>(R.id.rvBottomSheet).adapter = adapter
        adapter.setOnItemClickListener(object :
            BaseAdapter.OnItemClickedListener<City> {
            override fun onItemClickListener(view: View, model: City) {
                requireView().findViewById<AppCompatButton>(R.id.btnRegion).text = model.name
                cityId = model.id
                dialog.dismiss()

            }
        })
        return dialog
    }

    /**
     * Formats myCalendar as four-digit year, two-digit month and two-digit day joined by hyphens,
     * using Locale.US so the digits do not follow the device locale. The same string is stored in
     * dateOrder and shown on etDate.
     */
    private fun updateLabel() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        dateOrder = sdf.format(myCalendar.time)
        requireView().findViewById<AppCompatButton>(R.id.etDate).text = dateOrder
    }

    /**
     * Shared one-button alert for validation failures; dismissing it leaves every field as it was.
     */
    private fun errorDialog(message: String) {
        requireActivity().alert(message) {
            positiveButton(R.string.common_ok) { it.dismiss() }
        }.show()
    }
}
