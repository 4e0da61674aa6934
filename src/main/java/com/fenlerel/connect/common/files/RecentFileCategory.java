/*
 * Lists the category strings a recent file can carry; the others constant holds the singular value
 * "other", not "others".
 */
package com.fenlerel.connect.common.files;

public interface RecentFileCategory {
    String documents = "documents";
    String pictures = "pictures";
    String music = "music";
    String video = "video";
    String spreadsheets = "spreadsheets";
    String presentations = "presentations";
    String pdfs = "pdfs";
    String archives = "archives";
    String others = "other";
}
