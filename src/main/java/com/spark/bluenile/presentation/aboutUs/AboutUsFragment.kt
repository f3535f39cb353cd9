/*
 * Shows the about text in the tvContent view, taken either from a Page passed in the arguments or
 * fetched through AboutUsViewModel. The loading indicator is shown first and dismissed on
 * whichever path completes: the argument path, the success observer, or the error observer, which
 * also shows the error text in an alert.
 */
package com.spark.bluenile.presentation.aboutUs

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.domain.remote.response.ads.Page
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.utils.extensions.toHtml
import org.jetbrains.anko.alert
import org.jetbrains.anko.appcompat.v7.Appcompat

class AboutUsFragment : BaseFragment<AboutUsViewModel>(
    R.layout.fragment_about_us,
    AboutUsViewModel::class.java
) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.about))
        showInnerLoading()
        onTrackEventClick(Events.about)

        // When a "page" Parcelable is present, its HTML content and title are used and no request
        // is sent; a missing argument falls through to getAbout.
        arguments?.getParcelable<Page>("page")?.let {
            view.findViewById<AppCompatTextView>(R.id.tvContent).text = it.content.toHtml()
            (requireActivity() as MainActivity).setTitleToolbar(it.title)
            dismissInnerLoading()
        } ?: viewModel.getAbout()


        // A value set before this observer is registered is still delivered, because LiveData
        // passes its latest value to a new active observer. A response with null data or about
        // hides the loading but leaves the text unchanged.
        viewModel.aboutUsSuccessResponse.observe(viewLifecycleOwner) {
            dismissInnerLoading()
            it.data?.about?.let {
                view.findViewById<AppCompatTextView>(R.id.tvContent).text = it.content.toHtml()
            }
        }

        viewModel.aboutUsErrorResponse.observe(
            viewLifecycleOwner
        ) { error ->
            dismissInnerLoading()
            // The error string from the view model is the alert message, and OK only closes the
            // dialog.
            requireActivity().alert(Appcompat, error) {
                positiveButton(R.string.common_ok) { it.dismiss() }
            }.show()
        }
    }
}
