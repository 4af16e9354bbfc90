/*
 * Carries a response code, an SQL error text and an array of app entries, and hands the entries
 * out as a new list on each call.
 */
package ua.selvevel.ringtone.manager.struct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class str_api_apps
{
    private int response;
    private String error_sql;
    private str_struct_app[] apps;

    public str_api_apps(int response)
    {
        this.response = response;
    }

    public int getResponse()
    {
        return response;
    }

    public String getError_sql()
    {
        return error_sql;
    }

    /**
     * A missing array yields an empty ArrayList instead of null; otherwise the elements are copied
     * into a new LinkedList, so callers can add or remove items without touching the stored array.
     */
    public List<str_struct_app> getApps()
    {
        if (apps == null)
        {
            return new ArrayList<>();
        }
        else
        {
            return new LinkedList<>(Arrays.asList(apps));
        }
    }
}
