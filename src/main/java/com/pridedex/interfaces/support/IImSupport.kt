/*
 * Starts the service with a token and user, refreshes the system user, and opens a conversation.
 */
package com.pridedex.interfaces.support

import android.content.Context
import com.pridedex.interfaces.entities.User

interface IImSupport {
    var pictureIntimacyConfiguration: String?

    fun initIMService(token: String, user: User?)

    fun updateSystemUser()

    fun startConversation(context: Context, userId: String?)
}
