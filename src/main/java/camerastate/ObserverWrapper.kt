package camerastate

/**
 * Lets camerabase.ObserverWrapper also be referred to from this package; both names are the same
 * class.
 */
typealias ObserverWrapper = camerabase.ObserverWrapper
