// Stand-in for DataStore's corruption handler: replaces corrupt data with what produceNewData gives
package androidx.datastore.core.handlers

/**
 * Only stores the function in this stub; DataStore's handler also applies it through
 * handleCorruption.
 */
class ReplaceFileCorruptionHandler(val produceNewData: (Any?) -> Any?)
