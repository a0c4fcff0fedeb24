/*
 * Checks how OxygenZendeskUtil collects the HTML files of the test publication and orders them by
 * the links in index.html. It also checks which references count as remote and which draft values
 * are accepted. The fixed File constants name the four pages of that folder, which the expected
 * lists are built from.
 */
package com.valtevik.zendesk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests collecting and ordering the article files of a publication folder, and the value rules.
 */
class OxygenZendeskUtilTest {

  private static final File PUBLICATION = new File("src/test/resources/publication");
  private static final File INDEX = new File(PUBLICATION, "index.html");
  private static final File INSTALL = new File(PUBLICATION, "topics/install.html");
  private static final File OVERVIEW = new File(PUBLICATION, "topics/overview.xhtml");
  private static final File LINUX = new File(PUBLICATION, "topics/sub/linux.html");

  @Test
  void collectsTheArticleFiles() throws Exception {
    // With false, index.html is left out. With true, it comes first, ahead of the topic files.
    assertEquals(List.of(INSTALL, OVERVIEW, LINUX), OxygenZendeskUtil.getHTMLFiles(PUBLICATION, false));
    assertEquals(List.of(INDEX, INSTALL, OVERVIEW, LINUX), OxygenZendeskUtil.getHTMLFiles(PUBLICATION, true));
  }

  @Test
  void ordersTheArticleFilesByTheIndexLinks() throws Exception {
    // The index links linux twice, then install; overview is never linked.
    List<File> files = OxygenZendeskUtil.getHTMLFiles(PUBLICATION, false);
    // Files follow the order of their first link in the index: linux once, even though it is
    // linked twice, then install. The unlinked overview goes last.
    assertEquals(List.of(LINUX, INSTALL, OVERVIEW), OxygenZendeskUtil.getHtmlFilesSortedByIndex(files, INDEX));

    List<File> withIndex = OxygenZendeskUtil.getHTMLFiles(PUBLICATION, true);
    // When the collected files include the index, the index keeps its place at the front.
    assertEquals(List.of(INDEX, LINUX, INSTALL, OVERVIEW), OxygenZendeskUtil.getHtmlFilesSortedByIndex(withIndex, INDEX));

    // If the index file does not exist, the same list object is returned unsorted.
    assertSame(files, OxygenZendeskUtil.getHtmlFilesSortedByIndex(files, new File(PUBLICATION, "missing.html")));
  }

  @Test
  void tellsRemoteResourcesFromLocalOnes() {
    // Each of these scheme prefixes marks a resource as remote. The match is case-sensitive, so an
    // upper-case HTTP reference counts as local.
    for (String remote : List.of("http://a.example/x.png", "https://a.example", "ftp://a.example/f", "sftp://a.example/f", "mailto:a@example.com")) {
      assertTrue(OxygenZendeskUtil.isRemoteResource(remote), remote);
    }
    for (String local : List.of("images/x.png", "HTTP://a.example/x.png")) {
      assertFalse(OxygenZendeskUtil.isRemoteResource(local), local);
    }
  }

  @Test
  void createsDraftsOnlyForYesOrTrue() {
    // Only "yes" or "true", in any case, turn drafts on. "1" and null both give false.
    assertTrue(OxygenZendeskUtil.shouldCreateDrafts("YES"));
    assertTrue(OxygenZendeskUtil.shouldCreateDrafts("true"));
    assertFalse(OxygenZendeskUtil.shouldCreateDrafts("no"));
    assertFalse(OxygenZendeskUtil.shouldCreateDrafts("1"));
    assertFalse(OxygenZendeskUtil.shouldCreateDrafts(null));
  }
}
