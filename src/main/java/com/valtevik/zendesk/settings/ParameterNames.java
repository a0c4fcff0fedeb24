package com.valtevik.zendesk.settings;

/**
 * Keys shared by the Ant task setters and SettingsProcessor. Each value is both the lookup key in
 * the settings and the parameter name shown in error messages, so renaming one changes both.
 */
public class ParameterNames {

  /**
   * The URL of the target Zendesk instance.
   */
  public static final String ZENDESK_HOST = "zendeskHost";
 
  /**
   * The name of the permission group which determines which groups of the users who make requests can view articles.
   */
  public static final String PERMISSION_GROUP_NAME = "permissionGroupName";
  
  /**
   * Whether the articles should be published as drafts. It can be "yes" or "no". 
   */
  public static final String CREATE_DRAFTS = "createDrafts";
 
  /**
   * Which user segment can view the articles: anyone, agents and managers, signed in users, etc. 
   */
  public static final String VISIBLE_TO = "visibleTo";
  
  /**
   * The Zendesk API Token, which is linked to the username setting.
   */
  public static final String TOKEN = "token";
  
  /**
   * The username used to connect to the Zendesk instance.
   */
  public static final String USERNAME = "username";
  
  /**
   * The name of the Zendesk section under which the articles will be added. The section is looked up under
   * the Zendesk category that has the name categoryName.
   */
  public static final String SECTION_NAME = "sectionName";
  
  /**
   * The name of the Zendesk category under which the section is located.
   */
  public static final String CATEGORY_NAME = "categoryName";
  
  /**
   * Whether a Table of Contents is generated. It can be "yes" or "no". 
   */
  public static final String CREATE_TOC = "createToc";
  
  /**
   * A custom string that is added to the Table of Contents article's title as a prefix.
   */
  public static final String TOC_TITLE_PREFIX = "tocTitlePrefix";
  
  /**
   * A custom string that is added to the Table of Contents article's title as a suffix.
   */
  public static final String TOC_TITLE_SUFFIX = "tocTitleSuffix";
  
  
  /**
   * Utility class.
   */
  private ParameterNames() {
    // Throwing also blocks instantiation through reflection, which the private modifier alone does
    // not prevent.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

}
