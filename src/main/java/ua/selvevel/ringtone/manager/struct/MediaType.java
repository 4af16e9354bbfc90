package ua.selvevel.ringtone.manager.struct;

/**
 * Kind of media a Media query reads.
 */
public enum MediaType {
    TYPE_AUDIO
}
