package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Text style of the transfer form's error line. */
val errorTextStyle = TextStyle(color = Color.Red, fontSize = 14.sp)

/** Text style of the transfer form's row labels. */
val labelTextStyle = TextStyle(fontSize = 16.sp)

/**
 * The transfer form's game dropdown: the shared GameDropdown under this form's name; the row
 * around it carries the label.
 */
@Composable
fun TanDropdown(options: Map<String?, String>, selectedOption: MutableState<Map.Entry<String?, String>>) =
    GameDropdown(selectedOption.value, options, { selectedOption.value = it }, "")

/**
 * A label and a text field side by side; the field writes straight into text.
 */
@Composable
fun TanTextFieldHorizontal(label: String, text: MutableState<String>, width: Int, keyboardType: KeyboardType) {
    // Centred vertically, so the label lines up with the field's text.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, style = labelTextStyle)
        Spacer(Modifier.width(10.dp))
        // width is in dp: 120 gives a 120dp field, with the label's width on top. Every keystroke
        // is stored as typed; keyboardType only picks the keyboard and filters nothing.
        OutlinedTextField(
            value = text.value,
            onValueChange = { text.value = it },
            modifier = Modifier.width(width.dp),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        )
    }
}
