/*
 * Checks SettingsProcessor's name-to-ID resolution and two OxygenZendeskUtil look-ups through a
 * real Zendesk client. The client talks to a local HTTP server that answers GET requests from
 * stubs/help-center-sample.json. The server and client are created once and shared by every test,
 * then closed after all of them. Each resolution case starts from validSettings, changes one
 * value, and checks either the resolved IDs or the exact failure message, which lists the names
 * that are known.
 */
package com.valtevik.zendesk.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valtevik.platform.integration.SettingsImpl;
import com.valtevik.zendesk.OxygenZendeskException;
import com.valtevik.zendesk.util.OxygenZendeskUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zendesk.client.v2.Zendesk;

import zendesk.standin.HelpCenterStandIn;

/**
 * Tests the Help Center look-ups through the real client, against the Help Center stand-in and its
 * sample data.
 */
class HelpCenterLookupTest {

  private static HttpServer server;
  private static Zendesk zendesk;

  @BeforeAll
  static void startHelpCenter() throws IOException {
    // Port 0 lets the system pick a free port, and the client URL is built from the port actually
    // bound.
    server = HelpCenterStandIn.start(0, new File("stubs/help-center-sample.json"));
    zendesk = new Zendesk.Builder("http://127.0.0.1:" + server.getAddress().getPort())
        .setUsername("writer@example.com").setToken("secret").build();
  }

  @AfterAll
  static void stopHelpCenter() {
    zendesk.close();
    server.stop(0);
  }

  /**
   * Settings that resolve, as the task's setters fill them.
   */
  private static SettingsImpl validSettings() {
    SettingsImpl settings = new SettingsImpl();
    settings.put(ParameterNames.CATEGORY_NAME, "Manuals");
    // A nested section is named by its path of section names joined with "///", here Linux under
    // Install under Guides.
    settings.put(ParameterNames.SECTION_NAME, "Guides///Install///Linux");
    settings.put(ParameterNames.PERMISSION_GROUP_NAME, "Writers");
    settings.put(ParameterNames.VISIBLE_TO, "Docs team");
    // "yes" is one of the values that shouldCreateDrafts accepts, so isCreateDrafts is expected to
    // be true.
    settings.put(ParameterNames.CREATE_DRAFTS, "yes");
    return settings;
  }

  private static String failure(SettingsImpl settings) {
    // A new processor is built for each call, so every case is resolved from scratch, and only the
    // exception's message is returned.
    return assertThrows(OxygenZendeskException.class,
        () -> new SettingsProcessor(settings).getProcessedSettingsForHelpCenterUpdate(zendesk)).getMessage();
  }

  @Test
  void resolvesTheHelpCenterIDs() throws OxygenZendeskException {
    SettingsImpl settings = validSettings();
    ProcessedSettingsForHelpCenterUpdate processed = new SettingsProcessor(settings).getProcessedSettingsForHelpCenterUpdate(zendesk);
    // The expected IDs are those of the sample data file for these names.
    assertEquals(100, processed.getCategoryID());
    assertEquals(202, processed.getSectionID());
    assertEquals(400, processed.getPermissionGroupID());
    assertEquals(302, processed.getUserSegmentID());
    assertTrue(processed.isCreateDrafts());

    // Without a visibleTo value, resolution still succeeds and gives -1 as the user segment ID,
    // unlike the other names, whose absence is an error.
    settings.put(ParameterNames.VISIBLE_TO, null);
    assertEquals(-1, new SettingsProcessor(settings).getProcessedSettingsForHelpCenterUpdate(zendesk).getUserSegmentID());
  }

  @Test
  void namesTheKnownValuesWhenASettingDoesNotResolve() {
    SettingsImpl settings = validSettings();
    settings.put(ParameterNames.CATEGORY_NAME, "Nope");
    assertEquals("No category ID found for 'Nope'. Known categories: Manuals, Release Notes.", failure(settings));

    settings = validSettings();
    // The message lists the sections of the category that was already resolved, 'Manuals',
    // including nested ones. So the category is resolved before the section.
    settings.put(ParameterNames.SECTION_NAME, null);
    assertEquals("No value provided for parameter 'sectionName'. "
        + "Known sections for category 'Manuals': Guides, Install, Linux, Windows, Reference.", failure(settings));

    settings = validSettings();
    settings.put(ParameterNames.SECTION_NAME, "Guides///Install///Mac");
    assertTrue(failure(settings).startsWith("No section ID found for 'Guides///Install///Mac'."));

    settings = validSettings();
    // An empty permission group name gets the same message as a missing one.
    settings.put(ParameterNames.PERMISSION_GROUP_NAME, "");
    assertEquals("No value provided for parameter 'permissionGroupName'. Known permission group names: Writers, Open.",
        failure(settings));

    settings = validSettings();
    settings.put(ParameterNames.VISIBLE_TO, "Everyone");
    assertEquals("No user segment ID found for 'Everyone'. "
        + "Known user segment names: Signed-in users, Agents and managers, Docs team, Partners.", failure(settings));
  }

  @Test
  void listsThePermissionGroupsSharingASegmentWithTheCurrentUser() {
    // "Partner editors" edits only through the Partners segment, which needs a tag the writer lacks.
    assertEquals(List.of("Writers", "Open"), OxygenZendeskUtil.getCurrentUserPermissionGroups(zendesk));
  }

  @Test
  void findsTheTranslationForALocale() {
    // Article 600 has a German translation. Asking for French gives null rather than an exception.
    assertEquals("Installieren", OxygenZendeskUtil.getTranslationForArticleLocale("de", 600L, zendesk).getTitle());
    assertNull(OxygenZendeskUtil.getTranslationForArticleLocale("fr", 600L, zendesk));
  }
}
