/*
 * Describes one named request parameter that carries either a text value or file bytes with a
 * content type, tagged by type so a sender can tell the two kinds apart.
 */
package ua.selvevel.ringtone.manager.struct;

public class str_http_params
{
    public static final int TYPE_STRING=0;
    public static final int TYPE_FILE=1;

    public static final String CONTENT_TYPE_IMAGE="image/jpeg";
    public static final String CONTENT_TYPE_STRING="";

    public static int getTypeFile()
    {
        return TYPE_FILE;
    }

    private int type;
    private String name;
    private String contentType;
    /**
     * Holds a String when type is TYPE_STRING and a byte array when it is TYPE_FILE, so callers
     * must check getType before casting.
     */
    private Object value;

    /**
     * Text parameters leave contentType null rather than setting it to CONTENT_TYPE_STRING.
     */
    public str_http_params(String name, String value)
    {
        this.name=name;
        this.value=value;
        this.type=TYPE_STRING;
    }

    /**
     * The bytes are stored as given and not checked against contentType.
     */
    public str_http_params(String name, byte[] value, String contentType)
    {
        this.name=name;
        this.value=value;
        this.type=TYPE_FILE;
        this.contentType=contentType;
    }

    public int getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }

    public String getName()
    {
        return name;
    }

    public String getContentType()
    {
        return contentType;
    }
}
