/*
 * An empty Message class that Receiver instances accept.
 */
package message

class Message
