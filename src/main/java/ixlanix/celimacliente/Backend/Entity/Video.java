/*
 * Holds one tutorial video: image name, title, description and UrlVideo. In the tutorials test,
 * tapping a row opens a view intent for the video's address. A row rebound to a video without an
 * Image shows no picture.
 */
package ixlanix.celimacliente.Backend.Entity;

public class Video {

    private int VideoID;
    private String Image;
    private String Name;
    private String Description;
    private String UrlVideo;

    public void setVideoID(int videoID) {
        VideoID = videoID;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUrlVideo() {
        return UrlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        UrlVideo = urlVideo;
    }
}
