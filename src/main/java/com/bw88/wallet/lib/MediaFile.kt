package com.bw88.wallet.lib

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore.MediaColumns.MIME_TYPE
import android.provider.OpenableColumns.DISPLAY_NAME
import android.webkit.MimeTypeMap
import java.io.FileNotFoundException
import java.util.Locale
import kotlin.io.use

/**
 * Holds the display name and MIME type read from a content Uri.
 */
class MediaFile private constructor(context: Context, uri: Uri) {
    lateinit var displayName: String
    lateinit var mimeType: String

    init {
        // Query the given Uri for columns holding the filename and MIME type
        context.contentResolver.query(
            uri,
            arrayOf(DISPLAY_NAME, MIME_TYPE),
            null,
            null,
            null,
        ).use { cursor ->
            if (cursor == null) {
                // A null cursor means the provider could not answer; fromUri turns this into null.
                throw FileNotFoundException(uri.toString())
            }

            // An empty cursor, as for a deleted item, is also turned into null by fromUri.
            if (cursor.moveToFirst()) {
                val displayNameIndex = cursor.getColumnIndexOrThrow(DISPLAY_NAME)
                val mimeTypeIndex = cursor.getColumnIndexOrThrow(MIME_TYPE)
                displayName = cursor.getString(displayNameIndex)
                mimeType = cursor.getString(mimeTypeIndex)
            } else {
                throw FileNotFoundException(uri.toString())
            }
        }
    }

    companion object {
        /**
         * Generate a MediaFile entity from the given Uri, or null if one cannot be created
         */
        @Suppress("unused")
        fun fromUri(context: Context, uri: Uri): MediaFile? = try {
            // Only FileNotFoundException is caught; other failures from the query still propagate.
            MediaFile(context, uri)
        } catch (e: FileNotFoundException) {
            null
        }

        /**
         * Get the MIME type for a given Uri
         *
         * @param context Application context
         * @param uri Content or file Uri
         * @return The Uri's MIME type, if the scheme is "content" or "file" and a type is known;
         *         null otherwise.
         */
        @Suppress("unused")
        fun getMime(context: Context, uri: Uri): String? =
            when (uri.scheme) {
                ContentResolver.SCHEME_CONTENT -> context.contentResolver.getType(uri)

                ContentResolver.SCHEME_FILE -> {
                    // The extension comes from the Uri string and is lowercased before lookup, so
                    // "PHOTO.JPG" matches the "jpg" entry.
                    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                        .lowercase(Locale.getDefault())
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                }

                else -> null
            }
    }
}
