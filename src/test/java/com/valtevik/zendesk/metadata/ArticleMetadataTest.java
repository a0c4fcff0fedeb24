/*
 * Round-trips ArticleMetadata, with its nested ResourceMetadata keyed by path, through a Jackson
 * ObjectMapper. It then checks the exact JSON written for a sparse object, which shows which
 * properties are left out.
 */
package com.valtevik.zendesk.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Tests the article metadata as JSON.
 */
class ArticleMetadataTest {

  private final ObjectMapper mapper = new ObjectMapper();

  @Test
  void writesAndReadsTheMetadata() throws Exception {
    ResourceMetadata resource = new ResourceMetadata();
    resource.setAttachmentID(9);
    resource.setResourceFileMD5("beef");
    ArticleMetadata article = new ArticleMetadata();
    article.setArticleID(7);
    article.setPosition(2);
    article.setHtmlFileMD5("cafe");
    article.setResourcesMetadata(Map.of("images/install.png", resource));

    // The object is written and then read back, so each getter and setter pair must map to the
    // same JSON property, including the nested resource map.
    ArticleMetadata read = mapper.readValue(mapper.writeValueAsString(article), ArticleMetadata.class);
    assertEquals(7, read.getArticleID());
    assertEquals(2, read.getPosition());
    assertEquals("cafe", read.getHtmlFileMD5());
    assertEquals(9, read.getResourcesMetadata().get("images/install.png").getAttachmentID());
    assertEquals("beef", read.getResourcesMetadata().get("images/install.png").getResourceFileMD5());
  }

  @Test
  void leavesOutAMissingDigestAndNoResources() throws Exception {
    ArticleMetadata article = new ArticleMetadata();
    article.setArticleID(7);
    article.setResourcesMetadata(new HashMap<>());
    // The string must match exactly. A null digest and an empty resource map are left out, while
    // both numeric fields are written even at 0, and articleID comes before position.
    assertEquals("{\"articleID\":7,\"position\":0}", mapper.writeValueAsString(article));
  }
}
