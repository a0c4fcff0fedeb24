// Stand-in for the license manager library, which cannot be had here. It always refuses.
package ro.dalvetec.licensemanager.webhelp;

/**
 * Stand-in license checker: no license can be verified here, so every check is refused.
 */
public class WebHelpLicenseChecker {

  /**
   * Receives the refusal.
   */
  private final LicenseValidationHandler handler;

  /**
   * The message handed to the handler.
   */
  private final String invalidLicenseMessage;

  /**
   * Constructor.
   * 
   * @param handler               Receives the refusal.
   * @param pluginDir             The plugin base directory.
   * @param licenseFileName       The license file name.
   * @param invalidLicenseMessage The message handed to the handler on refusal.
   * @param productName           The product name.
   * @param requirements          What the license must name.
   */
  public WebHelpLicenseChecker(LicenseValidationHandler handler, String pluginDir, String licenseFileName,
      String invalidLicenseMessage, String productName, LicenseRequirements requirements) {
    this.handler = handler;
    this.invalidLicenseMessage = invalidLicenseMessage;
  }

  /**
   * Refuses the license: hands the invalid-license message to the handler.
   */
  public void checkLicense() {
    handler.licenseRefused(invalidLicenseMessage);
  }
}
