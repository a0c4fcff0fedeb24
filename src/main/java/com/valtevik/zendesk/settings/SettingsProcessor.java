/*
 * Validates user-supplied Zendesk parameters read from a Settings object and turns them into typed
 * result objects. Initialization settings (host, username, token) are checked locally with no
 * server calls. Help Center update settings turn category, section, permission group and user
 * segment names into IDs through a Zendesk client. The category is resolved first because the
 * section is looked up within it. Any invalid value throws OxygenZendeskException, and for unknown
 * names the message lists the names found on the server, fetched with extra client calls.
 */
package com.valtevik.zendesk.settings;

import com.valtevik.platform.integration.Settings;
import com.valtevik.zendesk.OxygenZendeskException;
import com.valtevik.zendesk.util.OxygenZendeskUtil;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.zendesk.client.v2.Zendesk;
import org.zendesk.client.v2.model.hc.Category;
import org.zendesk.client.v2.model.hc.Section;
import org.zendesk.client.v2.model.hc.UserSegment;

/**
 * Processor for user-provided settings.
 */
public final class SettingsProcessor {
  
  /**
   * Only read, never modified; values come from getParameterValue and are null when unset.
   */
  private Settings settings;

  /**
   * Constructor.
   * 
   * @param settings The initial settings set by the user.
   */
  public SettingsProcessor(Settings settings) {
    this.settings = settings;
  }
  
  /**
   * Processes the initialization-related settings.
   * 
   * @return The processed settings for initialization.
   * @throws OxygenZendeskException If at least one setting is invalid.
   */
  public ProcessedInitializationSettings getProcessedInitializationSettings() throws OxygenZendeskException {
    // Chained calls run left to right, so host is checked before username and token, and the first
    // failure stops the others.
    return new ProcessedInitializationSettings()
        .setZendeskHost(getZendeskHost())
        .setUsername(getUsername())
        .setToken(getToken());
  }
  
  /**
   * Processes the settings required for updating a Help Center installation.
   * 
   * @param zendeskAccess Connection-holding object required to retrieve
   *                      important values for the Zendesk Help Center.
   * @return The processed settings for Help Center update.
   * @throws OxygenZendeskException If at least one setting is invalid.
   */
  public ProcessedSettingsForHelpCenterUpdate getProcessedSettingsForHelpCenterUpdate(Zendesk zendeskAccess) throws OxygenZendeskException {
    // Kept in a local because getSectionID needs it; a missing or unknown category throws before
    // any section, group or segment lookup.
    long categoryID = getCategoryID(zendeskAccess);

    // The raw value, possibly null, is passed on unchecked; its conversion to a boolean is left to
    // shouldCreateDrafts.
    String createDrafts = settings.getParameterValue(ParameterNames.CREATE_DRAFTS);
    // Lookups run in order: section, permission group, then user segment; the first one that
    // throws ends the whole update processing.
    return new ProcessedSettingsForHelpCenterUpdate()
        .setCreateDrafts(OxygenZendeskUtil.shouldCreateDrafts(createDrafts))
        .setCategoryID(categoryID)
        .setSectionID(getSectionID(categoryID, zendeskAccess))
        .setPermissionGroupID(getPermissionGroupID(zendeskAccess))
        .setUserSegmentID(getUserSegmentID(zendeskAccess));
  }

  /**
   * Visibility is optional: a null or empty name keeps ID_FOR_NO_USER_SEGMENT with no server call,
   * while a given name must match a segment.
   */
  private long getUserSegmentID(Zendesk zendeskAccess) throws OxygenZendeskException {
    long userSegmentID = OxygenZendeskUtil.ID_FOR_NO_USER_SEGMENT;
    String visibleToUserSegment = settings.getParameterValue(ParameterNames.VISIBLE_TO);
    if (visibleToUserSegment != null && !visibleToUserSegment.isEmpty()) {
      userSegmentID = OxygenZendeskUtil.getUserSegmentID(visibleToUserSegment, zendeskAccess);
      // -1 is the not-found result of the util lookups; the error then lists every user segment
      // name from the client.
      if (userSegmentID == -1) {
        throw new OxygenZendeskException(
            "No user segment ID found for '" + visibleToUserSegment + "'. " + getKnownUserSegmentsMessage(zendeskAccess));
      }
    }
    return userSegmentID;
  }

  /**
   * Mandatory, unlike the user segment: both a missing name and an unknown name throw, and both
   * messages list the current user's permission groups.
   */
  private long getPermissionGroupID(Zendesk zendeskAccess) throws OxygenZendeskException {
    long permissionGroupID;
    String permGroupName = settings.getParameterValue(ParameterNames.PERMISSION_GROUP_NAME);
    if (permGroupName != null && !permGroupName.isEmpty()) {
      permissionGroupID = OxygenZendeskUtil.getPermissionGroupID(permGroupName, zendeskAccess);
      if (permissionGroupID == -1) {
        throw new OxygenZendeskException(
            "No permission group ID found for '" + permGroupName + "'. " + getKnownPermissionGroupsMessage(zendeskAccess));
      }
    } else {
      // Permission group name is mandatory.
      throw new OxygenZendeskException(
          getNoValueProvidedForParamMessage(ParameterNames.PERMISSION_GROUP_NAME) + " " + getKnownPermissionGroupsMessage(zendeskAccess));
    }
    return permissionGroupID;
  }

