/*
 * Represents one row of a song list: either a real track with tags, duration, a data string and
 * ringtone, notification and alarm flags, or an up entry that holds only a title. The type field,
 * set by whichever constructor is used, tells the two apart.
 */
package ua.selvevel.ringtone.manager.struct;

import java.io.Serializable;

public class str_song implements Serializable
{

    private String title;
    private String album;
    private String artist;
    private String year;
    private String data;
    private String duration;
    /**
     * Either TYPE_SONG or TYPE_UP; it decides which of the other fields carry values.
     */
    private int type;

    public static final int TYPE_SONG = 0;
    public static final int TYPE_UP = 1;

    private boolean ringtone;
    private boolean notification;
    private boolean alarm;

    /**
     * The argument order is title, artist, album, year, duration, data, which differs from the
     * field order; a call with the arguments mixed up still compiles but swaps the strings.
     */
    public str_song(String title, String artist, String album, String year, String duration, String data, boolean ringtone, boolean notification, boolean alarm)
    {
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.year = year;
        this.data = data;
        this.duration = duration;
        this.ringtone = ringtone;
        this.notification = notification;
        this.alarm = alarm;

        this.type = TYPE_SONG;
    }

    /**
     * Up entries get the data "none" so getData is never null for them, while album, artist, year
     * and duration stay null and all three flags stay false.
     */
    public str_song(String title)
    {
        type = TYPE_UP;
        this.title = title;
        data = "none";
    }

    public String getDuration()
    {
        return duration;
    }

    public String getTitle()
    {
        return title;
    }

    public String getAlbum()
    {
        return album;
    }

    public String getArtist()
    {
        return artist;
    }

    public String getData()
    {
        return data;
    }

    public String getYear()
    {
        return year;
    }

    public boolean isAlarm()
    {
        return alarm;
    }

    public boolean isNotification()
    {
        return notification;
    }

    public boolean isRingtone()
    {
        return ringtone;
    }

    /**
     * Leaves out duration, type and the flags; an up entry titled Back prints as Back | null |
     * null | null | none.
     */
    @Override
    public String toString()
    {
        return title + " | " + artist + " | " + album + " | " + year + " | " + data;
    }

    public int getType()
    {
        return type;
    }
}
