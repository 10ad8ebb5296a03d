/*
 * Formats each record as level, tab-colon-tab, raw message and CRLF, for example
 * "INFO\t:\tdone\r\n".
 */
package dzne.gottingen.bonnlab.messages;

import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class CustomSimpleFormatter extends SimpleFormatter {
  @Override
  public String format(LogRecord record) {
    return record.getLevel() + "\t:\t" + record.getMessage() + "\r\n";
  }

}
