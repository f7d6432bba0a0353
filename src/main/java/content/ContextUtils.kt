package content

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor

object ContextUtils {
    object ExecutorAccess {
        /**
         * An executor that runs its tasks on the context's main thread.
         */
        @JvmStatic
        fun getMainExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)
    }
}
