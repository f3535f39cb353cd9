// Stand-in for Anko's anko-support-v4-commons written for this project from its callers.
package org.jetbrains.anko.support.v4

import android.app.Activity
import androidx.fragment.app.Fragment
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireContext(), T::class.java, params))
