package com.valtevik.zendesk.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.ParserConfigurationException;

import net.sf.saxon.s9api.SaxonApiException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;
import org.zendesk.client.v2.Zendesk;
import org.zendesk.client.v2.model.User;
import org.zendesk.client.v2.model.hc.Category;
import org.zendesk.client.v2.model.hc.PermissionGroup;
import org.zendesk.client.v2.model.hc.Section;
import org.zendesk.client.v2.model.hc.Translation;
import org.zendesk.client.v2.model.hc.UserSegment;

/**
 * Static helpers for deciding which HTML files become articles, ordering them by a TOC page, and
 * looking up Help Center IDs by name, where -1 means nothing was found.
 */
public class OxygenZendeskUtil {
  
  private static final Logger logger = LoggerFactory.getLogger(OxygenZendeskUtil.class);
  
  /**
   * The ID value used when no user segment is set. 
   */
  public static final long ID_FOR_NO_USER_SEGMENT = -1L;
  
  /**
   * <p>
   * Private constructor to avoid a plugin utils class instantiation.
   * </p>
   * <p>
   * By invoking this constructor an {@link UnsupportedOperationException} is thrown if the constructor
   * is invoked from within the class.
   * </p>
   * 
   * @throws UnsupportedOperationException if the constructor is called within the class.
   */
  private OxygenZendeskUtil() {
    // Throws even when the constructor is reached through reflection.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  
  /**
   * Check if the passed file is a HTML file candidate to be uploaded as an Article in Zendesk.
   * Any HTML file that is different than the 'index.html' or 'index.xhtml' from the main folder
   * will be considered a possible {@link Article}.
   * 
   * Exceptionally the main 'index.html'/'index.xhtml' file can also be considered as {@link Article},
   * if the user decided to create an {@link Article} from TOC.
   * 
   * @param f                     The file to be tested.
   * @param mainFolder            The main directory of the zip.
   * @param createArticleFromToc  The main folder 'index.html' or 'index.xhtml' file can be also created 
   *                              as {@link Article} if the user decided to create an article from TOC.
   * @return <b>true</b> if this file is an acceptable HTML file for conversion as {@link Article}.
   */
  public static boolean isArticleHtmlFile(File f, File mainFolder, boolean createArticleFromToc) {
    // Uses File.equals, which compares paths, so it matches only when f is built from the same
    // mainFolder path, as the walk below does.
    boolean isMainIndexFile = f.equals(new File(mainFolder, "index.html")) || f.equals(new File(mainFolder, "index.xhtml"));
    boolean hasHTMLExtension = f.getName().endsWith(".html") || f.getName().endsWith(".xhtml"); 
        
    // Files without a lowercase .html or .xhtml ending are never accepted. The top-level index is
    // accepted only when an article is created from the TOC.
    return hasHTMLExtension ? (createArticleFromToc || !isMainIndexFile) : false;        
  }
  
  /**
   * Checks if the specified location is a remote resource, or a location inside the ZIP file.
   * 
   * @param resourceLocation - A String location of the resource. 
   * 
   * @return <code>true</code> if the specified location is a remote resource, <code>false</code> otherwise.
   */
  public static boolean isRemoteResource(String resourceLocation) {
    // The prefix check is case-sensitive, so "HTTP:" counts as a local location, and a null
    // argument throws.
    return resourceLocation.startsWith("http:") 
        || resourceLocation.startsWith("https:") 
        || resourceLocation.startsWith("ftp:") 
        || resourceLocation.startsWith("sftp:")
        || resourceLocation.startsWith("mailto:");
  }
  
  /**
   * Replace the Windows separator '\' character with the UNIX separator '/'.
   * 
   * @param path        A String path to be rewritten if contains or not the separator character.
   * @return            The path rewritten with the UNIX separator.
   */
  public static String rewritePathSeparators(String path) {
    return path.replace("\\", "/");
  }
  
  /**
   * Get a List of all the possible Article HTML files in the passed directory.
   * 
   * @param mainFolder            The directory from where to search the HTML files.
   * @param createArticleFromToc  True if the user decided he wants to create a new {@link Article} from TOC.     
   * 
   * @throws IOException if some I/O error occurs walking the files tree.
   */
  public static List<File> getHTMLFiles(File mainFolder, boolean createArticleFromToc) throws IOException {
    List<File> htmlFiles;
    // Sorting gives a stable path order. The try block closes the stream, which holds open
    // directory handles.
    try (Stream<Path> stream = Files.walk(mainFolder.toPath()).sorted()) {
      htmlFiles =  stream
          .map(Path::toFile)
          .filter(f -> isArticleHtmlFile(f, mainFolder, createArticleFromToc))
          .collect(Collectors.toList());
    } 
    
    return htmlFiles;
  }
  
  /**
   * Sort a list of files by a specific order defined into the HTML file received as argument.
   * 
   * @param htmlFiles           The list of files to be sorted.
   * @param indexHTMLFile       A HTML where an order for the passed list of html files is defined.
   * 
   * @return if the indexHTMLFile is not null and exists then the list of html files will be sorted by the order
   * defined in the indexHTMLFile. Otherwise the list of files passed as argument will be simply returned.
   * 
   * @throws ParserConfigurationException 
   * @throws SAXException 
   * @throws SaxonApiException 
   */
  public static List<File> getHtmlFilesSortedByIndex(List<File> htmlFiles, File indexHTMLFile) throws SaxonApiException, SAXException, ParserConfigurationException {
    // With no usable index file, the same list instance is returned, not a copy.
    List<File> sortedList = htmlFiles;
    if (indexHTMLFile != null && indexHTMLFile.exists()) {
      File mainFolder = indexHTMLFile.getParentFile();
      HtmlInfoExtractor htmlInfoExtractor = new HtmlInfoExtractor(indexHTMLFile);
      List<String> indexHrefs = htmlInfoExtractor.getAllAnchorHrefValues();
      List<String> htmlFilesPaths = htmlFiles
                                    .stream()
                                    .map(f -> rewritePathSeparators(mainFolder.toPath().relativize(f.toPath()).toString()))
                                    .collect(Collectors.toList());
      // Builds the ordered list from the index anchors: duplicate hrefs are kept once, each href
      // is resolved against the index folder, and only hrefs naming a file already in htmlFiles
      // survive. For example, files [a, b, c] and hrefs [c, a, c, x] give [c, a].
      sortedList = indexHrefs
                   .stream()
                   .distinct()
                   .map(href -> new File(mainFolder, href))
                   .filter(htmlFiles::contains)
                   .collect(Collectors.toList());
      
      // Removes only paths that match an href exactly, so the '/' separators produced above are
      // what make the match work. Files the index never links to remain, in their original order.
      htmlFilesPaths.removeAll(indexHrefs);
      List<File> remainingFiles = htmlFilesPaths.stream().map(href -> new File(mainFolder, href)).collect(Collectors.toList());
      
      // Unlinked files go after the linked ones, so the result from [a, b, c] with hrefs [c, a] is
      // [c, a, b].
      sortedList.addAll(remainingFiles);
          
      // The index page, when it is itself an article, is always moved to the front whatever its
      // position among the hrefs.
      if (sortedList.contains(indexHTMLFile)) {
        sortedList.remove(indexHTMLFile);
        sortedList.add(0, indexHTMLFile);
      } 
    }
    return sortedList;
  }

  /**
   * Retrieves the list of Permission Groups names assigned to the current user.
   * 
   * @param zendeskAccess           The Zendesk helper.
   * @return A list of Permission Groups assigned to the current user.
   */
  public static List<String> getCurrentUserPermissionGroups(Zendesk zendeskAccess) {
    List<String> userPermGroups = new ArrayList<>();
    Iterable<PermissionGroup> allPermissionGroups = zendeskAccess.getPermissionGroups();
    User currentUser = zendeskAccess.getCurrentUser();
    List<UserSegment> userSegments4UserID = new ArrayList<>();
    // The segments are copied into a list so their IDs can be checked against every group.
    zendeskAccess.getUserSegments(currentUser.getId()).forEach(userSegments4UserID::add);
    List<Long> userSegmentIDs4User = userSegments4UserID.stream().map(UserSegment::getId).collect(Collectors.toList());
    for(PermissionGroup permissionGroup : allPermissionGroups) {
      Set<Long> permGroupUserSegments = new HashSet<>();
      List<Long> edit = permissionGroup.getEdit();
      if(edit != null && !edit.isEmpty()) {
        permGroupUserSegments.addAll(edit);
      }
      List<Long> publish = permissionGroup.getPublish();
      if(publish != null && !publish.isEmpty()) {
        permGroupUserSegments.addAll(publish);
      }
      // A group that lists no edit or publish segments is reported for every user.
      if(permGroupUserSegments.isEmpty()) {
        // Permission Group has no user segments.
        userPermGroups.add(permissionGroup.getName());
      } else {
        // Keeps only the segments shared with the current user. This changes just the local set,
        // and any overlap is enough to include the group.
        permGroupUserSegments.retainAll(userSegmentIDs4User);
        if(!permGroupUserSegments.isEmpty()) {
          // add if there are common segments user-permission group          
          userPermGroups.add(permissionGroup.getName());
        }
      }
    }
  
    return userPermGroups;
  }
  
  /**
   * Check if the String argument indicates to create all articles as drafts.
   * 
   * @param isDraft     A String representing a boolean value like this: "yes"/"no", "true"/"false".
   * 
   * @return true if the param values allow to create all articles as drafts.
   */
  public static boolean shouldCreateDrafts(String isDraft) {
    // Null or any other text, including "1", means no drafts.
    return "yes".equalsIgnoreCase(isDraft) || "true".equalsIgnoreCase(isDraft);
  }
  
  /**
   * Get the {@link Category} ID for the name of the {@link Category} argument.
   * 
   * @param categoryName          The {@link Category} name.
   * @param zendeskAccess         The Zendesk helper.
   * 
   * @return The {@link Category} ID, or -1 if no such {@link Category} exists.
   */
  public static long getCategoryID(String categoryName, Zendesk zendeskAccess) {
    if (categoryName != null && !categoryName.isEmpty()) { 
      Iterable<Category> categories = zendeskAccess.getCategories();
      for (Category category : categories) {
        // The first category whose name matches exactly, case included, wins.
        if(category.getName().equals(categoryName)) {
          return category.getId();
        }
      }
    } 
    
    return -1L;
  }
  
  /**
   * Get the Section ID for the name of the Section ID argument.
   * 
   * @param sectionName               The {@link Section} name.
   * @param categorySelected          The {@link Category} where to search for the section.
   * @param zendeskAccess             The Zendesk helper.
   * 
   * @return The {@link Section} ID, or -1 if no such {@link Section} exists.
   */
  public static long getSectionID(String sectionName, Category categorySelected, Zendesk zendeskAccess) {
    if (sectionName != null && !sectionName.isEmpty()) {
      String[] sectionsPath = sectionName.split("///");
      Iterable<Section> sections = zendeskAccess.getSections(categorySelected);
      for (Section section : sections) {
        // A section with a null ID is skipped so that unboxing on the next line cannot throw.
        if (section.getName().equals(sectionsPath[0]) && section.getId() != null) {
          long sectionID = section.getId();
          // check if we have subsections
          boolean subsectionsPresent = sectionsPath.length > 1;
          if (subsectionsPresent) {
            // Every name after the first "///" must match a nested subsection, for example
            // "Guides///Install///Linux". If any level is missing, -1 is returned even though the
            // top section exists.
            sectionID = getSubsectionID(sectionID, sectionsPath, 1, categorySelected, zendeskAccess);
          }
          return sectionID;
        }
      }
    }
    return -1L;
  }
  
  /**
   * Get the SubSection ID for the name of the Section ID argument.
   * 
   * @param parentSectionID           The parent section ID.             
   * @param sectionsPath              The whole path where to look for the section.
   * @param index                     The current subsection index from the sectionsPath array.
   * @param categorySelected          The {@link Category} where to search for the section.
   * @param zendeskAccess             The Zendesk helper.
   * 
   * @return The {@link Section} ID, or -1 if no such {@link Section} exists.
   */
  private static long getSubsectionID(long parentSectionID, String[] sectionsPath, int index, Category categorySelected, Zendesk zendeskAccess) {
    Iterable<Section> sections = zendeskAccess.getSections(categorySelected);
    for (Section section : sections) {
      // The null checks must come first, because the comparison with parentSectionID and the
      // returned ID both unbox the Long values.
      boolean foundMatchingSubsection = section.getId() != null 
                                       && section.getParentSectionId() != null 
                                       && section.getParentSectionId() == parentSectionID 
                                       && sectionsPath[index].equals(section.getName());
      if (foundMatchingSubsection) {
        // keep looking for others sub-subsection of this.
        if (index < sectionsPath.length - 1) {
          // Recurses one level deeper, using the matched section as the parent. The section list
          // is fetched again on each level.
          return getSubsectionID(section.getId(), sectionsPath, index+1, categorySelected, zendeskAccess);
        }
        // we found the subsection and no more are to be looked for
        return section.getId();
      }
    }
    return -1L;
  }
  
  /**
   * Get the ID of the Permission Group defined by the name passed as argument.
   * 
   * @param permissionGroupName           The name of the Permission Group.
   * @param zendeskAccess                 The Zendesk helper.
   * 
   * @return The ID of the Permission Group having the name on the argument. 
   * Otherwise it will return -1, if no such Permission Group exists.
   */
  public static long getPermissionGroupID(String permissionGroupName, Zendesk zendeskAccess) {
    if (permissionGroupName != null && !permissionGroupName.isEmpty()) {
      Iterable<PermissionGroup> permissionGroups = zendeskAccess.getPermissionGroups();
      for (PermissionGroup permissionGroup : permissionGroups) {
        if(permissionGroup.getName().equals(permissionGroupName)) {
          return permissionGroup.getId();
        }
      }
    } 

    return -1L;
  }
  
  /**
   * Get the User Segment ID by the User Segment name
   * 
   * @param userSegmentName Name of the {@link UserSegment}.
   * @param zendeskAccess                 The Zendesk helper.
   * 
   * @return Return the ID of the User Segment, or -1 if no such User Segment exists.
   */
  public static long getUserSegmentID(String userSegmentName, Zendesk zendeskAccess) {
    if (userSegmentName != null && !userSegmentName.isEmpty()) {
      Iterable<UserSegment> userSegments = zendeskAccess.getUserSegments();
      for (UserSegment userSeg : userSegments) {
        if(userSeg.getName().equals(userSegmentName)) {
          return userSeg.getId();
        }
      }
    } 
    return -1L;
  }
  
  /**
   * @param articleLocale               The locale of the Article.
   * @param articleID                   The Article ID.
   * @param zendeskAccess               The Zendesk helper.
   * 
   * @return Finds the Translation by the article locale.
   */
  public static Translation getTranslationForArticleLocale(String articleLocale, Long articleID, Zendesk zendeskAccess) {
    Translation translation = null;
    Iterable<Translation> articleTranslations = zendeskAccess.getArticleTranslations(articleID);
    //iterate all translations to identify if exists a translation with the same locale
    for (Translation t: articleTranslations) {
      // Returns the first translation with an equal locale string, or null when none matches.
      if (t.getLocale().equals(articleLocale)) {
        translation = t;
        break;
      }
    }
    return translation;
  }
}
