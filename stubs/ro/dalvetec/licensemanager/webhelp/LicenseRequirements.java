// Stand-in for the license manager library, which cannot be had here.
package ro.dalvetec.licensemanager.webhelp;

/**
 * Stand-in: the products and license categories a license must name.
 */
public class LicenseRequirements {

  /**
   * Constructor. The stand-in checker refuses every license, so the values are not kept.
   * 
   * @param products   The accepted products.
   * @param categories The accepted license categories.
   */
  public LicenseRequirements(String[] products, String[] categories) {
    // Nothing to keep.
  }
}
