// Test hook of the Firebase stand-ins in stubs/ (not part of Firebase): clears their in-memory state.
package standin

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

object StandIns {

    /** Clears accounts, the signed-in user, auth and snapshot listeners, documents, backend members and the SMS outbox. */
    @JvmStatic
    fun reset() {
        FirebaseAuth.getInstance().reset()
        FirebaseFirestore.getInstance().reset()
        Backend.reset()
    }
}
