package com.valtevik.zendesk.metadata;

/**
 * Provides metadata for a resource embedded in an article hosted on Zendesk.
 */
public class ResourceMetadata {
  /**
   * Identifier of the resource on Zendesk.
   */
  private long attachmentID;
  /**
   * MD5 hash keeping the digest of the last version of the resource.
   */
  private String resourceFileMD5;
  
  /**
   * Get the MD5 hash value for the attached resource.
   * 
   * @return MD5 hash value for the attached resource.
   */
  public String getResourceFileMD5() {
    // Null until set. Nothing here checks that the value is a well-formed digest.
    return resourceFileMD5;
  }
  
  /**
   * Set the MD5 hash value for the attached resource.
   * 
   * @param resourceFileMD5 MD5 hash value for the attached resource.
   */
  public void setResourceFileMD5(String resourceFileMD5) {
    this.resourceFileMD5 = resourceFileMD5;
  }
  
  /**
   * @return the attachmentID
   */
  public long getAttachmentID() {
    // Zero until set, because the field is a primitive long.
    return attachmentID;
  }
  
  /**
   * @param attachmentID the attachmentID to set
   */
  public void setAttachmentID(long attachmentID) {
    this.attachmentID = attachmentID;
  }
}
