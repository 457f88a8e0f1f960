/*
 * Mutable record for one download: URL, status, file path, name, MD5 and size. Its identity is its
 * URL, compared without regard to case.
 */
package com.cydavo.common.download;

public class DownloadInfo {

    private String url;
    private int status = 0;
    private String filePath;
    private String fileName;
    private String md5;
    private long totalSize;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public int hashCode() {
        // Hash uses only the URL, ignoring case.
        int h = 0;
        if (url != null) {
            for (int k = 0; k < url.length(); k++) {
                // Passing each char through upper and then lower case matches the per-char test of
                // equalsIgnoreCase, so URLs that differ only in case hash alike. A null URL hashes
                // to 0.
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(url.charAt(k)));
            }
        }
        return h;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadInfo) {
            DownloadInfo i = (DownloadInfo) o;
            // Equal only when the other's URL is non-null and matches this URL ignoring case.
            // Objects that are not DownloadInfo fall back to identity.
            return null != i.getUrl() && i.getUrl().equalsIgnoreCase(url);  
        } else {
            return super.equals(o);
        }
    }
}
