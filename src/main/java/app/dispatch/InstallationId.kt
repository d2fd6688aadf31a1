/*
 * Value pair of an installation identifier and its auth token, both nullable.
 */
package app.dispatch

data class InstallationId(val fid: String?, val authToken: String?) {
    override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
