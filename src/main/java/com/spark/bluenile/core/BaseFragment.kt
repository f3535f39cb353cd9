package com.spark.bluenile.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bumptech.glide.Glide
import com.spark.bluenile.R
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.hideKeyboard
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.presentation.loading.LoadingDialog

/**
 * Wraps every fragment layout inside fragment_base, giving shared loading and error views.
 */
abstract class BaseFragment<VM : BaseViewModel>(
    private val resource: Int,
    private val mViewModelClass: Class<VM>
) : Fragment() {

    private lateinit var parent: RelativeLayout

    /**
     * Scoped to this fragment, so the view model is recreated when the fragment is removed.
     */
    val viewModel: VM by lazy { ViewModelProvider(this).get(mViewModelClass) }

    val navController: NavController by lazy {
        // Looks the controller up on the host activity, which must contain mainNavigationFragment.
        Navigation.findNavController(requireActivity(), R.id.mainNavigationFragment)
    }

    private val loadingDialog: LoadingDialog? by lazy {
        // Null when the fragment is not attached at first access, and then stays null for the
        // fragment's life.
        activity?.let { LoadingDialog(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent because it is returned as this fragment's root view.
        parent = inflater.inflate(R.layout.fragment_base, null) as RelativeLayout
        val flContainer: FrameLayout = parent.findViewById(R.id.flContainer)
        inflater.inflate(resource, flContainer, true)
        return parent
    }

    override fun onPause() {
        activity?.let { it.hideKeyboard(it.currentFocus) }
        super.onPause()
    }

    override fun onDestroy() {
        dismissLoading()
        super.onDestroy()
    }

    /**
     * Show Loading Dialog
     */
    fun showLoading() {
        loadingDialog?.show()
    }

    /**
     * Dismiss Loading Dialog if attached
     */
    fun dismissLoading() {
        // A detached fragment skips dismissal, so a dialog shown earlier remains until its
        // activity closes it.
        if (isDetached)
            return
        loadingDialog?.dismiss()
    }

    /**
     * Required include_loading to be able to use showInnerLoading
     */
    protected fun showInnerLoading() {
        // Throws if called before onCreateView or after the view is destroyed.
        view!!.findViewById<RelativeLayout>(R.id.rlLoading).visible()
    }

    /**
     * Required include_loading to be able to use dismissInnerLoading
     */
    protected fun dismissInnerLoading() {
        view!!.findViewById<RelativeLayout>(R.id.rlLoading).gone()
    }

    /**
     * Required include_error View to be able to use showError
     *
     * @param drawable id's Drawable to show on icon on Error
     * @param message to show on Error
     * @param showRetry to show button retry or not
     * @param hideAfterRetry to hide error container if is retry clicked or not
     * @param action to change retry action text if required another text
     */
    protected fun showError(
        @DrawableRes drawable: Int = R.drawable.ic_connection,
        message: String,
        showRetry: Boolean = true,
        hideAfterRetry: Boolean = true,
        @StringRes action: Int = R.string.base_retry,
        onRetry: () -> Unit
    ) {
        view!!.findViewById<LinearLayoutCompat>(R.id.llError).visible()
        view!!.findViewById<AppCompatTextView>(R.id.tvError).text = message
        Glide.with(this)
            .load(drawable)
            .into(view!!.findViewById<AppCompatImageView>(R.id.ivError))
        if (showRetry) {
            view!!.findViewById<AppCompatButton>(R.id.btnRetry).visible()
            view!!.findViewById<AppCompatButton>(R.id.btnRetry).text =
                getString(action)
            view!!.findViewById<AppCompatButton>(R.id.btnRetry).setOnClickListener {
                // Here onRetry runs before the container is hidden, unlike the activity version.
                onRetry()
                if (hideAfterRetry) {
                    view!!.findViewById<LinearLayoutCompat>(R.id.llError).gone()
                }
            }
        } else {
            view!!.findViewById<AppCompatButton>(R.id.btnRetry).gone()
        }
    }
}
