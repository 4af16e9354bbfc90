/*
 * Holds one album search result (artist, album name, genre, track count, release date and an
 * artwork URL) and derives a larger artwork URL from the stored one.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_api_cover
{
    private String artistName;
    private String collectionName;
    private String primaryGenreName;
    private int trackCount;
    private String releaseDate;
    private String artworkUrl100;

    public String getArtistName()
    {
        return artistName;
    }

    public String getCollectionName()
    {
        return collectionName;
    }

    public String getPrimaryGenreName()
    {
        return primaryGenreName;
    }

    public int getTrackCount()
    {
        return trackCount;
    }

    public String getReleaseDate()
    {
        return releaseDate;
    }

    /**
     * Swaps the size token in the stored URL, so .../100x100bb.jpg becomes .../500x500bb.jpg; a
     * URL without that token comes back unchanged, and a null artworkUrl100 throws
     * NullPointerException.
     */
    public String getArtworkUrl()
    {
        return artworkUrl100.replace("100x100bb", "500x500bb");
    }

    public String getArtworkUrl100()
    {
        return artworkUrl100;
    }
}
