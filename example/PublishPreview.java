/*
 * Builds settings from the command-line arguments, resolves them through SettingsProcessor, and
 * prints a preview of a publication folder. The connection settings are checked first and used to
 * build a Zendesk client, which the processor needs to turn the category, section, permission
 * group and user segment names into IDs. The client is closed once those IDs are printed. Then the
 * HTML files under the publication folder, without the index, are ordered by the links in
 * index.html, and each file's title and referenced resources are printed.
 */
import com.valtevik.platform.integration.SettingsImpl;
import com.valtevik.zendesk.settings.ParameterNames;
import com.valtevik.zendesk.settings.ProcessedInitializationSettings;
import com.valtevik.zendesk.settings.ProcessedSettingsForHelpCenterUpdate;
import com.valtevik.zendesk.settings.SettingsProcessor;
import com.valtevik.zendesk.util.HtmlInfoExtractor;
import com.valtevik.zendesk.util.OxygenZendeskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.zendesk.client.v2.Zendesk;

/**
 * Shows what a publication would send to a Help Center: the resolved settings, then each article in
 * index order with its title and the resources it references.
 * 
 * Arguments: publication folder, Help Center URL, username, token, category name, section path,
 * permission group name and visibleTo user segment name.
 */
public class PublishPreview {

  public static void main(String[] args) throws Exception {
    SettingsImpl settings = new SettingsImpl();
    // Only args[1] to args[7] go into the settings, while args[0] is read after the look-ups, so
    // fewer than eight arguments fail here with an ArrayIndexOutOfBoundsException.
    settings.put(ParameterNames.ZENDESK_HOST, args[1]);
    settings.put(ParameterNames.USERNAME, args[2]);
    settings.put(ParameterNames.TOKEN, args[3]);
    settings.put(ParameterNames.CATEGORY_NAME, args[4]);
    settings.put(ParameterNames.SECTION_NAME, args[5]);
    settings.put(ParameterNames.PERMISSION_GROUP_NAME, args[6]);
    settings.put(ParameterNames.VISIBLE_TO, args[7]);
    SettingsProcessor processor = new SettingsProcessor(settings);

    ProcessedInitializationSettings init = processor.getProcessedInitializationSettings();
    System.out.println("Help Center: " + init.getZendeskHost() + " as " + init.getUsername());
    try (Zendesk zendesk = new Zendesk.Builder(init.getZendeskHost())
        .setUsername(init.getUsername()).setToken(init.getToken()).build()) {
      // The names are resolved while the client is still open inside the try block, since
      // resolving them needs the Help Center.
      ProcessedSettingsForHelpCenterUpdate ids = processor.getProcessedSettingsForHelpCenterUpdate(zendesk);
      System.out.println("category " + ids.getCategoryID() + ", section " + ids.getSectionID()
          + ", permission group " + ids.getPermissionGroupID() + ", user segment " + ids.getUserSegmentID());
    }

    File publication = new File(args[0]);
    List<File> articles = OxygenZendeskUtil.getHtmlFilesSortedByIndex(
        OxygenZendeskUtil.getHTMLFiles(publication, false), new File(publication, "index.html"));
    for (File article : articles) {
      HtmlInfoExtractor extractor = new HtmlInfoExtractor(article);
      // Resources are gathered in a fixed order: image sources, object data, audio, video, then
      // anchor links to resources. The additions go into a new list, not into the one the
      // extractor returned.
      List<String> resources = new ArrayList<>(extractor.getAllImgSrcValues());
      resources.addAll(extractor.getAllObjectDataValues());
      resources.addAll(extractor.getAllAudioSrcValues());
      resources.addAll(extractor.getAllVideoSrcValues());
      resources.addAll(extractor.getAllAnchorReferencesToResources());
      // The article path is printed relative to the publication folder, so a file in the topics
      // folder shows as topics/install.html.
      System.out.println(publication.toPath().relativize(article.toPath()) + ": " + extractor.getTitle() + " " + resources);
    }
  }
}
