package com.valtevik.zendesk.ant;

import com.valtevik.platform.integration.SettingsImpl;
import com.valtevik.zendesk.OxygenZendeskException;
import com.valtevik.zendesk.settings.ParameterNames;
import com.valtevik.zendesk.settings.SettingsProcessor;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

import ro.dalvetec.licensemanager.webhelp.LicenseRequirements;
import ro.dalvetec.licensemanager.webhelp.WebHelpLicenseChecker;

/**
 * Ant task which checks if the initialization parameters (host, username and token) are valid.
 * The task also makes sure that the license is valid.
 */
public class ZendeskHelpCenterParamCheckTask extends Task {
  
  /**
   * Environment variable name read as a fallback when the build sets no token attribute.
   */
  private static final String ENV_ZENDESK_LOGIN_TOKEN = "zendesk.login.token";

  /**
   * The class which holds the parameter values for the ZENDESK access.
   */
  protected SettingsImpl settings;
  
  /**
   * The plugin directory path.
   */
  private String pluginDirPath;
  
  /**
   * The name of file that stores the publishing license information.
   */
  private static final String PUBLISHING_LICENSE_FILENAME = "licensekey.txt";
  
  /**
   * The name of the product checked by the license validation.
   */
  static final String PRODUCT_NAME = "Zendesk Help Center Connector";
  
  /**
   * Constructor.
   */
  public ZendeskHelpCenterParamCheckTask() {
    // Initialize the object which holds the Zendesk parameters.
    settings = new SettingsImpl();
  }

  /**
   * Executes the validation of the provided ZENDESK Help Center parameters.
   * 
   * @throws BuildException The parameter validation failed.
   */
  public void execute() throws BuildException {
    // The license is checked before any Zendesk parameter, so a missing pluginDir fails the build
    // even when all Zendesk parameters are valid.
    checkLicense();
    
    // The environment fallback must run before processing, or a token supplied only through the
    // environment would be reported as missing.
    extractSettingsFromEnv(settings);
    
    SettingsProcessor settingsProcessor = new SettingsProcessor(settings);
    try {
      // The result is discarded. The call is made only because it throws on the first invalid
      // host, username or token.
      settingsProcessor.getProcessedInitializationSettings();
    } catch (OxygenZendeskException ex) {
      // The processor's message becomes the build failure text, and the original exception is kept
      // as the cause.
      throw new BuildException(ex.getMessage(), ex);
    } 
  }

  /**
   * Uses the token from the environment when no token was set explicitly.
   * 
   * @param settings The settings to update.
   */
  protected static void extractSettingsFromEnv(SettingsImpl settings) {
    // A token set through setToken wins. Only a null value lets the environment variable be used.
    String token = settings.getParameterValue(ParameterNames.TOKEN);
    if (token == null) {
      token = System.getenv(ENV_ZENDESK_LOGIN_TOKEN);
      // If the variable is unset too, settings stay unchanged and the processor later reports the
      // token parameter as missing.
      if (token != null) {
        settings.put(ParameterNames.TOKEN, token);
      }
    }
  }

  /**
   * Sets the URL of the target Zendesk instance.
   * 
   * @param url The URL of the target Zendesk instance.
   */
  public void setZendeskHost(String url) {
    settings.put(ParameterNames.ZENDESK_HOST, url);
  }

  /**
   * Sets the username used to connect to the Zendesk instance.
   * 
   * @param username The username used to connect to the Zendesk instance.
   */
  public void setUsername(String username) {
    settings.put(ParameterNames.USERNAME, username);
  }

  /**
   * Sets the Zendesk API Token, which is linked to the username setting.
   * 
   * @param token The API Token used for authentication.
   */
  public void setToken(String token) {
    settings.put(ParameterNames.TOKEN, token);
  }

  /**
   * Sets the name of the Zendesk section under which the articles will be added. 
   * 
   * @param sectionName The Zendesk section name.
   */
  public void setSectionName(String sectionName) {
    settings.put(ParameterNames.SECTION_NAME, sectionName);
  }

  /**
   * Sets the name of the Zendesk category under which the section is located. 
   * 
   * @param categoryName The Zendesk category name.
   */
  public void setCategoryName(String categoryName) {
    settings.put(ParameterNames.CATEGORY_NAME, categoryName);
  }
  
  /**
   * Sets whether the articles should be published as drafts. It can be "yes" or "no". 
   * 
   * @param createDrafts whether the articles should be published as drafts. It can be "yes" or "no".
   */
  public void setCreateDrafts(String createDrafts) {
    settings.put(ParameterNames.CREATE_DRAFTS, createDrafts);
  }

  /**
   * Sets which user segment can view the articles: anyone, agents and managers, signed in users, etc.
   * 
   * @param userSegment Which user segment can view the articles.
   */
  public void setVisibleTo(String userSegment) {
    settings.put(ParameterNames.VISIBLE_TO, userSegment);
  }
  
  /**
   * Sets whether a Table of Contents article is generated for each publication.
   * 
   * @param createToc Whether a Table of Contents is generated. It can be "yes" or "no". 
   */
  public void setCreateToc(String createToc) {
    settings.put(ParameterNames.CREATE_TOC, createToc);
  }
  
