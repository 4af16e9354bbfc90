/*
 * Holds one contact's id, custom ringtone, display name, contact counters, starred value and photo
 * URI. The constructor sets them once, the getters only read them, and there is a one-line text
 * form for printing.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_contact
{
    private int id;
    /**
     * Stored as an int, so any time value passed in must already fit in 32 bits.
     */
    private int last_time_contacted;
    /**
     * Kept as an int, not a boolean, so callers test it against numbers.
     */
    private int starred;
    private int times_contacted;
    private String custom_ringtone;
    private String display_name;
    private String photo_uri;

    /**
     * The argument order differs from the field order: custom_ringtone and display_name come right
     * after id, and photo_uri comes last.
     */
    public str_contact(int id, String custom_ringtone, String display_name, int last_time_contacted, int starred, int times_contacted, String photo_uri)
    {
        this.id=id;
        this.custom_ringtone=custom_ringtone;
        this.display_name=display_name;
        this.last_time_contacted=last_time_contacted;
        this.starred=starred;
        this.times_contacted=times_contacted;
        this.photo_uri=photo_uri;
    }

    public int getId()
    {
        return id;
    }

    public int getLast_time_contacted()
    {
        return last_time_contacted;
    }

    public int getStarred()
    {
        return starred;
    }

    public int getTimes_contacted()
    {
        return times_contacted;
    }

    public String getCustom_ringtone()
    {
        return custom_ringtone;
    }

    public String getDisplay_name()
    {
        return display_name;
    }

    public String getPhoto_uri()
    {
        return photo_uri;
    }

    /**
     * Lists every field except photo_uri, separated by " | " and starting with the bare id, for
     * example 7 | custom_ringtone: null | display_name: X | ...; null strings print as null.
     */
    @Override
    public String toString()
    {
        return id+" | custom_ringtone: "+custom_ringtone+" | display_name: "+display_name+" | last_time_contacted: "+last_time_contacted+" | starred: "+starred+" | times_contacted: "+times_contacted;
    }
}
