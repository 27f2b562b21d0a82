/*
 * Supplies the three slots of the deposit form's top bar: a title, a back icon and two photo
 * actions. The back icon calls onBack with null. The photo buttons only pass their launchers to
 * importPhoto and takePhoto, which start the gallery picker or the camera.
 */
package com.bw88.wallet.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bw88.wallet.R
import java.io.File

// Title of the deposit form's top bar.
@Composable
fun depositTitle() {
    Text(stringResource(R.string.deposit))
}

// Back button of the deposit form; leaves with no result.
@Composable
fun depositNavigationIcon(onBack: (Map<String, Any?>?) -> Unit) {
    // null is the "no result" value of onBack's nullable map, so the caller can tell leaving apart
    // from a submitted form.
    IconButton(onClick = { onBack(null) }) {
        Icon(Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
    }
}

// Gallery and camera buttons that add photos to the deposit.
@Composable
fun depositActions(
    pickPictureLauncher: ManagedActivityResultLauncher<String, Uri?>,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    cameraOutputFile: MutableState<File?>
) {
    IconButton(onClick = { importPhoto(pickPictureLauncher) }) {
        Icon(painterResource(R.drawable.ic_baseline_photo_24), contentDescription = stringResource(R.string.importPhotos))
    }
    // The camera path needs the context and the cameraOutputFile state as well as its launcher;
    // the gallery path needs only the picker launcher.
    IconButton(onClick = { takePhoto(context, cameraLauncher, cameraOutputFile) }) {
        Icon(painterResource(R.drawable.ic_baseline_photo_camera_24), contentDescription = stringResource(R.string.takePhotos))
    }
}
