/*
 * Reads topics/install.html from the test publication with HtmlInfoExtractor and checks its title,
 * its body and the files and pages it references. Each test builds its own extractor from the same
 * page.
 */
package com.valtevik.zendesk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tests reading an XHTML page as DITA-OT writes it.
 */
class HtmlInfoExtractorTest {

  private static HtmlInfoExtractor installPage() throws Exception {
    return new HtmlInfoExtractor(new File("src/test/resources/publication/topics/install.html"));
  }

  @Test
  void readsTheTitleAndTheBody() throws Exception {
    HtmlInfoExtractor extractor = installPage();
    // The prefix and suffix are added to the page title exactly as given, with no separator of
    // their own, which is why they carry their own spaces.
    extractor.setTitlePrefix("[Guide] ");
    extractor.setTitleSuffix(" (v1)");
    assertEquals("[Guide] Installing the product (v1)", extractor.getTitle());

    String body = extractor.getBody();
    // The body leaves out the h1 that the title comes from, but keeps paragraphs, lower headings,
    // images and video.
    assertFalse(body.contains("<h1"), body);
    assertTrue(body.contains("<p") && body.contains(">Steps</h2>") && body.contains("<img") && body.contains("<video"), body);
  }

  @Test
  void readsTheReferencedResources() throws Exception {
    HtmlInfoExtractor extractor = installPage();
    assertEquals(List.of("images/install.png"), extractor.getAllImgSrcValues());
    assertEquals(List.of("media/demo.svg"), extractor.getAllObjectDataValues());
    assertEquals(List.of("media/intro.mp3"), extractor.getAllAudioSrcValues());
    assertEquals(List.of("media/tour.mp4"), extractor.getAllVideoSrcValues());
  }

  @Test
  void separatesPageLinksFromResourceLinks() throws Exception {
    HtmlInfoExtractor extractor = installPage();
    // Links to .xhtml and .html pages count as cross-references and keep any fragment, such as
    // #linux. A link to a PDF counts as a resource.
    assertEquals(List.of("overview.xhtml", "sub/linux.html#linux"), extractor.getAllCrossRefHrefs());
    assertEquals(List.of("files/checklist.pdf"), extractor.getAllAnchorReferencesToResources());
  }
}
