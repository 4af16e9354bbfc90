/*
 * Groups an artist name with that artist's list of albums, each of which holds its songs as
 * expandable children.
 */
package ua.selvevel.ringtone.manager.struct;

import java.util.List;

public class str_songs
{
    private String artist;
    private List<str_albums> albums;

    public List<str_albums> getAlbums()
    {
        return albums;
    }

    public String getArtist()
    {
        return artist;
    }
}
