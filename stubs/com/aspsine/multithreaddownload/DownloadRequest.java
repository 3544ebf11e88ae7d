// Stand-in for aspsine MultiThreadDownload (never published): what to download and where to.
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {

    private final String uri;
    private final File folder;
    private final CharSequence name;
    private final boolean singleTask;

    private DownloadRequest(Builder b) {
        uri = b.uri;
        folder = b.folder;
        name = b.name;
        singleTask = b.singleTask;
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public CharSequence getName() {
        return name;
    }

    public boolean isSingleTask() {
        return singleTask;
    }

    public static class Builder {
        private String uri;
        private File folder;
        private CharSequence name;
        private boolean singleTask;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public Builder setName(CharSequence name) {
            this.name = name;
            return this;
        }

        public Builder setSingleTask(boolean singleTask) {
            this.singleTask = singleTask;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
