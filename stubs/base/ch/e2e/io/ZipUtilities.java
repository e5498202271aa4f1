// Stand-in for the maker's base library (ch.e2e.io), written from the calls of ch.e2e.builder.trace.
package ch.e2e.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import ch.e2e.dom.DomUtilities;

/**
 * Zip archive helpers.
 */
public final class ZipUtilities {

  private ZipUtilities() {
  }

  /**
   * Parses an entry of a zip file into a namespace aware document.
   *
   * @param zipFile the zip file
   * @param entryName the entry's name
   * @return the document, or null if there is no such entry
   */
  public static Document getZippedDocumentFromFile(File zipFile, String entryName)
      throws IOException, ParserConfigurationException, SAXException {
    return getZippedDocumentFromFile(zipFile, entryName, false, false);
  }

  /**
   * Parses an entry of a zip file into a namespace aware document.
   *
   * @param zipFile the zip file
   * @param entryName the entry's name
   * @param validating whether to validate against the DTD
   * @param ignoringComments whether to drop comments
   * @return the document, or null if there is no such entry
   */
  public static Document getZippedDocumentFromFile(File zipFile, String entryName, boolean validating,
      boolean ignoringComments) throws IOException, ParserConfigurationException, SAXException {
    try (ZipFile zip = new ZipFile(zipFile)) {
      return getZippedDocumentFromFile(zip, entryName, validating, ignoringComments);
    }
  }

  /**
   * Parses an entry of an open zip file into a namespace aware document.
   *
   * @param zipFile the zip file (left open)
   * @param entryName the entry's name
   * @return the document, or null if there is no such entry
   */
  public static Document getZippedDocumentFromFile(ZipFile zipFile, String entryName)
      throws IOException, ParserConfigurationException, SAXException {
    return getZippedDocumentFromFile(zipFile, entryName, false, false);
  }

  private static Document getZippedDocumentFromFile(ZipFile zipFile, String entryName, boolean validating,
      boolean ignoringComments) throws IOException, ParserConfigurationException, SAXException {
    ZipEntry entry = zipFile.getEntry(entryName);
    if (entry == null) {
      return null;
    }
    try (InputStream in = zipFile.getInputStream(entry)) {
      return DomUtilities.parse(in, validating, ignoringComments);
    }
  }

  /**
   * Extracts the entries of a folder of a zip file into a target directory, keeping their paths
   * (e.g. entry "a/b/c.xml" of folder "a/b" becomes targetDir/a/b/c.xml).
   *
   * @param zipFile the zip file
   * @param folderPath the folder in the zip file, e.g. "templates/wsdl"
   * @param recursive whether to extract the entries of sub folders too
   * @param targetDir the directory to extract to
   */
  public static void extract(ZipFile zipFile, String folderPath, boolean recursive, File targetDir)
      throws IOException {
    String prefix = folderPath.endsWith("/") ? folderPath : folderPath + "/";
    Enumeration<? extends ZipEntry> entries = zipFile.entries();
    while (entries.hasMoreElements()) {
      ZipEntry entry = entries.nextElement();
      String name = entry.getName();
      if (!name.startsWith(prefix) || (!recursive && name.indexOf('/', prefix.length()) != -1)) {
        continue;
      }
      File file = new File(targetDir, name);
      if (entry.isDirectory()) {
        file.mkdirs();
      } else {
        file.getParentFile().mkdirs();
        FileUtilities.copy(zipFile.getInputStream(entry), new FileOutputStream(file));
      }
    }
  }
}
