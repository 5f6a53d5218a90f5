/*
 * Resets the saved launch count to zero once the review flow ends, whether it succeeded or not.
 */
package app.util

import androidx.core.content.edit

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

class ReviewResetListener(val owner: InAppReview) : OnCompleteListener<Void> {
    override fun onComplete(execution: Task<Void>) {
        owner.prefs.edit {
            putLong(InAppReview.LAUNCH_KEY, 0)
        }
    }
}
