package com.valtevik.zendesk.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Map;

/**
 * Model metadata for a Zendesk article and the associated resources such as
 * attachments.
 * 
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class ArticleMetadata {
  /**
   * Identifier of the article on Zendesk.
   */
  private long articleID;
  /**
   * Position of the article among other articles attached to its section.
   */
  private long position;
  /**
   * Digest of the HTML5 file the article was created from.
   */
  private String htmlFileMD5;
  /**
   * Metadata for the resources embedded in the article.
   */
  private Map<String, ResourceMetadata> resourcesMetadata;

  /**
   * Get HTML file's MD5 hash.
   * 
   * @return The MD5 value.
   */
  public String getHtmlFileMD5() {
    // Null until set. With the class-level NON_EMPTY rule, a null or empty digest is left out of
    // the serialized JSON.
    return htmlFileMD5;
  }
  
  /**
   * Set HTML file's MD5 hash value.
   * 
   * @param htmlFileMD5 MD5 hash.
   */
  public void setHtmlFileMD5(String htmlFileMD5) {
    this.htmlFileMD5 = htmlFileMD5;
  }

  /**
   * @return the articleID
   */
  public long getArticleID() {
    // Zero until set, because the field is a primitive long.
    return articleID;
  }

  /**
   * @param articleID the articleID to set
   */
  public void setArticleID(long articleID) {
    this.articleID = articleID;
  }

  /**
   * @return the resourcesMetadata
   */
  public Map<String, ResourceMetadata> getResourcesMetadata() {
    // Returns the stored map itself, so changes made through it affect this object. It is null
    // until set.
    return resourcesMetadata;
  }

  /**
   * @param resourcesMetadata the resourcesMetadata to set
   */
  public void setResourcesMetadata(Map<String, ResourceMetadata> resourcesMetadata) {
    // The map is kept as given. A null or empty map is left out of the serialized JSON.
    this.resourcesMetadata = resourcesMetadata;
  }
  
  /**
   * Set article's position among other articles attached to its section.
   * 
   * @param position Position of the article relative to other articles
   *                 attached to the same section.
   */
  public void setPosition(long position) {
    this.position = position;
  }

  /**
   * @return Position of the article among other articles attached to the same
   *         section.
   */
  public long getPosition() {
    return this.position;
  }
}
