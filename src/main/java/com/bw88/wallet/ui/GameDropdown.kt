/*
 * Draws a read-only exposed dropdown. Its field shows the selected entry's value, and its menu
 * lists every entry of options by value. Picking an item passes the whole entry, key and value, to
 * onOptionSelected and closes the menu. The selection belongs to the caller, so the field changes
 * only when the caller passes the new entry back in. The expanded flag is local state kept by
 * remember; ExpandedToggle handles the box's expand requests.
 */
package com.bw88.wallet.ui

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Read-only dropdown of the games (or any id to name map) in AccountSelectorItem's form; the
 * deposit, withdraw and transfer forms all pick their games through it.
 */
@Composable
fun GameDropdown(
    selectedOption: Map.Entry<String?, String>,
    options: Map<String?, String>,
    onOptionSelected: (Map.Entry<String?, String>) -> Unit,
    label: String,
    trailingIcon: @Composable (() -> Unit)? = null,
) {
    val expanded = remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = ExpandedToggle(expanded),
    ) {
        // onValueChange ignores input and readOnly is set, so typing never changes the field.
        // menuAnchor positions the menu against the field. A trailingIcon passed in replaces the
        // default one built from expanded.
        TextField(
            value = selectedOption.value,
            onValueChange = {},
            modifier = Modifier.menuAnchor(),
            readOnly = true,
            label = { Text(label) },
            trailingIcon = trailingIcon ?: { TrailingIconContent(expanded)() },
            colors = ExposedDropdownMenuDefaults.textFieldColors(),
        )
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
        ) {
            // Items appear in the map's iteration order. A null key is passed on like any other
            // key.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(text = option.value) },
                    onClick = {
                        onOptionSelected(option)
                        expanded.value = false
                    },
                    contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                )
            }
        }
    }
}
