/*
 * Builds a portrait-locked deposit form in Compose. Brand-scoped flows from DepositViewModel
 * (games, bank or payment accounts, deposit packages, config) and the public IP flow are collected
 * into state. The user's selections, amount and attached images are held in remembered state, and
 * all of it is handed to DepositScreenLazyContent to render inside a LazyColumn. Images arrive two
 * ways: the gallery picker copies the chosen content into a new cache file, while the camera
 * writes straight into a cache file whose FileProvider URI is given to the camera app. takePhoto
 * must set cameraOutputFile before launching, because the camera callback finds its file only
 * through that shared state.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.bw88.wallet.R
import com.bw88.wallet.lib.MediaFile
import com.bw88.wallet.lib.Util
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import timber.log.Timber

@Composable
fun DepositScreen(viewModel: DepositViewModel = viewModel(), onBack: (Map<String, Any?>?) -> Unit) {
    LockScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

    // Passed down to the lazy content; while true, a BusyDialog with the loading string is drawn
    // over the form.
    val showBusy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf("") }
    val coroutineScope = rememberCoroutineScope()

    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    val brand = context.getString(R.string.brand)
    val ipAddress = Util.publicIpFlow.collectAsState()
    // Config is null until the flow emits, so enablePaymentAccount starts false and the bank
    // account list is in use at first.
    val config = viewModel.fetchConfig(brand).collectAsState(initial = null)

    // The initial map holds one null-keyed placeholder, so entries.first() in the selection state
    // below has an entry before any flow emits.
    val gameOptions = viewModel.fetchGames(brand)
        .collectAsState(initial = mapOf<String?, String>(null to "Select ..."))
    val enablePaymentAccount = config.value?.android?.enablePaymentAccount == true
    val bankAccountOptions = viewModel.fetchBankAccounts(brand)
        .collectAsState(initial = mapOf<String?, String>(null to "Select ..."))
    val paymentAccounts = viewModel.fetchPaymentAccountsList(brand)
        .collectAsState(initial = emptyList())
    // Rebuilt on every recomposition from the latest payment account list, with the same
    // null-keyed placeholder passed in as the starting entries.
    val paymentAccountOptions = viewModel.formatPaymentAccountsToMap(paymentAccounts.value, mapOf(null to "Select ..."))

    val depositPackageOptions = viewModel.fetchDepositPackages(brand)
        .collectAsState(initial = mapOf<String?, String>(
            null to "Select ..."
        ))

    // remember has no key, so this captures the first entry seen at first composition, which is
    // the placeholder; later emissions of gameOptions do not reset it.
    val gameSelectedOption = remember { mutableStateOf(gameOptions.value.entries.first()) }
    // Keyed on enablePaymentAccount, so when config arrives and flips the flag, the selection
    // resets to the first entry of whichever list is now in use.
    val accountSelectedOption =
        remember(enablePaymentAccount) { mutableStateOf(
            if (enablePaymentAccount) paymentAccountOptions.entries.first()
            else bankAccountOptions.value.entries.first()
        ) }
    val depositPackageSelectedOption =
        remember { mutableStateOf(depositPackageOptions.value.entries.first()) }
    val amountString = remember { mutableStateOf("") }

    val images = remember { mutableStateListOf<File>() }
    var currentFile = remember { mutableStateOf("") }
    // The picked content is copied into a cache file so that images holds plain Files, the same as
    // the camera path produces.
    val pickPictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        if (uri != null) {
            val contentResolver = context.contentResolver
            val mime = MediaFile.getMime(context, uri)
            val file = generateImageFilename(context, mime)
            val inputStream = contentResolver.openInputStream(uri)
            val outputStream = FileOutputStream(file)
            // use closes both the input and output streams even if copyTo throws.
            inputStream.use { input ->
                outputStream.use { output ->
                    input?.copyTo(output)
                }
            }
            images.add(file)
            currentFile.value = file.name
            Timber.d("images=${images.size}")
        }
    }
    val cameraOutputFile: MutableState<File?> = remember { mutableStateOf(null) }
    // TakePicture reports only success or failure; the written file is found through
    // cameraOutputFile, which takePhoto filled before launching.
    val cameraLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture()
    ) { success: Boolean ->
        if (success) cameraOutputFile.value?.let { images.add(it) }
    }

    Scaffold(topBar = {
        TopAppBar(
            title = { depositTitle() },
            navigationIcon = {
                depositNavigationIcon(onBack)
            }, actions = {
                depositActions(
                    pickPictureLauncher,
                    context,
                    cameraLauncher,
                    cameraOutputFile
                )
            })
    }) { contentPadding ->
        Box(modifier = Modifier.padding(contentPadding)) {
            LazyColumn(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The call returns a LazyListScope extension, which is applied to this scope to
                // add the form's items.
                DepositScreenLazyContent(
                    enablePaymentAccount,
                    images,
                    gameOptions,
                    gameSelectedOption,
                    paymentAccountOptions,
                    bankAccountOptions,
                    accountSelectedOption,
                    paymentAccounts,
                    clipboard,
                    context,
                    coroutineScope,
                    config,
                    depositPackageOptions,
                    depositPackageSelectedOption,
                    amountString,
                    error,
                    viewModel,
                    brand,
                    onBack,
                    showBusy,
                    ipAddress
                )(this)
            }
            if (showBusy.value)
                BusyDialog(
                    stringResource(id = R.string.loading)
                )
        }
    }
}

fun takePhoto(
    context: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraOutputFile: MutableState<File?>
) {
    cameraOutputFile.value = generateImageFilename(context, "image/jpeg")

    // getUriForFile throws IllegalArgumentException if no provider with this authority is
    // configured to cover the cache directory.
    val uri = FileProvider.getUriForFile(
        context,
        context.packageName + ".fileprovider",
        cameraOutputFile.value!!)
    launcher.launch(uri)
}

fun importPhoto(launcher: ManagedActivityResultLauncher<String, Uri?>) {
    launcher.launch("image/*")
}

/**
 * Example: for "image/jpeg" the extension is "jpg", so the file is named from the yyyyMMdd_HHmmss_
 * prefix, random digits added by createTempFile, then ".jpg". The random digits keep names
 * distinct within the same second.
 */
private fun generateImageFilename(context: Context, type: String?): File {
    val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
    // With a null suffix, createTempFile falls back to ".tmp", which is what an unknown or null
    // MIME type yields.
    val extWithDot = if (ext != null) ".$ext" else null
    return File.createTempFile(
        LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss_")),
        extWithDot,
        context.cacheDir
    )
}
