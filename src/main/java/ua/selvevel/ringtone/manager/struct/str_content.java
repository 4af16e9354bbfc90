package ua.selvevel.ringtone.manager.struct;

import java.io.Serializable;

/**
 * One row of a song or folder list. For a song, data is its MediaStore content URI as a string;
 * for a folder entry it is the folder path; an empty data marks the "up" row of a folder listing.
 */
public class str_content implements Serializable {

    private String title;
    private String artist;
    private String album;
    private String duration;
    private String path;
    private String data;
    private String id;
    private String mimeType;

    public str_content(String title, String artist, String album, String duration, String path, String data, String id, String mimeType) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.path = path;
        this.data = data;
        this.id = id;
        this.mimeType = mimeType;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public String getData() {
        return data;
    }
}
