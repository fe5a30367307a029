// Stand-in for the picture viewer library's settings (com.SuperKotlin.pictureviewer.PictureConfig):
// the images to show, where to start, and the placeholder shown while one loads.
package com.SuperKotlin.pictureviewer;

import java.util.ArrayList;

public class PictureConfig {
    ArrayList<String> list;
    int position;
    String downloadPath;
    boolean isShowNumber;
    boolean needDownload;
    int placeHolder;

    public static class Builder {
        private final PictureConfig config = new PictureConfig();

        public Builder setListData(ArrayList list) {
            config.list = list;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setDownloadPath(String path) {
            config.downloadPath = path;
            return this;
        }

        public Builder setIsShowNumber(boolean show) {
            config.isShowNumber = show;
            return this;
        }

        public Builder needDownload(boolean need) {
            config.needDownload = need;
            return this;
        }

        public Builder setPlacrHolder(int drawable) {
            config.placeHolder = drawable;
            return this;
        }

        public PictureConfig build() {
            return config;
        }
    }
}
