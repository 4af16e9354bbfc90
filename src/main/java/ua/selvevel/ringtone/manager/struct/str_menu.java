/*
 * Describes one menu entry by an enum id, a title and an int icon; the enum fixes four possible
 * entries.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_menu
{
    public enum Ids
    {
        HOME, MORE_RINGTONE, CRAZY_PICTURE, MORE_APPS
    }

    private Ids id;
    private String title;
    private int icon;

    /**
     * Nothing is checked here, so a null id or title is stored exactly as given.
     */
    public str_menu(Ids id, String title, int icon)
    {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public Ids getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public int getIcon()
    {
        return icon;
    }
}
