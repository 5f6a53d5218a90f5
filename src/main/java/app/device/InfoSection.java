/*
 * A titled text block; EmailReportListener joins titles and bodies into one report.
 */
package app.device;

public interface InfoSection {
    String getBody();
    String getTitle();
}
