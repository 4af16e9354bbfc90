package ua.selvevel.ringtone.manager.struct;

/**
 * One of the publisher's apps, as getAppRecommended.php lists it; icon and url are addresses.
 */
public class str_struct_app
{
    private int id;
    private String name;
    private String description;
    private String icon;
    private String url;

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getUrl()
    {
        return url;
    }
}
