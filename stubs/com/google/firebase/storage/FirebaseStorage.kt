// Stand-in for the Cloud Storage for Firebase client (not served on Maven Central): an upload copies the
// file into firebase-storage/{bucket}/{path} under the app's files dir, and its download URL is that
// file's Uri. The context is the one FirebaseApp.initializeApp was given.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseException
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class FirebaseStorage private constructor() {

    val reference: StorageReference
        get() = StorageReference("")

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseStorage = FirebaseStorage()
    }
}

class StorageReference internal constructor(private val location: String) {

    val bucket: String
        get() = FirebaseApp.getInstance().options.let { it.storageBucket ?: "${it.projectId}.appspot.com" }

    val path: String
        get() = "/$location"

    val downloadUrl: Task<Uri>
        get() = file().let {
            if (it.exists()) Tasks.forResult(Uri.fromFile(it))
            else Tasks.forException(StorageException("Object does not exist at location $path."))
        }

    fun child(pathString: String): StorageReference =
        StorageReference("$location/$pathString".split('/').filter { it.isNotEmpty() }.joinToString("/"))

    fun putFile(uri: Uri): UploadTask = upload(uri, null)

    fun putFile(uri: Uri, metadata: StorageMetadata): UploadTask = upload(uri, metadata)

    /**
     * The metadata only rides along in the snapshot; nothing is kept with the copied file, whereas
     * Cloud Storage stores it with the object.
     */
    private fun upload(uri: Uri, metadata: StorageMetadata?): UploadTask {
        val task = try {
            val context = FirebaseApp.getInstance().applicationContext
            val input = if (uri.scheme == "file") File(uri.path!!).inputStream()
            else context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException("$uri")
            val target = file()
            target.parentFile?.mkdirs()
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            Tasks.forResult(UploadTask.TaskSnapshot(this, metadata))
        } catch (e: IOException) {
            Tasks.forException(StorageException("Upload of $uri failed: ${e.message}"))
        }
        return UploadTask(task)
    }

    private fun file(): File =
        File(FirebaseApp.getInstance().applicationContext.filesDir, "firebase-storage/$bucket/$location")
}

class StorageMetadata private constructor(val contentType: String?) {

    class Builder {
        private var contentType: String? = null

        fun setContentType(contentType: String?): Builder = apply { this.contentType = contentType }

        fun build(): StorageMetadata = StorageMetadata(contentType)
    }
}

/**
 * Carries only a message, unlike Cloud Storage's StorageException, whose getErrorCode tells the
 * cause.
 */
class StorageException internal constructor(message: String) : FirebaseException(message)
