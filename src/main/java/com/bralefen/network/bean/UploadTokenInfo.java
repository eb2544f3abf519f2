package com.bralefen.network.bean;

/**
 * The data of the upload init answer (sinit): the cloud-storage token for the file, the video's
 * ids for the cover upload and the publish callback, and what a share of the video shows.
 */
public class UploadTokenInfo {
    public String token;
    public String videoid;
    public String id;
    public Share share;

    public static class Share {
        public String title;
        public String webUrl;
        public String desc;
        public String imageUrl;
    }
}