  private long getSectionID(long categoryID, Zendesk zendeskAccess) throws OxygenZendeskException {
    long sectionID;
    // Fetched before the name check so that even the missing-name error can show the category name
    // and list its sections, at the cost of a server call.
    Category category = zendeskAccess.getCategory(categoryID);
    String sectionName = settings.getParameterValue(ParameterNames.SECTION_NAME);
    if (sectionName != null && !sectionName.isEmpty()) {
      sectionID = OxygenZendeskUtil.getSectionID(sectionName, category, zendeskAccess);
      if (sectionID == -1) {
        throw new OxygenZendeskException(
            "No section ID found for '" + sectionName + "'. " + getKnownSectionsMessage(category, zendeskAccess));
      }
    } else {
      // Section name is mandatory.
      throw new OxygenZendeskException(
          getNoValueProvidedForParamMessage(ParameterNames.SECTION_NAME) + " " + getKnownSectionsMessage(category, zendeskAccess));
    }
    return sectionID;
  }

  /**
   * Mandatory: null, empty or unknown names all throw with the list of every category name.
   */
  private long getCategoryID(Zendesk zendeskAccess) throws OxygenZendeskException {
    long categoryID;
    String categoryName = settings.getParameterValue(ParameterNames.CATEGORY_NAME);
    if (categoryName != null && !categoryName.isEmpty()) {
      categoryID = OxygenZendeskUtil.getCategoryID(categoryName, zendeskAccess);
      if (categoryID == -1) {
        throw new OxygenZendeskException("No category ID found for '" + categoryName + "'. " + getKnownCategoriesMessage(zendeskAccess));
      }
    } else {
      // Category name is mandatory.
      throw new OxygenZendeskException(
          getNoValueProvidedForParamMessage(ParameterNames.CATEGORY_NAME) + " " + getKnownCategoriesMessage(zendeskAccess));
    }
    return categoryID;
  }

  private String getToken() throws OxygenZendeskException {
    String token = settings.getParameterValue(ParameterNames.TOKEN);
    // An empty string counts as missing; a whitespace-only token passes.
    if (token == null || token.isEmpty()) {
      // Token is mandatory.
      throw new OxygenZendeskException(getNoValueProvidedForParamMessage(ParameterNames.TOKEN));
    }
    return token;
  }

  private String getUsername() throws OxygenZendeskException {
    String username = settings.getParameterValue(ParameterNames.USERNAME);
    // Same rule as the token: null or empty throws, any other string is returned unchanged.
    if (username == null || username.isEmpty()) {
      // Username is mandatory.
      throw new OxygenZendeskException(getNoValueProvidedForParamMessage(ParameterNames.USERNAME));
    }
    return username;
  }

  private String getZendeskHost() throws OxygenZendeskException {
    String host = settings.getParameterValue(ParameterNames.ZENDESK_HOST);
    if (host != null && !host.isEmpty()) {
      try {
        new URL(host).toURI();
      } catch (URISyntaxException | MalformedURLException e) {
        // The cause is not attached, so the message does not say which parse step failed.
        throw new OxygenZendeskException("The value provided for the '" + ParameterNames.ZENDESK_HOST + "' parameter is not a valid URL.");
      }
    } else {
      // Host is mandatory.
      throw new OxygenZendeskException(getNoValueProvidedForParamMessage(ParameterNames.ZENDESK_HOST));
    }
    // The original string is returned as given, not a normalized form of the URL.
    return host;
  }

  private String getNoValueProvidedForParamMessage(String paramName) {
    return "No value provided for parameter '" + paramName + "'.";
  }
 
  private String getKnownPermissionGroupsMessage(final Zendesk zendeskAccess) {
    // Names are joined with ", "; an empty list yields "Known permission group names: ."
    String knownPermGroups = OxygenZendeskUtil.getCurrentUserPermissionGroups(zendeskAccess).stream().collect(Collectors.joining(", "));
    return "Known permission group names: " + knownPermGroups + ".";
  }
  
  private String getKnownUserSegmentsMessage(Zendesk zendeskAccess) {
    // The client returns an Iterable, so it is wrapped in a sequential stream to map each segment
    // to its name.
    String knownUserSegments = StreamSupport.stream(zendeskAccess.getUserSegments().spliterator(), false)
        .map(UserSegment::getName)
        .collect(Collectors.joining(", "));
    return "Known user segment names: " + knownUserSegments + ".";
  }

  private String getKnownSectionsMessage(Category category, Zendesk zendeskAccess) {
    List<Section> sections = new ArrayList<>();
    // Sections are copied into a list first because the client returns an Iterable, not a stream.
    zendeskAccess.getSections(category).forEach(sections::add);
    String knownSectionNames = sections.stream().map(Section::getName).collect(Collectors.joining(", "));
    return "Known sections for category '" + category.getName() + "': " + knownSectionNames + ".";
  }

  private String getKnownCategoriesMessage(Zendesk zendeskAccess) {
    List<Category> categories = new ArrayList<>();
    // Lists every category the client returns, not only those near the requested name.
    zendeskAccess.getCategories().forEach(categories::add);
    String knownCategoryNames = categories.stream().map(Category::getName).collect(Collectors.joining(", "));
    return "Known categories: " + knownCategoryNames + ".";
  }
}
