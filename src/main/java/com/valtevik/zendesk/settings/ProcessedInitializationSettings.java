/*
 * Holds a Zendesk host, username and token; each setter returns this same instance so calls can be
 * chained, and each getter returns the last value set.
 */
package com.valtevik.zendesk.settings;

public final class ProcessedInitializationSettings {
  private String zendeskHost;
  private String username;
  private String token;

  public ProcessedInitializationSettings setZendeskHost(String zendeskHost) {
    this.zendeskHost = zendeskHost;
    return this;
  }

  public ProcessedInitializationSettings setUsername(String username) {
    this.username = username;
    return this;
  }

  public ProcessedInitializationSettings setToken(String token) {
    this.token = token;
    return this;
  }
  
  /**
   * Returns null if setZendeskHost was never called, since no default or check is applied.
   */
  public String getZendeskHost() {
    return zendeskHost;
  }

  public String getUsername() {
    return username;
  }

  public String getToken() {
    return token;
  }
}
