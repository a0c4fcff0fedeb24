package com.valtevik.platform.integration;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings kept in memory, filled one parameter at a time.
 */
public class SettingsImpl implements Settings {

  /**
   * The parameter values, by parameter name.
   */
  private final Map<String, String> values = new HashMap<>();

  /**
   * Sets the value of a parameter, replacing any earlier value.
   * 
   * @param name  The parameter name.
   * @param value The parameter value.
   */
  public void put(String name, String value) {
    values.put(name, value);
  }

  @Override
  public String getParameterValue(String name) {
    return values.get(name);
  }
}
