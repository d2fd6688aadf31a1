/*
 * Lists the named output prefix kinds, with UNKNOWN_PREFIX first.
 */
package proto

enum class OutputPrefix { UNKNOWN_PREFIX, TINK, LEGACY, RAW, CRUNCHY }
