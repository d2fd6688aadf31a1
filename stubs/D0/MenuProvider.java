// Stand-in for the AndroidX menu provider (D0)
package D0;

/**
 * Declares no methods here; AndroidX's MenuProvider requires onCreateMenu and onMenuItemSelected.
 */
public interface MenuProvider {}
