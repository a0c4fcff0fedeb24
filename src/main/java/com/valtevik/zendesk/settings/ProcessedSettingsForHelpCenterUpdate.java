/*
 * Holds the values that SettingsProcessor resolves for a Help Center update: the numeric IDs of
 * the category, section, permission group and user segment, plus the draft flag. Each setter
 * returns this same instance, so all values can be filled in one chained expression. A field that
 * is never set keeps its Java default, 0 for the IDs and false for the flag.
 */
package com.valtevik.zendesk.settings;

/**
 * User-provided settings processed for a Help Center update.
 */
public final class ProcessedSettingsForHelpCenterUpdate {
  
  private long categoryID;
  private long sectionID;
  private boolean createDrafts;
  private long permissionGroupID;
  private long userSegmentID;

  public long getCategoryID() {
    return categoryID;
  }
  
  public ProcessedSettingsForHelpCenterUpdate setCategoryID(long categoryID) {
    this.categoryID = categoryID;
    return this;
  }
  
  public long getSectionID() {
    return sectionID;
  }
  
  public ProcessedSettingsForHelpCenterUpdate setSectionID(long sectionID) {
    this.sectionID = sectionID;
    return this;
  }
  
  public boolean isCreateDrafts() {
    return createDrafts;
  }
  
  public ProcessedSettingsForHelpCenterUpdate setCreateDrafts(boolean createDrafts) {
    this.createDrafts = createDrafts;
    return this;
  }
  
  public long getPermissionGroupID() {
    return permissionGroupID;
  }
  
  public ProcessedSettingsForHelpCenterUpdate setPermissionGroupID(long permissionGroupID) {
    this.permissionGroupID = permissionGroupID;
    return this;
  }
  
  public long getUserSegmentID() {
    return userSegmentID;
  }
  
  public ProcessedSettingsForHelpCenterUpdate setUserSegmentID(long userSegmentID) {
    this.userSegmentID = userSegmentID;
    return this;
  }
}
