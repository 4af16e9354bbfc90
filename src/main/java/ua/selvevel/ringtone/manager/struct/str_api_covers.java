/*
 * Wraps a list of cover results together with a count; the two are stored separately and never
 * checked against each other.
 */
package ua.selvevel.ringtone.manager.struct;

import java.util.List;

public class str_api_covers
{
    private int resultCount;
    private List<str_api_cover> results;

    public int getResultCount()
    {
        return resultCount;
    }

    public List<str_api_cover> getResults()
    {
        return results;
    }
}
