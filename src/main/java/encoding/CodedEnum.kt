/*
 * Declares CodedEnum, for types that expose an integer code through getCode.
 */
package encoding

interface CodedEnum {
    fun getCode(): Int
}
