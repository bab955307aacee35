// Stand-in for MultiContactPicker (com.github.broakenmedia:MultiContactPicker, not served): the
// picker screen. It lists the device's contacts that have phone numbers (ContactsContract; needs
// READ_CONTACTS), lets the user tick one or several, and "Done" returns them (RESULT_OK); back
// returns RESULT_CANCELED.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiContactPickerActivity extends Activity {

    private final List<ContactResult> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(MultiContactPicker.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Contacts are read on the main thread before the list is shown, where the library loads
        // them in the background.
        loadContacts();

        List<String> labels = new ArrayList<>();
        for (ContactResult contact : contacts) {
            labels.add(contact.getDisplayName() + "\n" + android.text.TextUtils.join(", ", contact.getPhoneNumbers()));
        }
        boolean single = getIntent().getIntExtra(MultiContactPicker.EXTRA_CHOICE_MODE,
                MultiContactPicker.CHOICE_MODE_MULTIPLE) == MultiContactPicker.CHOICE_MODE_SINGLE;
        final ListView list = new ListView(this);
        list.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this,
                single ? android.R.layout.simple_list_item_single_choice
                        : android.R.layout.simple_list_item_multiple_choice, labels));
        list.setVerticalScrollBarEnabled(!getIntent().getBooleanExtra(MultiContactPicker.EXTRA_HIDE_SCROLLBAR, false));
        list.setFastScrollEnabled(getIntent().getBooleanExtra(MultiContactPicker.EXTRA_SHOW_TRACK, true));

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ContactResult> picked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < contacts.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        picked.add(contacts.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(
                        MultiContactPicker.EXTRA_RESULT_SELECTION, picked));
                finish();
            }
        });

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(done);
        setContentView(content);
    }

    private void loadContacts() {
        Map<Long, String> names = new LinkedHashMap<>();
        Map<Long, List<String>> numbers = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                if (!names.containsKey(id)) {
                    names.put(id, cursor.getString(1));
                    numbers.put(id, new ArrayList<String>());
                }
                String number = cursor.getString(2);
                if (number != null && !numbers.get(id).contains(number)) {
                    numbers.get(id).add(number);
                }
            }
        } finally {
            cursor.close();
        }
        for (Map.Entry<Long, String> entry : names.entrySet()) {
            contacts.add(new ContactResult(entry.getValue(), numbers.get(entry.getKey())));
        }
    }
}
