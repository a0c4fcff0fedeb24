// Stand-in for the license manager library, which cannot be had here.
package ro.dalvetec.licensemanager.webhelp;

/**
 * Stand-in: receives the outcome of a refused license check.
 */
public interface LicenseValidationHandler {

  /**
   * Called when the license is refused.
   * 
   * @param message The message explaining why.
   */
  void licenseRefused(String message);
}
