package checks

/**
 * Both names refer to concurrent.Checks, the object with the state and require checks.
 */
typealias Checks = concurrent.Checks

typealias StateChecks = concurrent.Checks
