/*
 * Marker interface with no members; CameraSource extends it and ChangeObserver receives one.
 */
package callbacks

interface ChangeSource