  /**
   * Sets a custom string that is added to the Table of Contents article's title as a prefix.
   * 
   * @param tocTitlePrefix Custom prefix string.
   */
  public void setTocTitlePrefix(String tocTitlePrefix) {
    settings.put(ParameterNames.TOC_TITLE_PREFIX, tocTitlePrefix);
  }
 
  /**
   * Sets a custom string that is added to the Table of Contents article's title as a suffix.
   * 
   * @param tocTitleSuffix Custom suffix string.
   */
  public void setTocTitleSuffix(String tocTitleSuffix) {
    settings.put(ParameterNames.TOC_TITLE_SUFFIX, tocTitleSuffix);
  }
  
  /**
   * Sets the name of the permission group which determines which groups of the users 
   *     who make requests can view articles.
   * 
   * @param permissionGroupName Permission group name.
   */
  public void setPermissionGroupName(String permissionGroupName) {
    settings.put(ParameterNames.PERMISSION_GROUP_NAME, permissionGroupName);
  }

  /**
   * Sets the directory path of the plugin that invoked this task.
   * The license key file is looked up in the plugin base directory.
   * 
   * @param dirPath The path of the plugin directory.
   */
  public void setPluginDir(String dirPath) {
    // Not checked here. A null path is rejected in checkLicense when the task runs.
    pluginDirPath = dirPath;
  }

  /**
   * Get the object which contains all settings for Zendesk Help Center access.
   * 
   * @return The object which holds all the settings.
   */
  public SettingsImpl getSettings() {
    return settings;
  }
  
  /**
   * Check if we have a valid license.
   * 
   * @throws BuildException If the plugin directory was not specified.
   */
  protected void checkLicense() {
    AntLicenseValidationHandler validationHandler = new AntLicenseValidationHandler(getProject());
    
    // pluginDir is mandatory because the license file is searched for relative to it. Without it
    // the build fails with this explanation, which is both logged and thrown.
    if (pluginDirPath != null) {     
      String invalidLicenseMsg = getInvalidLicenseMessage();
      WebHelpLicenseChecker whLicenseChecker = new WebHelpLicenseChecker(
          validationHandler,
          pluginDirPath,
          PUBLISHING_LICENSE_FILENAME,
          invalidLicenseMsg,
          PRODUCT_NAME,
          new LicenseRequirements(
              new String[] {"Publishing-Engine"}, 
              new String[] {"Enterprise", "Enterprise-Floating", "Enterprise-Corporate", "Enterprise-Managed-Named-User", "Enterprise-Site"}));
      whLicenseChecker.checkLicense();
    } else {
      StringBuilder sb = new StringBuilder();
      sb.append("The \"pluginDir\" was not specified. You need to set the path of the base directory of the plugin that invoked this task.\n");
      sb.append("This directory is used to search for the Oxygen Publishing Engine license key file.");
      String errorMessage = sb.toString();
  
      log(errorMessage);
      throw new BuildException(errorMessage);
    } 
  }
  
  /**
   * Returns a message to be displayed when the validation of the license fails.
   * 
   * @return a message to be displayed when the validation of the license fails.
   */
  private String getInvalidLicenseMessage() {
    String ditaOtDirPath = getDitaOtDirPath();
    
    // This is a MessageFormat pattern, so a single quote added to the text must be written as two
    // quotes, or the following placeholders stop being substituted. {0} and {3} are both the
    // license file name.
    return MessageFormat.format(
        "Cannot find a valid \"{0}\" license file in:\n" +
        "- the DITA-OT directory: \"{1}\"\n" +
        "- the plugin base directory: \"{2}\"\n\n" +
        "Please place your Oxygen Publishing Engine Enterprise license key in a file called \"{3}\" and copy it to one of the above locations.\n\n" +
        "If you do not have a license key or you need more details, please contact sales@vendor.example.\n",
        PUBLISHING_LICENSE_FILENAME, ditaOtDirPath, pluginDirPath, PUBLISHING_LICENSE_FILENAME);
  }

  /**
   * Determines the path of the DITA-OT directory based on {@link #pluginDirPath}.
   * 
   * @return The path of the DITA-OT directory or a placeholder text.
   */
  private String getDitaOtDirPath() {
    // The DITA-OT directory is taken as two levels above the canonical plugin directory. For
    // example, "/opt/dita-ot/plugins/my.plugin" gives "/opt/dita-ot". Canonicalizing first
    // resolves "." and ".." so that relative paths have real parents.
    String ditaOtDirPath = null;
    if (pluginDirPath != null) {
      try {
        File pluginDir = new File(pluginDirPath).getCanonicalFile();
        File ditaOtPluginsDir = pluginDir.getParentFile();
        if (ditaOtPluginsDir != null) {
          File ditaOtDir = ditaOtPluginsDir.getParentFile();
          if (ditaOtDir != null) {
            ditaOtDirPath = ditaOtDir.getAbsolutePath();
          }
        }
      } catch (IOException e) {
        // The placeholder below is used instead.
      }
    }
    // The placeholder is used when pluginDir is null, canonicalization fails, or the plugin
    // directory has fewer than two parent levels.
    if (ditaOtDirPath == null) {
      ditaOtDirPath = "[DITA-OT-DIRECTORY]";
    }
    return ditaOtDirPath;
  }
}
