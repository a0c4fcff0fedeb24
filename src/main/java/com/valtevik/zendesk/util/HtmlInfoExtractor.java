package com.valtevik.zendesk.util;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.trans.XPathException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * A convenience layer for extracting data from an HTML file using
 * expressions in the XPath language.
 */
public class HtmlInfoExtractor {
  /**
   * Document model instance built from an HTML file.
   */
  private XdmNode xdm;
  /**
   * An instance of a Saxon <code>XPathCompiler</code>.
   */
  private XPathCompiler xPathCompiler;
  /**
   * A string value to prepend to the extracted title.
   */
  private String titlePrefix;
  
  /**
   * A string value to append to the extracted title.
   */
  private String titleSuffix;

  /**
   * Constructor.
   * 
   * @param htmlFile HTML file to extract data from.
   * 
   * @throws SaxonApiException
   * @throws SAXException
   * @throws ParserConfigurationException
   */
  public HtmlInfoExtractor(File htmlFile) throws SaxonApiException, ParserConfigurationException, SAXException {
    // Created without licensed features.
    Processor processor = new Processor(false);
    // The HTML is parsed as XML, so input that is not well-formed makes the constructor throw.
    SAXParser sp = SAXParserFactory.newInstance().newSAXParser();
    XMLReader reader = sp.getXMLReader();
    // External entities and DTDs resolve to empty content.
    reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
    // toASCIIString escapes non-ASCII path characters so the system ID is a valid URI.
    SAXSource source = new SAXSource(reader, new InputSource(htmlFile.toURI().toASCIIString()));

    xdm = processor.newDocumentBuilder().build(source);
    xPathCompiler = processor.newXPathCompiler();
  }

  /**
   * Extract HTML page's title.
   *  
   * @return The title.
   * 
   * @throws SaxonApiException
   * @throws XPathException
   */
  public String getTitle() throws SaxonApiException, XPathException {
    // Only the first title under head counts, with whitespace collapsed. A missing title gives an
    // empty string. The "*:" prefix matches elements in any namespace, or none.
    XdmValue result = xPathCompiler.evaluate("normalize-space(string-join(//*:head/*:title[1]/text(), ''))", xdm);
    String title = result.getUnderlyingValue().getStringValue();
    
    // The prefix and suffix are added after normalization, so their own spaces are kept. A null
    // prefix or suffix is skipped.
    if (titlePrefix != null) {
      title = titlePrefix + title;
    }
    if (titleSuffix != null) {
      title = title + titleSuffix;
    }
    
    return title;
  }

  /**
   * Serialize the body contents, leaving out any <code>h1</code> heading whose
   * text equals the title.
   * 
   * @return The body of the document.
   * 
   * @throws SaxonApiException
   * @throws XPathException
   */
  public String getBody() throws SaxonApiException, XPathException {
    // Only direct children of body are serialized, one after another. An h1 is dropped only when
    // it is a direct child of body and its normalized text equals all head title text; the prefix
    // and suffix play no part in this.
    XdmValue result = xPathCompiler.evaluate(
        "serialize(//*:body/*[not(self::*:h1[normalize-space(string-join(.//text(), ''))=normalize-space(string-join(/*:html/*:head/*:title/text(), ''))])])", xdm);

    return result.getUnderlyingValue().getStringValue();
  }

  /**
   * Extract the URLs specified as values for
   * <code>&lt;img&gt;</code> tags <code>src</code> attributes.
   * 
   * @return The list of locations for the images.
   *
   * @throws SaxonApiException
   */
  public List<String> getAllImgSrcValues() throws SaxonApiException {
    // Values come in document order; duplicates and remote URLs are kept.
    XdmValue result = xPathCompiler.evaluate("//*:img/@src/string()", xdm);

    return result.stream().map(XdmValue::toString).collect(Collectors.toList());
  }
  
