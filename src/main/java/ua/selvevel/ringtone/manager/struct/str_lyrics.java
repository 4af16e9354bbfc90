/*
 * A plain holder with public fields for a lyrics result: url, song, artist and the lyric text.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_lyrics
{
    public String url;
    public String song;
    public String artist;
    public String lyrics;
}
