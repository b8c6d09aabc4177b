/*
 * Lists the users in UITemporaryData.deviceUsers and returns the tapped one to the calling
 * activity. Tapping a row sets RESULT_OK with that user's number under "userId" and finishes. Back
 * sets RESULT_CANCELED. The adapter is built on the shared list itself, so rows show whatever it
 * holds when they are bound.
 */
package com.fenrinor.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrinor.ble.bean.DeviceUserInfo;
import com.fenrinor.ui.UITemporaryData;
import com.hapiconnect.R;

import java.util.List;

public class DeviceBindingUserListActivity extends BaseActivity {

    ListView deviceactivity_userlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_binding_user_list);
        initBase();
        mTitleText.setText(R.string.device_user_binding);
        deviceactivity_userlist = (ListView) findViewById(R.id.deviceactivity_userlist);
        adapter = new UserAdapter(mContext, UITemporaryData.deviceUsers);
        deviceactivity_userlist.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // An explicit cancel result lets the caller tell backing out apart from picking a user.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    UserAdapter adapter;

    class UserAdapter extends ArrayAdapter<DeviceUserInfo> {

        /**
         * Holds the same list handed to super, so getView reads the entries the adapter counts.
         */
        private List<DeviceUserInfo> list;

        public UserAdapter(Context context, List<DeviceUserInfo> users) {
            super(context, R.layout.list_device_binding_user, users);
            this.list = users;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // With an empty list, convertView is returned unchanged and may be null.
            if (list.size() == 0)
                return row;
            else {
                // A recycled row is reused; inflation happens only when none is supplied.
                if (row == null)
                    row = getLayoutInflater().inflate(R.layout.list_device_binding_user, parent, false);
                TextView userNumber = (TextView) row.findViewById(R.id.deviceuser_userNumber);
                TextView userName = (TextView) row.findViewById(R.id.deviceuser_userName);
                final DeviceUserInfo info = list.get(position);
                // The number gets a "P" prefix, e.g. user number 2 shows "P2"; concatenating the
                // name with "" renders a null name as "null".
                userNumber.setText("P" + info.getUserNumber());
                userName.setText("" + info.getUserName());
                // A fresh listener is attached on every bind, so a recycled row returns the user
                // now at its position.
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent resultIntent = new Intent();
                        // The extra named "userId" carries the user number, not the name.
                        resultIntent.putExtra("userId", info.getUserNumber());
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });
                return row;
            }
        }
    }

}
