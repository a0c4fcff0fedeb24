package com.valtevik.zendesk.ant;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

import ro.dalvetec.licensemanager.webhelp.LicenseValidationHandler;

/**
 * Reports a refused license to the Ant build and fails it.
 */
public class AntLicenseValidationHandler implements LicenseValidationHandler {

  /**
   * The Ant project of the running task.
   */
  private final Project project;

  /**
   * Constructor.
   * 
   * @param project The Ant project of the running task.
   */
  public AntLicenseValidationHandler(Project project) {
    this.project = project;
  }

  /**
   * Logs the message as an error and fails the build with it.
   * 
   * @param message The license checker's message.
   * 
   * @throws BuildException Always.
   */
  @Override
  public void licenseRefused(String message) {
    project.log(message, Project.MSG_ERR);
    throw new BuildException(message);
  }
}
