/*
 * Holds one album's title, year, store link, icon URL and song titles, and acts as a parent row in
 * an expandable list so that each album row expands into its song strings. Serializable lets whole
 * albums pass through Java serialization.
 */
package ua.selvevel.ringtone.manager.struct;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.io.Serializable;
import java.util.List;

public class str_albums implements ParentListItem, Serializable
{
    private String album;
    private String year;
    private String amazonLink;

    private List<String> songs;
    private String urlIcon;

    public String getAlbum()
    {
        return album;
    }

    public String getYear()
    {
        return year;
    }

    public String getAmazonLink()
    {
        return amazonLink;
    }

    public List<String> getSongs()
    {
        return songs;
    }

    public String getUrlIcon()
    {
        return urlIcon;
    }

    /**
     * Children are the same list object that getSongs returns, so both share one list; a null
     * songs field gives a null child list.
     */
    @Override
    public List<?> getChildItemList()
    {
        return songs;
    }

    /**
     * Every album starts collapsed, showing only its own row until expanded.
     */
    @Override
    public boolean isInitiallyExpanded()
    {
        return false;
    }
}
