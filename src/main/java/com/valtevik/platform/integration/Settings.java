package com.valtevik.platform.integration;

/**
 * Named parameter values set by the user.
 */
public interface Settings {

  /**
   * Gets the value of a parameter.
   * 
   * @param name The parameter name.
   * @return The value, or <code>null</code> if the parameter was never set.
   */
  String getParameterValue(String name);
}
