/*
 * Shows the brand's promotion or contact text as a scrolling page under a top bar with a back
 * arrow. The brand name is read from R.string.brand, and the config for it is collected from the
 * view model's fetchConfig flow. type chooses both the title and which markdown field of the
 * config's android section is shown. The text is shown as plain Text. Back calls backCb with null.
 */
package com.bw88.wallet.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebScreen(
    model: WebViewModel = viewModel(),
    type: WebScreenType,
    backCb: (Map<String, Any>?) -> Unit
) {
    val brand = LocalContext.current.getString(R.string.brand)
    // initial = null keeps config null until the flow emits its first value.
    val config by model.fetchConfig(brand)
        .collectAsState(initial = null)
    // There is no else branch, so a new WebScreenType value must be handled here and in the
    // markdown choice below.
    val title = when (type) {
        WebScreenType.promotion -> stringResource(R.string.promotion)
        WebScreenType.contact -> stringResource(R.string.contactUs)
    }
    // Null until the brand config arrives.
    val markdown = config?.let {
        // Once the config is present, a missing android section or field shows as empty text. For
        // example, a config without helpMarkdown gives a blank contact page, not the loading text.
        when (type) {
            WebScreenType.promotion -> it.android?.promotionMarkdown
            WebScreenType.contact -> it.android?.helpMarkdown
        } ?: ""
    }

    // The Column applies innerPadding before the scroll modifier, so the text starts below the top
    // bar. The 16 dp padding comes after the scroll, so that margin scrolls with the text.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = { backCb(null) }) {
                        Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
        ) {
            Text(markdown ?: stringResource(R.string.loading))
        }
    }
}
