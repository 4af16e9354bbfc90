/*
 * Describes one row of a settings list, either a header or an item, and maps its numeric id to
 * string and drawable resource ids. The instance getTitle delegates to the static one, so a title
 * can also be looked up by id without an object.
 */
package ua.selvevel.ringtone.manager.struct;

import ua.selvevel.ringtone.manager.R;

public class str_settings
{
    private boolean isHeader;
    private int id;

    /**
     * The ids skip 2, 4 and 7, so those values have no case of their own and fall through to the
     * default branches below.
     */
    public static final int ID_THEME=1;
    public static final int ID_RATE=3;
    public static final int ID_WEBSITE=5;
    public static final int ID_ACKNOWLEDGEMENT=6;
    public static final int ID_ABOUT=8;

    public str_settings(int id, boolean isHeader)
    {
        this.id = id;
        this.isHeader = isHeader;
    }

    public int getId()
    {
        return id;
    }

    public boolean isHeader()
    {
        return isHeader;
    }

    public int getTitle()
    {
        return getTitle(id);
    }

    /**
     * Any id without its own case gets the theme icon because ID_THEME shares the default branch,
     * so id 2 returns the theme drawable; isHeader is not consulted.
     */
    public int getIcon()
    {
        switch (id)
        {
            case ID_ACKNOWLEDGEMENT: return R.drawable.ic_settings_acknowledgement_24dp;
            case ID_ABOUT: return R.drawable.ic_settings_about_24dp;
            case ID_RATE: return R.drawable.ic_settings_rate_24dp;
            case ID_WEBSITE: return R.drawable.ic_settings_web_24dp;

            case ID_THEME:
            default:
                return R.drawable.ic_settings_theme_24dp;
        }
    }

    /**
     * Unlike getIcon, an unknown id falls back to the app name string rather than the theme title,
     * so id 2 yields R.string.app_name.
     */
    public static int getTitle(int id)
    {
        switch (id)
        {
            case ID_ACKNOWLEDGEMENT: return R.string.about_acknowledgement;
            case ID_ABOUT: return R.string.settings_other_about;
            case ID_RATE: return R.string.about_rate;
            case ID_WEBSITE: return R.string.about_web;
            case ID_THEME: return R.string.about_theme;

            default:
                return R.string.app_name;
        }
    }
}
