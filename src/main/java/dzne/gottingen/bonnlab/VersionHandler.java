/*
 * Compares a hard-coded local version string with the text returned by an HTTP GET to a version
 * web service, and can record the local version in a version.txt file. The service address comes
 * from the system property "versionWebserviceUrl" and falls back to the built-in constant. Any
 * fetch failure yields an empty string, so the comparison then reports false.
 */
package dzne.gottingen.bonnlab;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VersionHandler {

  private static final String versionWebserviceUrl = "https://version-service.example/version.php";
  public static final String localVersion = "2.0";

  public static void main(String[] args) throws Exception {

    System.out.println(chechLocalVersionWithCurrentOnlineVersion());
  }

  /**
   * Trims both sides before comparing, so a response of "2.0 " matches localVersion "2.0"; an
   * unreachable service returns "" and gives false.
   */
  public static boolean chechLocalVersionWithCurrentOnlineVersion() {
    if ((VersionHandler.localVersion.trim()).equals(
        getCurrentVersionOfOasis().trim())) {
          return true;
        } else {
          return false;
        }
  }

  /**
   * Writes the file only when it is absent, so an existing version.txt is left unchanged.
   * IOExceptions are printed, not thrown.
   */
  public static void createFileWithLocalVersionNumber(String directoryPath) {
    File file = new File(directoryPath + "/" + "version.txt");
    if (!file.exists()) {
      try {
        file.createNewFile();
        FileWriter fw = new FileWriter(file.getAbsoluteFile());
        BufferedWriter bw = new BufferedWriter(fw);
        bw.write(localVersion);
        bw.close();
      } catch (IOException e) {
        e.printStackTrace();
      } 
    }
  }

  public static String getCurrentVersionOfOasis() {
    String version = "";
    try {
      URL oasisVersionWebservice = new URL(System.getProperty("versionWebserviceUrl", VersionHandler.versionWebserviceUrl));
      URLConnection connection = oasisVersionWebservice.openConnection();
      HttpURLConnection con = (HttpURLConnection) connection;
      con.setRequestMethod("GET");
      // Closed also when reading fails.
      try (BufferedReader in = new BufferedReader(
        new InputStreamReader(con.getInputStream()))) {
        String inputLine;
        StringBuffer response = new StringBuffer();
        // readLine strips line terminators, so a body of "2.0\n" becomes "2.0".
        while ((inputLine = in.readLine()) != null) {
          response.append(inputLine);
        }
        version = response.toString();
      }
    } catch (MalformedURLException e) {
    } catch (IOException e) {
    }
    return version;
  }
}
