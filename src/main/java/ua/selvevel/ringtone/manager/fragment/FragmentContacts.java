/*
 * Lists the device's contacts with their custom ringtones and lets the user pick a new ringtone
 * for one of them. getData checks the read-contacts permission, queries ContactsContract and
 * pushes the rows into an AdapterContacts. Tapping a row opens the system ringtone picker for the
 * contact held in mContact; its result is written to the contact's CUSTOM_RINGTONE and the list
 * reloads.
 */
package ua.selvevel.ringtone.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ua.selvevel.ringtone.manager.AppRingtones;
import ua.selvevel.ringtone.manager.R;
import ua.selvevel.ringtone.manager.adapter.AdapterContacts;
import ua.selvevel.ringtone.manager.interfaces.InterfaceAdapterContact;
import ua.selvevel.ringtone.manager.struct.str_contact;
import ua.selvevel.ringtone.manager.util.Logs;

public class FragmentContacts extends Fragment {

    /**
     * Request codes for the read-contacts prompt raised by getData, the write-contacts prompt
     * raised before the picker, and the system ringtone picker.
     */
    private final int PERMISSIONS_READ_CONTACTS = 57;
    private final int PERMISSIONS_WRITE_CONTACTS = 58;
    private final int ID_RINGTONE_PICKER = 59;

    /**
     * Columns in the order of str_contact's constructor.
     */
    private final String[] PROJECTION = new String[]{
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.CUSTOM_RINGTONE,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.LAST_TIME_CONTACTED,
            ContactsContract.Contacts.STARRED,
            ContactsContract.Contacts.TIMES_CONTACTED,
            ContactsContract.Contacts.PHOTO_URI};

    private AdapterContacts adapterContacts;
    /**
     * Contact waiting for the picker or for the write permission; onActivityResult and
     * onRequestPermissionsResult read it when they return.
     */
    private str_contact mContact;

    public static FragmentContacts newInstance() {
        Bundle args = new Bundle();

        FragmentContacts fragment = new FragmentContacts();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.CONTACTS_RECYCLER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterContacts = new AdapterContacts(getActivity(), null, new InterfaceAdapterContact() {
            @Override
            public void onOpen(str_contact contact) {
                mContact = contact;
                ringtonePickPermission();
            }

            @Override
            public void onPermission() {
                getData(true);
            }
        });
        recyclerView.setAdapter(adapterContacts);
        getData(true);

        return view;
    }

    /**
     * Loads the contacts sorted by name. Without the read permission, callPermissionDialog true
     * prompts and shows the adapter's permission footer; false leaves the list as it is.
     */
    private void getData(boolean callPermissionDialog) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            if (!callPermissionDialog) {
                return;
            }
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_READ_CONTACTS);
            adapterContacts.setFooterPermission(true);
            return;
        }

        List<str_contact> list = new ArrayList<>();
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new str_contact(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getString(6)));
            }
            cursor.close();
        }
        adapterContacts.updateList(list);
        adapterContacts.setFooterPermission(false);
    }

    /**
     * Asks for the write permission first if it is missing; the grant continues with mContact in
     * onRequestPermissionsResult.
     */
    private void ringtonePickPermission() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CONTACTS},
                    PERMISSIONS_WRITE_CONTACTS);
            return;
        }
        ringtonePick(mContact);
    }

    /**
     * Opens the system ringtone picker with the contact's current ringtone checked.
     */
    private void ringtonePick(str_contact contact) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, contact.getDisplay_name());
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                contact.getCustom_ringtone() != null ? Uri.parse(contact.getCustom_ringtone()) : null);
        startActivityForResult(intent, ID_RINGTONE_PICKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ID_RINGTONE_PICKER && resultCode == Activity.RESULT_OK && data != null && mContact != null) {
            // "Silent" comes back as a null URI and, like cancel, leaves the contact unchanged.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri == null || getActivity() == null || getActivity().isFinishing()) return;

            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
            getActivity().getContentResolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    mContact.getId()), values, null, null);
            Logs.setAsContact(getActivity(), ((AppRingtones) getActivity().getApplication()).getMixpanel(), "FragmentContacts");
            getData(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each code asks for one permission; only a grant goes on, a denial leaves things as
        // they are.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        switch (requestCode) {
            case PERMISSIONS_READ_CONTACTS:
                getData(false);
                break;
            case PERMISSIONS_WRITE_CONTACTS:
                if (mContact != null) {
                    ringtonePick(mContact);
                }
                break;
        }
    }
}
