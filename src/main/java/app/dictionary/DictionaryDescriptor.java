/*
 * Describes one downloadable dictionary: its language pair, a pair key, a remote URL and a local
 * file name derived from that URL. Setting the remote URL also computes the local path. Every URL
 * handed out passes through withHost.
 */
package app.dictionary;

import android.text.TextUtils;

public class DictionaryDescriptor {
   // The dictionary host named in the dictionary list; the system property "dictionary.host" points it elsewhere.
   static final String HOST = "http://dicts.fenlerel.com";
   private String languagePair;
   private String localPath;
   private String pairKey;
   private String remoteUrl;
   private String customTitle;


    /**
     * A non-empty title is used as the URL instead of the remote one. Only when the title is null,
     * not merely empty, is a remote URL on the CGI path rewritten to the direct dictionaries path.
     * The 43 is the length of the prefix tested, so only the file parameter after it survives.
     */
    public String getDownloadUrl() {
        String downloadUrl;
        if (!TextUtils.isEmpty(this.customTitle)) {
            downloadUrl = this.customTitle;
        } else {
            downloadUrl = this.getRemoteUrl();
        }

        if (this.customTitle == null && this.remoteUrl.startsWith("http://dicts.fenlerel.com/cgi-bin/pdb?file=")) {
            downloadUrl = "http://dicts.fenlerel.com/dicts/" + this.remoteUrl.substring(43);
        }

        return withHost(downloadUrl);
    }

   public String getLocalPath() {
      return this.localPath;
   }

   public String getLanguagePair() {
      return this.languagePair;
   }

   /**
    * Requires a hyphen in the pair: "en-fr" gives "en" here and "fr" from getTargetLanguage, and
    * with no hyphen getTargetLanguage throws. The pair-key getters below split the same way.
    */
   public String getSourceLanguage() {
      return this.getLanguagePair().split("-")[0];
   }

   public String getTargetLanguage() {
      return this.getLanguagePair().split("-")[1];
   }

   public String getPairKey() {
      return this.pairKey;
   }

    public String getSourceCode() {
        return this.getPairKey().split("-")[0];
    }

    public String getTargetCode() {
        return this.getPairKey().split("-")[1];
    }

   public String getRemoteUrl() {
      return withHost(this.remoteUrl);
   }

   /**
    * Replaces the leading HOST with the property value only when both the property and a URL
    * starting with HOST exist. Any other input, null included, comes back unchanged.
    */
   static String withHost(String url) {
      String host = System.getProperty("dictionary.host");
      return host != null && url != null && url.startsWith(HOST) ? host + url.substring(HOST.length()) : url;
   }

   public void setTitle(String title) {
      this.customTitle = title;
   }

   public void setLanguagePair(String pair) {
      this.languagePair = pair;
   }

   public void setPairKey(String pair) {
      this.pairKey = pair;
   }

   public void setRemoteUrl(String remotePath) {
      this.remoteUrl = remotePath;
      if(remotePath != null) {
         // Strip the scheme and the slashes that follow it
         int index = remotePath.indexOf(":");
         if(index >= 0) {
            int pathLen;
            for(pathLen = index + 1; remotePath.charAt(pathLen) == 47; ++pathLen) {
               ;
            }

            remotePath = remotePath.substring(pathLen);
         }

         this.localPath = remotePath;
         this.localPath = this.localPath.replace('/', '.');
         this.localPath = this.localPath.replace('?', '.');
         this.localPath = this.localPath.replace(':', '.');
      } else {
         this.localPath = null;
      }

   }
}