  /**
   * Get all the URLs present in cross-reference <code>&lt;a&gt;</code> element
   * <code>href</code> attributes, without protocol set.
   * 
   * @return The URLs present in cross-references.
   * 
   * @throws SaxonApiException
   */
  public List<String> getAllCrossRefHrefs() throws SaxonApiException {
    XdmValue result = xPathCompiler.evaluate(
        "//*:a"
        + "[analyze-string(@href, '(http|https|ftp|sftp|mailto)://(.*)')/*:non-match]" 
        + "[analyze-string(@href, '(.*)(\\.html|\\.xhtml){1}(#|\\?)*(.*)')/*:match]/@href/string()", 
        xdm);

    return result.stream().map(XdmValue::toString).collect(Collectors.toList());
  }
  
  /**
   * Get the <code>&lt;a&gt;</code> element <code>href</code> attribute 
   * values that reference resources other than HTML pages or fragments.
   * 
   * @return The resource anchor references.
   * 
   * @throws SaxonApiException
   */
  public List<String> getAllAnchorReferencesToResources() throws SaxonApiException {
    XdmValue result = xPathCompiler.evaluate(
        "//*:a"
            + "[analyze-string(@href, '(.*)(\\.html|\\.xhtml){1}(#|\\?)*(.*)')/*:non-match]"
            + "[analyze-string(@href, '#(.+)')/*:non-match]"
            + "/@href/string()", xdm);

    return result.stream().map(XdmValue::toString).collect(Collectors.toList());
  }
  
  /**
   * Extract the anchor location hrefs from the HTML file.
   * 
   * @return The values identified.
   * 
   * @throws SaxonApiException
   */
  public List<String> getAllAnchorHrefValues() throws SaxonApiException {
    // Every href, including remote ones and fragments, in document order with duplicates.
    XdmValue values = xPathCompiler.evaluate("//*:a/@href/string()", xdm);
    
    return values.stream().map(XdmValue::toString).collect(Collectors.toList());
  }
  
  /**
   * Extract URLs specified as values for
   * <code>&lt;object&gt;</code> elements <code>data</code> attributes.
   * 
   * @return The embedded resource locations.
   *
   * @throws SaxonApiException
   */
  public List<String> getAllObjectDataValues() throws SaxonApiException {
    XdmValue value = xPathCompiler.evaluate("//*:object/@data/string()", xdm);
    
    return value.stream().map(XdmValue::toString).collect(Collectors.toList());
  }
  
  /**
   * Extract URLs specified as values of the <code>src</code> attributes of
   * <code>&lt;source&gt;</code> elements inside <code>&lt;audio&gt;</code>
   * elements.
   *  
   * @return The audio resource locations.
   *
   * @throws SaxonApiException
   */
  public List<String> getAllAudioSrcValues() throws SaxonApiException {
    XdmValue value = xPathCompiler.evaluate("//*:audio/*:source/@src/string()", xdm);  
    
    return value.stream().map(XdmValue::toString).collect(Collectors.toList());
  }
  
  /**
   * Extract URLs specified as values of the <code>src</code> attributes of
   * <code>&lt;source&gt;</code> elements inside <code>&lt;video&gt;</code>
   * elements.
   * 
   * @return The video resource locations.
   *  
   * @throws SaxonApiException
   */
  public List<String> getAllVideoSrcValues() throws SaxonApiException {
    XdmValue value = xPathCompiler.evaluate("//*:video/*:source/@src/string()", xdm); 
    
    return value.stream().map(XdmValue::toString).collect(Collectors.toList());
  }
  
  /**
   * Establish a prefix value for the extracted title.
   * 
   * @param titlePrefix The prefix value.
   */
  public void setTitlePrefix(String titlePrefix) {
    this.titlePrefix = titlePrefix;
  }
  
  /**
   * Establish a suffix value for the extracted title.
   * 
   * @param titleSuffix The suffix value.
   */
  public void setTitleSuffix(String titleSuffix) {
    this.titleSuffix = titleSuffix;
  }
}
