/*
 * Renders one deposit list item: an image from blobUrl, then either a Save button or, once it is
 * pressed, a storage-permission gate whose effect launches the save on the IO dispatcher in the
 * given scope and clears the flag. The flag lives in saveable state, so it survives recreation.
 * The companion's saveImage is a blocking download into the public Downloads folder.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.os.Environment
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import com.bw88.wallet.model.PaymentAccount
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink
import timber.log.Timber

/**
 * Implements the composable item lambda itself, so an instance can serve as a lazy list item's
 * content.
 */
class DepositScreenItem(private val blobUrl: String,
                        private val coroutineScope: CoroutineScope,
                        private val context: Context,
                        private val paymentAccount: PaymentAccount):
    @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Whether the user asked to save the image
        val saveRequestedState = rememberSaveable { mutableStateOf(false) }
        val saveRequested by saveRequestedState

        Column(modifier = Modifier.fillMaxWidth()) {
            // Shows a 20dp spinner while loading, then fills the column width, with the height
            // following the image's aspect ratio.
            SubcomposeAsyncImage(model = blobUrl, contentDescription = null, modifier = Modifier.fillMaxWidth(),
                loading = {
                    CircularProgressIndicator(Modifier.size(20.dp),
                        strokeWidth = 3.dp)
                }, contentScale = ContentScale.FillWidth
            )
            // Both branches read the same saveable flag: false shows the button, true swaps it for
            // the permission gate.
            if (saveRequested == false)
            {
                TextButton(onClick = RequestSaveAction(saveRequestedState))
                {
                    Text(text = "Save")
                }
            }
            else
            {
                // Storage permission is required before the image can be saved
                RequireExternalStoragePermission {
                    // Run the save in the background
                    LaunchedEffect(key1 = saveRequested) {
                        // Launched in the outer scope rather than the effect's, so the save keeps
                        // running after this item leaves composition.
                        coroutineScope.launch(Dispatchers.IO) {
                            // Save the image
                            context.saveQrCode(paymentAccount, blobUrl)
                        }
                        // One request, one save: the button comes back, so a restored screen
                        // does not save again.
                        setSaveRequested(saveRequestedState, false)
                    }
                }
            }

        }
    }

    companion object {
        // Downloads the image into the public Downloads directory, choosing the extension from its content type
        fun saveImage(url: String, prefix: String): File {
            // execute() blocks until the response arrives, so callers must be off the main thread;
            // use closes the response on every exit.
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) {
                    // Any status outside 200–299, such as 404, ends here, before any file is
                    // created.
                    throw IOException("Unexpected code $response")
                }
                var extension = ".png"
                for ((name, value) in response.headers) {
                    Timber.d("$name: $value")
                    if (name.equals("content-type", ignoreCase = true)) {
                        // Compares the whole header value, so "image/jpeg" gives .jpg but a value
                        // with parameters falls back to .png; if the header repeats, the last one
                        // wins.
                        extension = when (value) {
                            "image/avif" -> ".avif"
                            "image/jpeg" -> ".jpg"
                            "image/webp" -> ".webp"
                            "image/gif" -> ".gif"
                            else -> ".png"
                        }
                    }
                }
                val source = response.body!!.source()
                // createTempFile inserts generated characters between prefix and extension, so
                // saves never overwrite each other; it throws if prefix is shorter than three
                // characters.
                val file = File.createTempFile(prefix, extension,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS))
                Timber.d("file=$file")
                val sink = file.sink().buffer()
                // Both ends are closed once writeAll has copied the whole body, even if the copy
                // fails.
                source.use { input ->
                    sink.use { output ->
                        output.writeAll(input)
                    }
                }
                return file
            }
        }

        fun isSaveRequested(
            state:MutableState<Boolean>
        ): Boolean = state.value
        /**
         * Any write here recomposes every composable that reads this state.
         */
        fun setSaveRequested(
            state:MutableState<Boolean>
            , value: Boolean) {
            state.value = value
        }

    }
}
