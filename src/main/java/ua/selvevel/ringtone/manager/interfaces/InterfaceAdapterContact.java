package ua.selvevel.ringtone.manager.interfaces;

import ua.selvevel.ringtone.manager.struct.str_contact;

/**
 * Callbacks of AdapterContacts: a tap on a contact row, and the permission footer's button.
 */
public interface InterfaceAdapterContact {

    void onOpen(str_contact contact);

    void onPermission();
}
