package com.bw88.wallet.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bw88.wallet.model.LiveChat

/**
 * Opens LiveChat's direct chat link for the configured licence and group, with the user id as the
 * visitor's name.
 */
internal class ChatButtonClick(
    private val context: Context,
    private val liveChat: LiveChat,
    private val viewModel: HomeViewModel
) : () -> Unit {
    override fun invoke() {
        // A null group leaves an empty last segment, so the link ends in a slash.
        val builder = Uri.parse("https://direct.lc.chat/${liveChat.license}/${liveChat.group ?: ""}").buildUpon()
        // Without a user id the link carries no name parameter; appendQueryParameter encodes the
        // id.
        viewModel.getUserId()?.let { builder.appendQueryParameter("name", it) }
        context.startActivity(Intent(Intent.ACTION_VIEW, builder.build()))
    }
}
