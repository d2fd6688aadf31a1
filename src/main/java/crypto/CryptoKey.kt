/*
 * Declares CryptoKey, a marker interface with no members that key classes implement.
 */
package crypto

interface CryptoKey
