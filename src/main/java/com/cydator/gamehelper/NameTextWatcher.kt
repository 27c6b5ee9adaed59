/*
 * Keeps the edited record's name in step with a text field: after each change, the whole text goes
 * to SettingStore.current and its length goes to the count view.
 */
package com.cydator.gamehelper

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.cydator.core.SettingStore

/**
 * Writes the typed name into the edited record and shows its length.
 */
class NameTextWatcher(private val countView: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // A null Editable counts as empty text, so the count shows 0.
        val name = s?.toString() ?: ""
        SettingStore.current?.name = name
        countView.text = name.length.toString()
    }
}
