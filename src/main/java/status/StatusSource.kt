/*
 * Declares StatusSource, an interface with no members.
 */
package status

interface StatusSource
