/*
 * Exercises ZendeskHelpCenterParamCheckTask in two ways. Executing it fails with a BuildException,
 * first on a missing pluginDir and then on the license check. Passing its getSettings() to
 * SettingsProcessor checks how the host, username and token are validated. A helper builds a task
 * bound to an initialized Ant project with valid connection values, and each test then changes
 * what it needs.
 */
package com.valtevik.zendesk.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.zendesk.OxygenZendeskException;
import com.valtevik.zendesk.settings.ParameterNames;
import com.valtevik.zendesk.settings.ProcessedInitializationSettings;
import com.valtevik.zendesk.settings.SettingsProcessor;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.jupiter.api.Test;
import org.junitpioneer.jupiter.SetEnvironmentVariable;

/**
 * Tests the Ant task, and the initialization settings it fills for the processor.
 */
class ZendeskHelpCenterParamCheckTaskTest {

  /**
   * Creates a task with valid connection parameters, bound to a project as Ant binds it.
   */
  private static ZendeskHelpCenterParamCheckTask newTask() {
    // init() prepares the project before the task is bound to it. When the license is refused,
    // AntLicenseValidationHandler logs through this project and then throws.
    Project project = new Project();
    project.init();
    ZendeskHelpCenterParamCheckTask task = new ZendeskHelpCenterParamCheckTask();
    task.setProject(project);
    task.setZendeskHost("https://help.example.com");
    task.setUsername("writer@example.com");
    task.setToken("secret");
    return task;
  }

  @Test
  void failsWithoutPluginDirEvenWithValidParameters() {
    // Valid connection values are not enough: execute stops on the missing plugin directory. Only
    // the start of the message is checked.
    BuildException ex = assertThrows(BuildException.class, newTask()::execute);
    assertTrue(ex.getMessage().startsWith("The \"pluginDir\" was not specified."), ex.getMessage());
  }

  @Test
  void refusesLicenseNamingTheDitaOtDirectory() {
    ZendeskHelpCenterParamCheckTask task = newTask();
    // The expected DITA-OT directory is two levels above the plugin directory, so
    // /opt/dita-ot/plugins/com.example.zendesk gives /opt/dita-ot. The license checker always
    // hands its invalid-license message to the handler, which throws it as a BuildException.
    task.setPluginDir("/opt/dita-ot/plugins/com.example.zendesk");
    BuildException ex = assertThrows(BuildException.class, task::execute);
    assertTrue(ex.getMessage().startsWith("Cannot find a valid \"licensekey.txt\" license file in:"), ex.getMessage());
    assertTrue(ex.getMessage().contains("the DITA-OT directory: \"/opt/dita-ot\""), ex.getMessage());
    assertTrue(ex.getMessage().contains("the plugin base directory: \"/opt/dita-ot/plugins/com.example.zendesk\""));
  }

  @Test
  void processesValidInitializationSettings() throws OxygenZendeskException {
    // The settings are processed without calling execute, so this needs neither a plugin directory
    // nor a license.
    ProcessedInitializationSettings processed = new SettingsProcessor(newTask().getSettings()).getProcessedInitializationSettings();
    assertEquals("https://help.example.com", processed.getZendeskHost());
    assertEquals("writer@example.com", processed.getUsername());
    assertEquals("secret", processed.getToken());
  }

  @Test
  void reportsTheFirstInvalidInitializationSetting() {
    ZendeskHelpCenterParamCheckTask task = newTask();
    // The host has no scheme, so it is not a valid URL. The username is also unset, yet the first
    // message names only the host, so the host is checked first. The same processor then reports
    // the username once the host is fixed through the task, so it reads the settings when the
    // method is called, not when it is built.
    task.setZendeskHost("help.example.com");
    task.setUsername(null);
    SettingsProcessor processor = new SettingsProcessor(task.getSettings());
    assertEquals("The value provided for the 'zendeskHost' parameter is not a valid URL.",
        assertThrows(OxygenZendeskException.class, processor::getProcessedInitializationSettings).getMessage());

    task.setZendeskHost("https://help.example.com");
    assertEquals("No value provided for parameter 'username'.",
        assertThrows(OxygenZendeskException.class, processor::getProcessedInitializationSettings).getMessage());
  }

  @Test
  @SetEnvironmentVariable(key = "zendesk.login.token", value = "token-from-env")
  void takesTheTokenFromTheEnvironmentOnlyWhenNoneIsSet() {
    // A fresh task has no token, so the value comes from the zendesk.login.token variable. A token
    // set by newTask is kept over the environment value.
    ZendeskHelpCenterParamCheckTask task = new ZendeskHelpCenterParamCheckTask();
    ZendeskHelpCenterParamCheckTask.extractSettingsFromEnv(task.getSettings());
    assertEquals("token-from-env", task.getSettings().getParameterValue(ParameterNames.TOKEN));

    task = newTask();
    ZendeskHelpCenterParamCheckTask.extractSettingsFromEnv(task.getSettings());
    assertEquals("secret", task.getSettings().getParameterValue(ParameterNames.TOKEN));
  }
}
