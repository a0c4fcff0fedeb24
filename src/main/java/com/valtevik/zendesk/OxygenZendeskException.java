package com.valtevik.zendesk;

/**
 * Thrown when the settings for the Zendesk Help Center are not valid.
 */
public class OxygenZendeskException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Constructor.
   * 
   * @param message The explanation shown to the user.
   */
  public OxygenZendeskException(String message) {
    super(message);
  }
}
