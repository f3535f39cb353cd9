/*
 * Holds app settings and the signed-in user and cart in the default SharedPreferences as one
 * global object. Flags are stored as plain booleans or ints with fixed defaults. The user and the
 * cart are stored as Gson JSON strings and decoded again on every read. Every write uses apply(),
 * so it updates memory at once and reaches disk in the background.
 */
package com.spark.khodri.data.preferences

import android.annotation.SuppressLint
import android.content.SharedPreferences.OnSharedPreferenceChangeListener

import androidx.preference.PreferenceManager

import com.google.gson.Gson
import com.spark.bluenile.data.application.context
import com.spark.bluenile.domain.local.CartRqm
import com.spark.bluenile.domain.remote.response.user.User

/**
 * The lint warning is suppressed because the object keeps preferences built from the application
 * context.
 */
@SuppressLint("StaticFieldLeak")
object PowerPreference {

    private val pref = PreferenceManager.getDefaultSharedPreferences(context)
    private const val SHOW_LANGUAGE = "ShowLanguage"
    private const val USER = "User"
    private const val SOCIAL = "SOCIAL"
    private const val CHAT_ALIVE = "ChatAlive"
    private const val FRIEND_ID = "FriendId"
    private const val SHOW_INTRO = "ShowIntro"
    private const val INTRO_DONE = "IntroDone"
    const val CART = "Cart"

    var showLanguage
        get() = pref.getBoolean(SHOW_LANGUAGE, true)
        set(value) {
            pref.edit().putBoolean(SHOW_LANGUAGE, value).apply()
        }

    var showIntro
        get() = pref.getBoolean(SHOW_INTRO, true)
        set(value) {
            pref.edit().putBoolean(SHOW_INTRO, value).apply()
        }

    var introDone
        get() = pref.getBoolean(INTRO_DONE, false)
        set(value) {
            pref.edit().putBoolean(INTRO_DONE, value).apply()
        }

    /**
     * When nothing is stored, Gson gets an empty string and returns null, so isUser() is false
     * until a user is saved.
     */
    var user: User?
        get() = Gson().fromJson(pref.getString(USER, ""), User::class.java)
        set(value) {
            pref.edit().putString(USER, Gson().toJson(value)).apply()
        }

    var socialLogin
        get() = pref.getBoolean(SOCIAL, false)
        set(value) {
            pref.edit().putBoolean(SOCIAL, value).apply()
        }

    /**
     * Falls back to a new empty CartRqm when no cart has been stored, so callers never get null.
     */
    var cart
        get() = Gson().fromJson(pref.getString(CART, ""), CartRqm::class.java) ?: CartRqm()
        set(value) {
            pref.edit().putString(CART, Gson().toJson(value)).apply()
        }

    fun removeCart() = remove(CART)

    fun isUser() = user != null

    fun removeUser() = remove(USER)

    fun removeMethod() = remove(SOCIAL)

    var chatAlive
        get() = pref.getBoolean(CHAT_ALIVE, false)
        set(value) {
            pref.edit().putBoolean(CHAT_ALIVE, value).apply()
        }

    /**
     * -1 means no friend id has been saved yet.
     */
    var chatFriendId
        get() = pref.getInt(FRIEND_ID, -1)
        set(value) {
            pref.edit().putInt(FRIEND_ID, value).apply()
        }

    private operator fun contains(key: String) = pref.contains(key)

    /**
     * Each key gets its own editor and apply(), so a removal with several keys is not atomic.
     */
    private fun remove(vararg key: String) {
        key.forEach {
            pref.edit().remove(it).apply()
        }
    }

    /**
     * Wipes every key, including the intro and language flags, not only the user data.
     */
    fun clear() = pref.edit().clear().apply()

    /**
     * SharedPreferences keeps listeners only weakly, so the caller must hold its own reference or
     * the listener may stop firing.
     */
    fun registerOnPrefChangeListener(listener: OnSharedPreferenceChangeListener) =
        pref.registerOnSharedPreferenceChangeListener(listener)

    fun unregisterOnPrefChangeListener(listener: OnSharedPreferenceChangeListener) =
        pref.unregisterOnSharedPreferenceChangeListener(listener)

}
