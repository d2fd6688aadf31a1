/*
 * Checks whether the current process, identified by its own pid and uid, holds a permission.
 */
package compat

import android.content.Context
import android.os.Process

object Permissions {
    @JvmStatic
    fun check(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}
